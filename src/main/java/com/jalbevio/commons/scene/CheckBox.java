/*
 * Draws a toggle button whose image is chosen from a set of checkbox drawables by checked,
 * disabled and hover state, and whose auto size follows the aspect ratio of the checked drawable.
 * The sizing and image selection fall back to the ImageButton rules when the style is not a
 * CheckBoxStyle. The no-argument and named constructors look the style up in AppSkin.
 * CheckBoxStyle sets imageHeight to 1.0 in place of the 0.7 default of ImageButtonStyle.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class CheckBox extends ImageButton {
    public CheckBox() {
        this(AppSkin.getInstance().get(CheckBoxStyle.class));
    }

    @Override
    public float getAutoHeight(float width) {
        // Keeps the checkboxOn aspect ratio: a 32x16 drawable at width 64 gives height 32. With no
        // checkboxOn, the result is square. Any other style keeps the ImageButton rule.
        if (!(this.style instanceof CheckBoxStyle)) {
            return super.getAutoHeight(width);
        }
        Drawable d = ((CheckBoxStyle) this.style).checkboxOn;
        return d == null ? width : width / d.getMinWidth() * d.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height) {
        if (!(this.style instanceof CheckBoxStyle)) {
            return super.getAutoWidth(height);
        }
        // Mirror of getAutoHeight: a 32x16 checkboxOn at height 32 gives width 32 / 16 * 32 = 64.
        Drawable d = ((CheckBoxStyle) this.style).checkboxOn;
        return d == null ? height : height / d.getMinHeight() * d.getMinWidth();
    }

    /**
     * The disabled state is resolved first. When checked, it prefers checkboxOnDisabled and then
     * checkboxOffDisabled; when unchecked, it uses checkboxOffDisabled. With neither set, it falls
     * through to checkboxOn if checked, checkboxOver on hover (never while disabled), and
     * otherwise checkboxOff. A checked box with no checkboxOn therefore shows the over or off
     * drawable.
     */
    @Override
    protected void updateImage () {
        if (style instanceof CheckBoxStyle) {
            CheckBoxStyle style = (CheckBoxStyle) this.style;
            Drawable imageDrawable = null;
            if (isDisabled()) {
                if (isChecked) {
                    imageDrawable = style.checkboxOnDisabled;
                    if (imageDrawable == null){
                        imageDrawable = style.checkboxOffDisabled;
                    }
                }
                else {
                    imageDrawable = style.checkboxOffDisabled;
                }
            }
            if (imageDrawable == null) {
                if (isChecked && style.checkboxOn != null) {
                    imageDrawable = style.checkboxOn;
                }
                else if (isOver() && style.checkboxOver != null && !isDisabled()) {
                    imageDrawable = style.checkboxOver;
                }
                else {
                    imageDrawable = style.checkboxOff;
                }
            }
            // If every candidate is null, the image keeps whatever drawable it had before.
            if (imageDrawable != null){
                image.setDrawable(imageDrawable);
            }
        }
        else {
            super.updateImage();
        }
    }

    public CheckBox(String name) {
        this(AppSkin.getInstance().get(name, CheckBoxStyle.class));
    }

    public CheckBox(CheckBoxStyle style) {
        super(style);
    }

    public static class CheckBoxStyle extends ImageButtonStyle {
        /** Optional. */
        public Drawable checkboxOff, checkboxOn, checkboxOver, checkboxOffDisabled, checkboxOnDisabled;

        public CheckBoxStyle () {
            imageHeight = 1.0f;
        }

        public CheckBoxStyle (Drawable checkboxOff, Drawable checkboxOn) {
            this.checkboxOff = checkboxOff;
            this.checkboxOn = checkboxOn;
            imageHeight = 1.0f;
        }

        /**
         * Copies only the five checkbox drawables; the inherited ImageButtonStyle and ButtonStyle
         * fields start at their defaults.
         */
        public CheckBoxStyle (CheckBoxStyle style) {
            this.checkboxOff = style.checkboxOff;
            this.checkboxOn = style.checkboxOn;
            this.checkboxOver = style.checkboxOver;
            this.checkboxOffDisabled = style.checkboxOffDisabled;
            this.checkboxOnDisabled = style.checkboxOnDisabled;
            imageHeight = 1.0f;
        }
    }
}
