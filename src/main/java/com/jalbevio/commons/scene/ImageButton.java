/*
 * A Button holding a single Image child whose drawable and tint follow the button state: draw
 * calls updateImage first, which picks the image and color from an ImageButtonStyle. Constructors
 * take the style from AppSkin or build one from image drawables with no background drawables. They
 * then add the image, reapply the style and size the button to its preferred size. Each setSize
 * passes the style's imageWidth and imageHeight to the image's setSizeX. Styles that are not
 * ImageButtonStyle leave the image unchanged.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class ImageButton extends Button {
    protected final Image image = new Image();

    public ImageButton() {
        this(AppSkin.getInstance().get(ImageButtonStyle.class));
    }

    public ImageButton(String styleName) {
        this(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
    }

    public ImageButton(Drawable up) {
        this(new ImageButtonStyle(null, null, null, up, null, null));
    }

    public ImageButton(Drawable up, Drawable down) {
        this(new ImageButtonStyle(null, null, null, up, down, null));
    }

    public ImageButton(Drawable up, Drawable down, Drawable checked) {
        this(new ImageButtonStyle(null, null, null, up, down, checked));
    }

    public ImageButton(String drawableName, String styleName) {
        super(AppSkin.getInstance().get(styleName, ImageButtonStyle.class));
        // setStyle runs after the named drawable is set, so a style with imageUp or other state
        // images replaces it, both here and on every draw.
        image.setScaling(Scaling.fit);
        image.setDrawable(drawableName);
        setChild(image);
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public ImageButton(ButtonStyle style){
        super(style);

        // Scaling.fit keeps the drawable's aspect ratio inside the image bounds.
        image.setScaling(Scaling.fit);
        setChild(image);
        setStyle(style);
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setDrawable(Drawable drawable) {
        image.setDrawable(drawable);
    }

    public void setDrawable(String drawableName) {
        image.setDrawable(drawableName);
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The image is refreshed before drawing so the child shows the drawable and color of this
        // frame's state.
        updateImage();
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // image is still null while the superclass constructor runs
        if (image != null) {
            if (this.style instanceof ImageButtonStyle) {
                ImageButtonStyle buttonStyle = (ImageButtonStyle) style;
                image.setSizeX(buttonStyle.imageWidth, buttonStyle.imageHeight);
            }
        }
    }

    @Override
    public void setStyle(ButtonStyle style) {
        super.setStyle(style);

        // Style calls made before the image exists are skipped. Each constructor calls setStyle
        // again after setChild, so the image gets its first drawable and color then.
        if (image != null) {
            updateImage();
        }
    }

    /**
     * Priority is disabled, pressed, checked (checked-over when hovered and set), over, up; a
     * state whose drawable is null falls through to the next. Example: checked and hovered, with
     * imageChecked set and imageCheckedOver null, shows imageChecked. If nothing matches, the
     * image keeps its previous drawable, such as one set through setDrawable.
     */
    protected void updateImage() {
        if (this.style instanceof ImageButtonStyle) {
            ImageButtonStyle style = (ImageButtonStyle) this.style;
            Drawable imageDrawable = null;
            if (isDisabled() && style.imageDisabled != null) {
                imageDrawable = style.imageDisabled;
            } else if (isPressed() && style.imageDown != null) {
                imageDrawable = style.imageDown;
            } else if (isChecked && style.imageChecked != null) {
                if (style.imageCheckedOver != null && isOver()) {
                    imageDrawable = style.imageCheckedOver;
                } else {
                    imageDrawable = style.imageChecked;
                }
            } else if (isOver() && style.imageOver != null) {
                imageDrawable = style.imageOver;
            } else if (style.imageUp != null) {
                imageDrawable = style.imageUp;
            }

            if (imageDrawable != null) {
                image.setDrawable(imageDrawable);
            }

            // Color uses the same priority; with no matching color, the image keeps its last tint.
            Color color = null;
            if (isDisabled() && style.colorDisabled != null) {
                color = style.colorDisabled;
            } else if (isPressed() && style.colorDown != null) {
                color = style.colorDown;
            } else if (isChecked && style.colorChecked != null) {
                if (style.colorCheckedOver != null && isOver()) {
                    color = style.colorCheckedOver;
                } else {
                    color = style.colorChecked;
                }
            } else if (isOver() && style.colorOver != null) {
                color = style.colorOver;
            } else if (style.colorUp != null) {
                color = style.colorUp;
            }
            if (color != null) {
                image.setColor(color);
            }
        }
    }

    public static class ImageButtonStyle extends ButtonStyle {
        public Drawable imageUp, imageDown, imageOver, imageChecked, imageCheckedOver, imageDisabled;
        public Color colorUp, colorDown, colorOver, colorChecked, colorCheckedOver, colorDisabled;
        /**
         * Passed to the image's setSizeX on every setSize; CheckBoxStyle sets imageHeight to 1.0.
         */
        public float imageWidth = -1;
        public float imageHeight = 0.7f;

        public ImageButtonStyle() {
        }

        /**
         * up, down and checked are the button backgrounds kept by ButtonStyle; only the three
         * image drawables are set here.
         */
        public ImageButtonStyle (Drawable up, Drawable down, Drawable checked, Drawable imageUp, Drawable imageDown,
                                 Drawable imageChecked) {
            super(up, down, checked);
            this.imageUp = imageUp;
            this.imageDown = imageDown;
            this.imageChecked = imageChecked;
        }

        public ImageButtonStyle(ImageButtonStyle style) {
            super(style);
            this.imageUp = style.imageUp;
            this.imageDown = style.imageDown;
            this.imageOver = style.imageOver;
            this.imageChecked = style.imageChecked;
            this.imageCheckedOver = style.imageCheckedOver;
            this.imageDisabled = style.imageDisabled;
            this.colorUp = style.colorUp;
            this.colorDown = style.colorDown;
            this.colorOver = style.colorOver;
            this.colorChecked = style.colorChecked;
            this.colorCheckedOver = style.colorCheckedOver;
            this.colorDisabled = style.colorDisabled;
            this.imageWidth = style.imageWidth;
            this.imageHeight = style.imageHeight;
        }

        /**
         * Copies only ButtonStyle fields; image drawables and colors stay null, and the image
         * sizes keep -1 and 0.7.
         */
        public ImageButtonStyle(ButtonStyle style) {
            super(style);
        }
    }
}
