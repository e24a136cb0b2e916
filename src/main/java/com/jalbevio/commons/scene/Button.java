package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * scene2d button with the relative sizing and placing of {@link SceneObject}. Its one child, set
 * with setChild, is centred in the button less the style's insets; the children move by the
 * style's state offsets, which are fractions of the button size.
 */
public class Button extends com.badlogic.gdx.scenes.scene2d.ui.Button implements SceneObject, Localizable {
    protected ButtonStyle style;
    /**
     * Follows isChecked(), updated on every act.
     */
    protected boolean isChecked;
    private Actor child;

    public Button() {
        this(AppSkin.getInstance().get(ButtonStyle.class));
    }

    public Button(String styleName) {
        this(AppSkin.getInstance().get(styleName, ButtonStyle.class));
    }

    public Button(ButtonStyle style) {
        super(style);
        setStyle(style);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        isChecked = isChecked();
    }

    /**
     * The click listener that tracks the pressed and over states stays.
     */
    @Override
    public void clearListeners() {
        super.clearListeners();
        addListener(getClickListener());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        // The same state order as LabelDrawLayer's.
        float offsetX, offsetY;
        if (isDisabled()) {
            offsetX = style.disabledOffsetX;
            offsetY = style.disabledOffsetY;
        } else if (isPressed()) {
            offsetX = style.pressedOffsetX;
            offsetY = style.pressedOffsetY;
        } else if (isChecked()) {
            offsetX = style.checkedOffsetX;
            offsetY = style.checkedOffsetY;
        } else {
            offsetX = style.unpressedOffsetX;
            offsetY = style.unpressedOffsetY;
        }
        offsetX *= getWidth();
        offsetY *= getHeight();

        for (Actor actor : getChildren()) {
            actor.moveBy(offsetX, offsetY);
        }
        super.draw(batch, parentAlpha);
        for (Actor actor : getChildren()) {
            actor.moveBy(-offsetX, -offsetY);
        }
    }

    /**
     * Auto sizes keep the aspect ratio of the style's up drawable.
     */
    @Override
    public float getAutoHeight(float width) {
        Drawable up = style.up;
        return up == null ? width : width / up.getMinWidth() * up.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height) {
        Drawable up = style.up;
        return up == null ? height : height / up.getMinHeight() * up.getMinWidth();
    }

    @Override
    public ButtonStyle getStyle() {
        return style;
    }

    @Override
    public void layout() {
        super.layout();

        if (child != null) {
            float width = getWidth(), height = getHeight();
            float left = style.left * width, right = style.right * width, bottom = style.bottom * height, top = 0;
            Drawable background = getBackground();
            if (style.padding && background != null) {
                left += background.getLeftWidth();
                right += background.getRightWidth();
                bottom += background.getBottomHeight();
                top += background.getTopHeight();
            }
            child.setPosition((left + width - right) / 2, (bottom + height - top) / 2, Align.center);
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        // A language's text art replaces drawables of the skin's styles (AppSkin.addRegions)
        drawStyle();
    }

    /**
     * Replaces the child that the button lays out.
     */
    public void setChild(Actor child) {
        if (this.child != null) {
            this.child.remove();
        }
        this.child = child;
        addActor(child);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        Table.sizeCell(this);
    }

    public void setStyle(ButtonStyle style) {
        this.style = style;
        drawStyle();
    }

    private void drawStyle() {
        // scene2d would move the children by the offsets in pixels; draw moves them instead.
        com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle drawn = new com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle(style);
        drawn.pressedOffsetX = drawn.pressedOffsetY = drawn.unpressedOffsetX = drawn.unpressedOffsetY = 0;
        drawn.checkedOffsetX = drawn.checkedOffsetY = 0;
        super.setStyle(drawn);
    }

    /**
     * Offsets are fractions of the button size. left, right and bottom are insets of the child's
     * area as fractions of the button size; with padding, the background's own padding is kept
     * free as well.
     */
    public static class ButtonStyle extends com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle {
        public float disabledOffsetX, disabledOffsetY;
        public boolean padding;
        public float left, right, bottom;

        public ButtonStyle() {
        }

        public ButtonStyle(Drawable up, Drawable down, Drawable checked) {
            super(up, down, checked);
        }

        public ButtonStyle(ButtonStyle style) {
            super(style);
            disabledOffsetX = style.disabledOffsetX;
            disabledOffsetY = style.disabledOffsetY;
            padding = style.padding;
            left = style.left;
            right = style.right;
            bottom = style.bottom;
        }
    }
}
