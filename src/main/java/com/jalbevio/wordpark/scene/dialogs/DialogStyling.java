/*
 * Sizes a dialog to a share of the screen while keeping its background's aspect ratio, hides the
 * dialog's built-in title label in favour of a styled Title group, installs a wood close button
 * and draws a decoration sprite above the dialog. The constructor does the sizing once; draw,
 * layout and updateTitle are package-private, so only code in this package can invoke them. The
 * computed size is read back through getWidth and getHeight.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

public final class DialogStyling {

    private final Dialog dialog;
    private final Sprite decorTop;

    Title title;

    /**
     * Final dialog width in pixels, set in the constructor and possibly shrunk there to respect
     * the height limit.
     */
    private float width;

    private float height;

    /**
     * w and h are fractions of the screen width and height. Width is tried first and height
     * follows from the background's min size ratio; if that overflows the height limit, height is
     * capped and width recomputed. Example: screen 1000x2000, background 400x300, w=0.8, h=0.25
     * gives 800x600, and since 600 > 500 it becomes 500 high and 500/300*400 ≈ 666.7 wide.
     */
    public DialogStyling(Dialog dialog, float w, float h) {
        this.dialog = dialog;
        dialog.getTitleLabel().setVisible(false);
        width = w * Gdx.graphics.getWidth();
        height = width / dialog.getBackground().getMinWidth() * dialog.getBackground().getMinHeight();
        if (height > h * Gdx.graphics.getHeight()) {
            height = h * Gdx.graphics.getHeight();
            width = height / dialog.getBackground().getMinHeight() * dialog.getBackground().getMinWidth();
        }
        dialog.setCloseButton(new AnimatedImageButton("dialog-close-icon", "wood"));

        decorTop = new Sprite(AppSkin.getInstance().getRegion("dialog-decor-top"));
        // The Title must exist before updateTitle, which dereferences it.
        dialog.addActor(title = new Title());
        updateTitle();
    }

    /**
     * Any decors you want to draw around the dialog background should be drawn here
     */
    void draw(Batch batch, float alpha) {
        decorTop.draw(batch, alpha);
    }

    void layout() {
        // Local width and height shadow the fields; the decor is 62% of the dialog width, with
        // height kept to the region's aspect ratio.
        float width = 0.62f * dialog.getWidth();
        float height = width / decorTop.getRegionWidth() * decorTop.getRegionHeight();
        decorTop.setSize(width, height);
        // Centred horizontally, with its bottom at 99.5% of the dialog height, so it sits on the
        // dialog's top edge.
        decorTop.setPosition(0.5f * dialog.getWidth() - width / 2f, 0.995f * dialog.getHeight());

        title.setSizeX(0.7f, -1f);
        title.setPositionX(0.5f, 0.88f, Align.bottom);

        // Top-aligned at 94% of the width, raised above the dialog's top by 35% of the button's
        // own height; toFront makes it draw last among the dialog's children so it stays over the
        // title and decor.
        dialog.getClose().setPosition(0.94f * dialog.getWidth(), dialog.getHeight() + dialog.getClose().getHeight() * 0.35f, Align.top);
        dialog.getClose().toFront();
    }

    /**
     * A null title hides the Title group, though the null text is still passed to the label.
     */
    void updateTitle() {
        String titleText = dialog.getTitle();
        title.setVisible(titleText != null);
        title.setText(titleText);
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Background group holding one centred label, used in place of the dialog's own title label.
     */
    static class Title extends BaseWidgetGroup {

        private final Label label;

        public Title() {
            setBackground("dialog-title");

            addActor(label = new Label(Align.center, "popup"));
            // Builds a new shadow style from the label's current one and changes only its offsets,
            // rather than editing the label's style in place.
            Label.LabelShadowStyle style = new Label.LabelShadowStyle(label.getShadowStyle());
            style.offsetX = 0.12f;
            style.offsetY = -0.12f;
            label.setShadowStyle(style);
        }

        @Override
        public void layout() {
            super.layout();

            label.setSizeX(0.7f, 0.38f);
            label.setPositionX(0.5f, 0.57f, Align.center);
        }

        public void setText(String text) {
            label.setText(text);
        }

        public Label getLabel() {
            return label;
        }
    }
}
