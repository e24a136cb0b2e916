/*
 * Draws a bar made of an optional background, a progress drawable stretched by a fraction in [0,
 * 1] and an optional foreground, all within the widget's bounds. setProgress clamps the value and
 * either jumps to it or stores it as a target that act moves toward each frame. layout derives a
 * minimum fill width from the caps of a ScaledNinePatch so both ends of the fill stay visible. A
 * style with a non-null progress drawable is required before anything is drawn.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatch;
import com.jalbevio.commons.graphics.drawables.ScaledNinePatchDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Interpolation;

public class ProgressBar extends BaseWidgetGroup {
    public static class ProgressBarStyle {
        public Drawable background;
        public Drawable progress;
        public Drawable foreground;
        /**
         * Insets around the progress fill, given as fractions of the bar's height.
         */
        public float top;
        public float right;
        public float bottom;
        public float left;

        public ProgressBarStyle() {

        }

        public ProgressBarStyle(Drawable background, Drawable progress, Drawable foreground) {
            this.background = background;
            this.progress = progress;
            this.foreground = foreground;
        }

        public ProgressBarStyle(ProgressBarStyle style) {
            this.background = style.background;
            this.progress = style.progress;
            this.foreground = style.foreground;

            this.top = style.top;
            this.right = style.right;
            this.bottom = style.bottom;
            this.left = style.left;
        }
    }

    protected ProgressBarStyle style;
    /**
     * progress is the value drawn; targetProgress is where act is heading.
     */
    private float progress;
    private float targetProgress;
    /**
     * Extra progress units per second added on top of the interpolated step.
     */
    private float progressAnimationSpeed = 0.2f;
    /**
     * Set only in layout, and only when the progress drawable is a ScaledNinePatchDrawable;
     * otherwise it keeps its previous value, which starts at 0.
     */
    private float minWidth;

    public ProgressBar() {
        this("default");
    }

    @Override
    public void act(float delta) {
        // MathUtils.isEqual compares within a small tolerance, so the animation stops once the gap
        // is negligible.
        if (!MathUtils.isEqual(progress, targetProgress)) {
            // Closes a delta-sized fraction of the remaining gap, before the fixed step below.
            // From 0 toward 1 with delta 0.016: 0.016, then plus 0.2 * 0.016 gives 0.0192.
            progress = Interpolation.linear.apply(progress, targetProgress, delta);

            // Move the current progress towards the target one frame by one frame
            if (targetProgress - progress > 0) {
                progress = progress + (progressAnimationSpeed * delta);
                if (progress > targetProgress) {
                    progress = targetProgress;
                }
            } else {
                progress = progress - (progressAnimationSpeed * delta);
                if (progress < targetProgress) {
                    progress = targetProgress;
                }
            }
        }

        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();

        if (style.background != null) {
            // Alpha is the actor's alpha times parentAlpha, unless the widget ignores its parent's
            // alpha.
            batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1f : parentAlpha));

            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1f : parentAlpha));
        // The insets are all scaled by the height of the bar.
        float left = getHeight() * style.left;
        // With a height of 40 and style.left 0.1, the left inset is 4.
        float top = getHeight() * style.top;
        float right = getHeight() * style.right;
        float bottom = getHeight() * style.bottom;

        // The width of the progressbar should be at least the minWidth of the progress image so that the first part
        // of the image is still visible. It should not be larger than the entire width of the group.
        if (progress > 0) {
            // Width runs from minWidth at progress 0 to the full inner width at 1. With width 200,
            // left and right insets of 4 and minWidth 20, progress 0.5 gives 20 + 0.5 * 172 = 106.
            // At 0 nothing is drawn.
            style.progress.draw(batch, getX() + left, getY() + bottom,
                    minWidth + progress * (getWidth() - right - left - minWidth),
                    getHeight() - top - bottom);
        }

        if (style.foreground != null) {
            batch.setColor(color.r, color.g, color.b, color.a * (ignoresParentAlpha ? 1f : parentAlpha));

            style.foreground.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        // Children are drawn after the foreground, so they appear on top of the bar.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void layout() {
        super.layout();

        Drawable progress = style.progress;
        if (progress instanceof ScaledNinePatchDrawable) {
            ScaledNinePatch npp = ((ScaledNinePatchDrawable) progress).getPatch();
            // Left and right caps of 6 at scale 2 give a minimum width of 24.
            minWidth = (npp.getLeftWidth() + npp.getRightWidth()) * npp.getScale();
        }
    }

    public void setProgress(float newValue) {
        setProgress(newValue, false);
    }

    public void setProgress(float newValue, boolean animate) {
        // Negative values clamp to 0. Values above 1 clamp to 1.
        if (newValue < 0) {
            newValue = 0f;
        }

        if (newValue > 1) {
            newValue = 1f;
        }

        this.targetProgress = newValue;

        // Without animation, the drawn value snaps at once and act has nothing to do.
        if (!animate)
            progress = targetProgress;
    }

    /**
     * Replace the ProgressBar Style used by a ProgressBar.
     *
     */
    public void setStyle(ProgressBarStyle style) {
        // Both checks run before assignment, so a rejected style leaves the current one in place.
        // invalidateHierarchy then leads to a new layout, which recomputes minWidth.
        if (style == null)
            throw new NullPointerException("style");
        if (style.progress == null)
            throw new NullPointerException("progress");
        this.style = style;

        invalidateHierarchy();
    }

    public ProgressBar(String styleName) {
        // Looks up a named ProgressBarStyle in the shared skin; the no-argument constructor uses
        // "default".
        this(AppSkin.getInstance().get(styleName, ProgressBarStyle.class));
    }

    public ProgressBar(ProgressBarStyle style) {
        setStyle(style);
    }

    public float getProgress() {
        return progress;
    }

    public ProgressBarStyle getStyle() {
        return style;
    }


    /**
     * Sets the speed at which the current progress is animated towards the target. Defaults to 0.2.
     *
     */
    public void setProgressAnimationSpeed(float speed) {
        progressAnimationSpeed = speed;
    }
}
