/*
 * On each draw the group validates its layout, may replace the parent's alpha with 1, then paints
 * the background and its children, either inside its own transform or at its position in the
 * parent's coordinates.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Group drawing an optional background drawable under its children. Its auto size keeps the
 * background's aspect ratio.
 */
public class BaseWidgetGroup extends BaseGroup {
    /**
     * Read at construction; setBackground(String) looks drawable names up in it.
     */
    protected AppSkin skin = AppSkin.getInstance();
    /**
     * When set, the group and its children are drawn as if the parent were opaque.
     */
    protected boolean ignoresParentAlpha;
    /**
     * Null means nothing is drawn under the children and both auto sizes come out square.
     */
    private Drawable background;

    public void addActors(Actor... actors) {
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Layout runs first so children are placed for this frame before anything is drawn.
        validate();

        if (ignoresParentAlpha) {
            parentAlpha = 1;
        }

        // With a transform the batch is in the group's local space, so the background goes at 0,
        // 0; without one it goes at the group's position.
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
            drawChildren(batch, parentAlpha);
        }
    }

    /**
     * Draws the background at x, y with the group's size and color.
     */
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background != null) {
            Color color = getColor();
            // Alphas multiply, e.g. a color alpha of 0.5 under a parentAlpha of 0.8 draws at 0.4.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            background.draw(batch, x, y, getWidth(), getHeight());
        }
    }

    @Override
    public float getAutoHeight(float width) {
        // A background with a minimum size of 200 by 100 gives a width of 300 a height of 300 /
        // 200 * 100 = 150.
        return background == null ? width : width / background.getMinWidth() * background.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height) {
        return background == null ? height : height / background.getMinHeight() * background.getMinWidth();
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(String drawableName) {
        setBackground(skin.getDrawable(drawableName));
    }

    public void setIgnoresParentAlpha(boolean ignoresParentAlpha) {
        this.ignoresParentAlpha = ignoresParentAlpha;
    }
}
