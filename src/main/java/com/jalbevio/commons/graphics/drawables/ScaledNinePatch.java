package com.jalbevio.commons.graphics.drawables;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * A nine-patch whose corners and edges are drawn scaled by a factor while the patch fills the size
 * it is drawn at. Its sizes and padding stay those of the unscaled patch.
 */
public class ScaledNinePatch extends NinePatch {
    private float scale = 1;

    public ScaledNinePatch(NinePatch patch) {
        super(patch);
    }

    public ScaledNinePatch(ScaledNinePatch patch, Color color) {
        super(patch, color);
        scale = patch.scale;
    }

    /**
     * The patch is laid out at 1/scale of the size and scaled up around x, y.
     */
    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, 0, 0, width / scale, height / scale, scale, scale, 0);
    }

    /**
     * As the plain draw, with the origin kept where it is given.
     */
    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
        super.draw(batch, x + originX - originX / scale, y + originY - originY / scale, originX / scale,
                originY / scale, width / scale, height / scale, scaleX * scale, scaleY * scale, rotation);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
