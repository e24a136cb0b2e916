/*
 * Button with a centred Label child whose colour follows the button's state and whose size is
 * refreshed whenever the button is resized. The colours and label style come from a
 * TextButtonStyle. Any other ButtonStyle is also accepted, in which case the label uses its
 * default style and keeps whatever colour it was given.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class TextButton extends Button {
    public static class TextButtonStyle extends ButtonStyle {
        /**
         * Looked up from the shared skin each time a style is created, including by the copy
         * constructor, which may then replace it.
         */
        public Label.LabelStyle labelStyle = AppSkin.getInstance().get(Label.LabelStyle.class);
        /**
         * fontWidth and fontHeight are passed to the label's setSizeX on every resize.
         */
        public float fontWidth = 0.9f;
        public float fontHeight = 0.5f;
        public Color fontColor, downFontColor, overFontColor, checkedFontColor, checkedOverFontColor, disabledFontColor;

        public TextButtonStyle() {
        }

        public TextButtonStyle(Drawable up, Drawable over, Drawable down, String buttonName) {
            super(up, over, down);

            this.labelStyle = new Label.LabelStyle(buttonName, Color.WHITE);
        }

        /**
         * Makes new copies of the label style and of every colour, so changing the copy leaves the
         * source style untouched. Null colours stay null.
         */
        public TextButtonStyle(TextButtonStyle style) {
            super(style);
            if (style.labelStyle != null)
                labelStyle = new Label.LabelStyle(style.labelStyle);
            if (style.fontColor != null)
                fontColor = new Color(style.fontColor);
            if (style.downFontColor != null)
                downFontColor = new Color(style.downFontColor);
            if (style.overFontColor != null)
                overFontColor = new Color(style.overFontColor);
            if (style.checkedFontColor != null)
                checkedFontColor = new Color(style.checkedFontColor);
            if (style.checkedOverFontColor != null)
                checkedOverFontColor = new Color(style.checkedOverFontColor);
            if (style.disabledFontColor != null)
                disabledFontColor = new Color(style.disabledFontColor);
            fontWidth = style.fontWidth;
            fontHeight = style.fontHeight;
        }

        /**
         * Keeps the skin's default label style and the default font sizes; every font colour stays
         * null.
         */
        public TextButtonStyle(ButtonStyle style) {
            super(style);
        }
    }

    private final Label label;

    public TextButton() {
        this("", AppSkin.getInstance().get(TextButtonStyle.class));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Check style is of correct class
        if(style instanceof TextButtonStyle){
            TextButtonStyle textButtonStyle = (TextButtonStyle)style;
            Color fontColor;
            // Checks go in order disabled, pressed, checked, over, then default, and each applies
            // only when its colour is set. A checked button under the pointer with no
            // checkedOverFontColor uses checkedFontColor.
            if (isDisabled() && textButtonStyle.disabledFontColor != null)
                fontColor = textButtonStyle.disabledFontColor;
            else if (isPressed() && textButtonStyle.downFontColor != null)
                fontColor = textButtonStyle.downFontColor;
            else if (isChecked && textButtonStyle.checkedFontColor != null)
                fontColor = (isOver() && textButtonStyle.checkedOverFontColor != null) ? textButtonStyle.checkedOverFontColor : textButtonStyle.checkedFontColor;
            else if (isOver() && textButtonStyle.overFontColor != null)
                fontColor = textButtonStyle.overFontColor;
            else
                fontColor = textButtonStyle.fontColor;

            // Runs on every draw, so with a TextButtonStyle any colour set on the label directly
            // is replaced, falling back to white.
            if (fontColor != null)
                label.setColor(fontColor);
            else
                label.setColor(Color.WHITE);
        }

        super.draw(batch, parentAlpha);
    }

    public CharSequence getText() {
        return label.getText();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        // label is still null while Button's constructor runs, because the field is assigned only
        // after super(style) returns.
        if (label != null && style instanceof TextButtonStyle) {
            label.setSizeX(((TextButtonStyle) style).fontWidth, ((TextButtonStyle) style).fontHeight);
        }
    }

    @Override
    public void setStyle(ButtonStyle style) {
        super.setStyle(style);

        // For the same reason, a style set from within Button's constructor does not reach the
        // label; the constructor below builds the label from the style's labelStyle instead.
        if (style instanceof TextButtonStyle && label != null)
            label.setStyle(((TextButtonStyle) style).labelStyle);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public TextButton(String text) {
        this(text, AppSkin.getInstance().get(TextButtonStyle.class));
    }

    public TextButton(String text, String skinName) {
        this(text, AppSkin.getInstance().get(skinName, TextButtonStyle.class));
    }

    public TextButton(String text, ButtonStyle style) {
        super(style);

        if (style instanceof TextButtonStyle) {
            TextButtonStyle textButtonStyle = (TextButtonStyle) style;
            label = new Label(text, textButtonStyle.labelStyle);
        } else {
            label = new Label(text);
        }

        label.setAlignment(Align.center);

        setChild(label);

        // Goes through the overridden setSize, now that the label exists, so the label is sized
        // from the style.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public Label getLabel() {
        return label;
    }
}
