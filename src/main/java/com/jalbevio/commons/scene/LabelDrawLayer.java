/*
 * Draws registered Labels from this actor instead of from their own parents, so they can be placed
 * by stage position. On each act, every label's stage origin is recomputed and shifted by the
 * current state offset of the nearest Button ancestor that updatedLayout found for it. draw then
 * moves each visible label to its stored position, draws it through drawFromLayer and puts its own
 * position back. addLabel, removeLabel and clearLabels keep the map and each label's layer link in
 * step.
 */
package com.jalbevio.commons.scene;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;

import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;

public class LabelDrawLayer extends Actor {
    /**
     * Per-label cache holding the Button ancestor, once found, and a stage position that is
     * rewritten in place every frame, so no vector is allocated per frame.
     */
    private static class LabelInfo {
        public Button button;
        public final Vector2 position;

        public LabelInfo(float x, float y) {
            position = new Vector2(x, y);
        }
    }

    /**
     * Raw map from Label keys to LabelInfo values, so entries are cast wherever they are read.
     */
    private final ObjectMap labels = new ObjectMap();

    /**
     * Stores the label's stage position in its LabelInfo. When a Button ancestor was found, the
     * position is moved by that button's state offset, scaled by the button's size: width
     * 100 and an offset of 0.05 give 5. Disabled takes precedence over pressed.
     */
    private void calculateLabelPosition(Label label, LabelInfo labelInfo) {
        Button button = labelInfo.button;
        Vector2 position = labelInfo.position;

        // The offset is built in the label's local space and then converted. For a label whose
        // origin is at stage (100, 50) inside a pressed button 80 wide with pressedOffsetX 0.05, x
        // becomes 4 and then 104.
        position.setZero();
        if (button != null) {
            if (button.isPressed() && !button.isDisabled()) {
                position.set(button.getWidth() * button.style.pressedOffsetX,
                        button.getHeight() * button.style.pressedOffsetY);
            } else if (button.isDisabled()) {
                position.set(button.getWidth() * button.style.disabledOffsetX,
                        button.getHeight() * button.style.disabledOffsetY);
            } else if (button.isChecked()) {
                position.set(button.getWidth() * button.style.checkedOffsetX,
                        button.getHeight() * button.style.checkedOffsetY);
            } else {
                position.set(button.getWidth() * button.style.unpressedOffsetX,
                        button.getHeight() * button.style.unpressedOffsetY);
            }
        }
        // localToStageCoordinates writes the result back into the same vector, which is the one
        // stored in the LabelInfo.
        label.localToStageCoordinates(position);
    }

    private void calculateLabelPositions() {
        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry e = (ObjectMap.Entry) iterator.next();
            calculateLabelPosition((Label) e.key, (LabelInfo) e.value);
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every frame, so draw sees the button's current state and the label's current
        // placement.
        calculateLabelPositions();
    }

    public void addLabel(Label l) {
        // Until the first act, the stored position is the negated label size;
        // calculateLabelPosition zeroes it before use, so this value only matters for a draw that
        // comes before any act.
        labels.put(l, new LabelInfo(-l.getWidth(), -l.getHeight()));
        l.setLayer(this);
    }

    public void clearLabels() {
        // Layer links are cleared while the keys can still be iterated; after labels.clear() there
        // would be nothing left to reset.
        Iterator iterator = labels.keys().iterator();
        while (iterator.hasNext()) {
            ((Label) iterator.next()).setLayer(null);
        }

        labels.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // getParent() is not guarded, so this layer must be inside a group when it is drawn.
        float x = getParent().getX();
        float y = getParent().getY();
        boolean transform =getParent().isTransform();

        Iterator iterator = labels.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry e = (ObjectMap.Entry) iterator.next();
            Label label = (Label) e.key;
            // Invisible or fully transparent labels are skipped and keep their position unchanged.
            if (!label.isVisible() || label.getAlpha() == 0 || parentAlpha == 0)
                continue;

            // The label's own position is saved so that drawing at the layer position does not
            // disturb its layout.
            float oldX = label.getX();
            float oldY = label.getY();
            // Stage position minus the parent's position gives coordinates relative to that
            // parent. When the parent transforms, the label is drawn at its own position instead.
            if (!transform) {
                LabelInfo info = (LabelInfo) e.value;
                label.setPosition(info.position.x - x, info.position.y - y);
            }

            if (label.ignoresParentAlpha()) {
                label.drawFromLayer(batch, 1f);
            } else {
                label.drawFromLayer(batch, parentAlpha);
            }

            if (!transform) {
                label.setPosition(oldX, oldY);
            }
        }
    }

    public void removeLabel(Label l) {
        // The layer link is cleared even when the label was not registered.
        labels.remove(l);
        l.setLayer(null);
    }

    /**
     * Finds the nearest Button ancestor of a registered label. It runs only while no button is
     * stored, so the first match is kept even if the label is later moved under a different
     * button. Until it runs, the label is drawn with no offset.
     */
    protected void updatedLayout(Label c) {
        LabelInfo info = (LabelInfo) labels.get(c);
        if (info == null || info.button != null) {
            return;
        }

        Actor a = c.getParent();
        while (a != null) {
            if (a instanceof Button) {
                info.button = (Button) a;
                break;
            }

            a = a.getParent();
        }
    }
}
