/*
 * On/off switch whose knob slides between the two ends of its background. A tap toggles it with
 * animation; setOn updates the flag, moves the knob at once or animates it, and then notifies
 * every registered listener. layout puts the knob back in place without animation.
 */
package com.jalbevio.wordpark.scene;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.jalbevio.wordpark.util.Easing;

import org.robovm.pods.Callback1;

public class Switch extends BaseWidgetGroup {
    private boolean isOn = true;
    private final Image knob;
    /**
     * Callbacks run on every setOn call, in the order they were added.
     */
    private final Array<Callback1<Boolean>> changeListeners = new Array<>();

    public Switch() {
        setTouchable(Touchable.enabled);
        setBackground("switch-bg");

        knob = new Image("switch-knob-on");
        addActor(knob);

        addListener(new InputListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp fires even if the finger is released outside the switch, so any
                // completed touch toggles it.
                toggle();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch; without it scene2d would not send touchUp and
                // the switch would never toggle.
                return true;
            }
        });
    }

    private void setOffAppearance() {
        knob.setDrawable("switch-knob-off");
        // The knob's left edge sits 7% of its width in: an 80-wide knob starts at 5.6.
        knob.setPositionX(knob.getWidth() * .07f, .53f, Align.left);
    }

    private void setOnAppearance() {
        knob.setDrawable("switch-knob-on");
        // The knob's right edge sits 7% of its width from the end: on a 200-wide switch with an
        // 80-wide knob it ends at 194.4.
        knob.setPositionX(getWidth() - knob.getWidth() * .07f, .53f, Align.right);
    }

    public void addChangeListener(Callback1<Boolean> onChange) {
        changeListeners.add(onChange);
    }

    @Override
    public void layout() {
        super.layout();
        knob.setSizeX(-1, getHeight() * .9f);

        // This snaps the knob to its end position, so a layout during a slide makes it jump.
        if (isOn)
            setOnAppearance();
        else
            setOffAppearance();
    }

    public void setOn(boolean on) {
        setOn(on, true);
    }

    public void toggle() {
        toggle(true);
    }

    public void setOn(boolean on, boolean animate) {
        // The flag changes at once, so isOn() returns the new value before the animation finishes.
        isOn = on;

        if (!animate) {
            if (isOn) setOnAppearance();
            else setOffAppearance();
        } else {
            if (isOn) {
                knob.fadeDrawable("switch-knob-on", .1f);
                knob.addAction(Actions.moveToAligned(getWidth() - knob.getWidth() * .07f, getHeight() * .53f, Align.right, .3f, Easing.knobSlide));
            } else {
                knob.fadeDrawable("switch-knob-off", .1f);
                knob.addAction(Actions.moveToAligned(knob.getWidth() * .07f, getHeight() * .53f, Align.left, .3f, Easing.knobSlide));
            }
        }

        // Listeners run even when the value is unchanged, and before any slide completes.
        for (Callback1<Boolean> listener : changeListeners)
            listener.invoke(isOn);
    }

    public void toggle(boolean animate) {
        setOn(!isOn, animate);
    }

    public boolean isOn() {
        return isOn;
    }
}
