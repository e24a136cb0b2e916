/*
 * Draws one Drawable inside the actor's bounds, sized by a Scaling and placed by align bits in
 * layout. Layout stores the result in imageX, imageY, imageWidth and imageHeight, and draw calls
 * validate first so those values match the current size. It can also cross-fade: fadeDrawable
 * records a pending drawable that draw paints over the current one, with alpha rising from 0 to
 * full. act advances the timer and, at the end, makes the pending drawable the main one. The
 * preferred size is the drawable's min size and the minimum size is zero.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.math.Vector2;

public class Image extends BaseWidget {
    protected Drawable drawable;
    protected Scaling scaling;
    protected int align;
    protected float imageX, imageY, imageWidth, imageHeight;
    protected Drawable fadedDrawable;
    /**
     * fade is -1 when no cross-fade runs, and otherwise holds the seconds elapsed since
     * fadeDrawable; fadeDuration is the length of that fade.
     */
    private float fade = -1, fadeDuration;

    public Image() {
        this((Drawable) null);
    }

    public Image(NinePatch patch) {
        this(new NinePatchDrawable(patch));
    }

    public Image(TextureRegion region) {
        this(new TextureRegionDrawable(region));
    }

    public Image(Texture texture) {
        this(new TextureRegionDrawable(new TextureRegion(texture)));
    }

    public Image(String drawableName) {
        this(AppSkin.getInstance().getDrawable(drawableName));
    }

    // align 1 centers the image
    public Image(Drawable drawable) {
        this(drawable, Scaling.stretch, 1);
    }

    public Image(Drawable drawable, Scaling scaling) {
        this(drawable, scaling, 1);
    }

    /**
     * setDrawable runs before scaling and align are assigned; the initial size is the drawable's
     * min size, or 0x0 with no drawable.
     */
    public Image(Drawable drawable, Scaling scaling, int align) {
        setDrawable(drawable);

        this.scaling = scaling;
        this.align = align;

        setSize(getPrefWidth(), getPrefHeight());
    }

    /**
     * Uses the TransformDrawable path only when there is scale or rotation, passing the origin
     * relative to the image offset. Otherwise the scale multiplies the size but not the offset. A
     * null drawable draws nothing.
     */
    private void drawDrawable(Batch batch, Drawable drawable) {
        float actorX = getX();
        float actorY = getY();
        float scaleX = getScaleX(), scaleY = getScaleY();
        if (drawable instanceof TransformDrawable) {
            float rotation = getRotation();
            if (scaleX != 1 || scaleY != 1 || rotation != 0) {
                ((TransformDrawable) drawable).draw(batch, actorX + imageX, actorY + imageY, getOriginX() - imageX,
                        getOriginY() - imageY, imageWidth, imageHeight, scaleX, scaleY, rotation);
                return;
            }
        }
        if (drawable != null) {
            drawable.draw(batch, actorX + imageX, actorY + imageY, imageWidth * scaleX, imageHeight * scaleY);
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        // Example: duration 0.6 with 0.016 s frames ends on the 38th act, when fade reaches 0.608.
        // A null pending drawable then leaves the image with no drawable.
        if (fade >= 0) {
            fade += delta;
            if (fade >= fadeDuration) {
                fade = -1;
                setDrawable(fadedDrawable);
                fadedDrawable = null;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        drawDrawable(batch, drawable);
        if (fadedDrawable != null){
            // The current drawable stays fully opaque underneath; at fade 0.3 of 0.6, the new one
            // is drawn at half the actor's alpha.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (fade / fadeDuration));
            drawDrawable(batch, fadedDrawable);
        }
    }

    public void fadeDrawable(Drawable drawable) {
        fadeDrawable(drawable, 0.6f);
    }

    public void fadeDrawable(String drawableName) {
        fadeDrawable(drawableName, 0.6f);
    }

    public void fadeDrawable(String drawableName, float duration) {
        if (drawableName == null) {
            fadeDrawable((Drawable) null, duration);
        }
        else {
            fadeDrawable(AppSkin.getInstance().getDrawable(drawableName), duration);
        }

    }

    /**
     * Does nothing when the drawable is already current; otherwise it replaces any pending
     * drawable and restarts the timer at 0.
     */
    public void fadeDrawable(Drawable drawable, float duration) {
        if (this.drawable == drawable) {
            return;
        }
        this.fadedDrawable = drawable;
        this.fadeDuration = duration;
        fade = 0;
    }

    @Override
    public float getAutoHeight(float width) {
        // Height for a width at the drawable's aspect ratio: 100x50 at width 40 gives 20. With no
        // drawable the result is square.
        return drawable == null ? width : width / drawable.getMinWidth() * drawable.getMinHeight();
    }

    @Override
    public float getAutoWidth(float height) {
        return drawable == null ? height : height / drawable.getMinHeight() * drawable.getMinWidth();
    }

    @Override
    public float getMinWidth () {
        return 0;
    }

    @Override
    public float getMinHeight () {
        return 0;
    }

    @Override
    public float getPrefWidth () {
        if (drawable != null){
            return drawable.getMinWidth();
        }
        return 0;
    }

    @Override
    public float getPrefHeight () {
        if (drawable != null){
            return drawable.getMinHeight();
        }
        return 0;
    }

    @Override
    public void layout() {
        if (drawable == null) {
            return;
        }
        float regionWidth = drawable.getMinWidth();
        float regionHeight = drawable.getMinHeight();

        float width = getWidth();
        float height = getHeight();

        // Example: Scaling.fit with a 100x50 drawable in an 80x80 actor gives 80x40. Centred,
        // imageX = (int)(40 - 40) = 0 and imageY = (int)(40 - 20) = 20.
        Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
        imageWidth = size.x;
        imageHeight = size.y;

        // align bits: 2 top, 4 bottom, 8 left, 16 right
        int align = this.align;
        // Left takes precedence over right, and top over bottom, when both bits are set; the int
        // casts truncate offsets toward zero.
        if ((align & 8) != 0) {
            imageX = 0;
        } else if ((align & 0x10) != 0) {
            imageX = (int)(width - imageWidth);
        } else {
            imageX = (int)(width / 2 - imageWidth / 2);
        }

        if ((align & 2) != 0) {
            imageY = (int)(height - imageHeight);
        } else if ((align & 4) != 0) {
            imageY = 0;
        } else {
            imageY = (int)(height / 2 - imageHeight / 2);
        }

    }

    public void setDrawable(String drawableName) {
        if (drawableName == null){
            setDrawable((Drawable) null);
        }
        else {
            setDrawable(AppSkin.getInstance().getDrawable(drawableName));
        }
    }

    /**
     * Compares the new drawable's min size with the current preferred size, so only a size change
     * or a switch to null invalidates layout. A same-sized swap keeps the current image rectangle,
     * and a fade in progress is not touched.
     */
    public void setDrawable(Drawable drawable) {
        if (this.drawable == drawable) {
            return;
        }
        if (drawable != null){
            if (getPrefWidth() != drawable.getMinWidth() || getPrefHeight() != drawable.getMinHeight()) {
                invalidateHierarchy();
            }
        }
        else {
            invalidateHierarchy();
        }
        this.drawable = drawable;

    }

    public void setScaling(Scaling scaling) {
        if (scaling == null) {
            throw new IllegalArgumentException("scaling cannot be null.");
        }
        this.scaling = scaling;
        invalidateHierarchy();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
        invalidateHierarchy();
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }


}
