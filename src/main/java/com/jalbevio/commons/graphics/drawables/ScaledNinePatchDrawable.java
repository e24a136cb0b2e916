/*
 * Wraps a ScaledNinePatch as a Scene2D drawable: setPatch copies the patch's total size and
 * paddings into the BaseDrawable layout fields, and both draw overloads and setScale pass straight
 * through to the patch. The no-arg constructor leaves the patch null, so a patch must be set
 * before drawing, scaling or reading the scale.
 */
package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

/**
 * A Scene2D drawable that draws a {@link ScaledNinePatch}, with an additional setScale() method.
 */
public class ScaledNinePatchDrawable extends BaseDrawable implements TransformDrawable {

    private ScaledNinePatch patch;

    public ScaledNinePatchDrawable() {
    }

    public ScaledNinePatchDrawable(ScaledNinePatch patch) {
        setPatch(patch);
    }

    public ScaledNinePatchDrawable(ScaledNinePatchDrawable drawable) {
        super(drawable);
        // The copy keeps a reference to the same patch object as the source, so calling setScale
        // on either drawable changes both.
        setPatch(drawable.patch);
    }

    public float getScale() {
        return patch.getScale();
    }

    public ScaledNinePatch getPatch() {
        return patch;
    }

    /**
     * Reads the patch's metrics right away, so a null patch throws NullPointerException here. Min
     * size and paddings are taken only at this point, and setScale does not refresh them.
     */
    public void setPatch(ScaledNinePatch patch) {
        this.patch = patch;
        setMinWidth(patch.getTotalWidth());
        setMinHeight(patch.getTotalHeight());
        setTopHeight(patch.getPadTop());
        setRightWidth(patch.getPadRight());
        setBottomHeight(patch.getPadBottom());
        setLeftWidth(patch.getPadLeft());
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        patch.draw(batch, x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
                     float scaleY, float rotation) {
        patch.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public void setScale(float scale) {
        patch.setScale(scale);
    }

    public ScaledNinePatchDrawable tint(Color tint) {
        // The copy starts out sharing this drawable's patch. The next line gives it a new
        // ScaledNinePatch built from that patch and the colour, so this drawable keeps its own
        // patch reference.
        ScaledNinePatchDrawable tinted = new ScaledNinePatchDrawable(this);
        tinted.setPatch(new ScaledNinePatch(tinted.getPatch(), tint));
        return tinted;
    }
}
