/*
 * Shows the word being typed as a row of pooled letter tiles on a stretchable three-part
 * background. The first addLetter after a hide calls show, which recenters the widget, clears old
 * letters, resets the background and fades in. Each later add or removeLastLetter animates the
 * background to a new width and recenters the tiles through layoutLetters. Letters come from the
 * pool passed in and go back to it, and their labels are drawn by a label layer kept in front of
 * the tiles. The letter list is synchronized, and every loop over it also locks on it.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.commons.scene.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordDisplay extends BaseWidgetGroup {

    /**
     * Read once when the class loads, so it uses the screen width at that moment: 93% of a
     * 1080-pixel-wide screen is about 1004 pixels.
     */
    private static final float MAX_WIDTH = Gdx.graphics.getWidth() * 0.93f;

    /**
     * Holds the tiles in display order, left to right; it is the only record of which pooled
     * letters this widget owns.
     */
    private final List<Letter> letters;
    /**
     * Unscaled tile size; x stays 0 until calculateLetterSize runs, and show uses that to compute
     * it lazily.
     */
    private final Vector2 letterSize = new Vector2();
    /**
     * Set by the first addLetter and cleared by hide and reset, so the next letter after either of
     * them triggers show again.
     */
    private boolean displaying;

    private final Pool letterPool;
    private final LabelDrawLayer labelDrawLayer;

    private final Background background;

    public WordDisplay(Pool letterPool) {

        this.letterPool = letterPool;

        letters = Collections.synchronizedList(new ArrayList<Letter>());
        setTouchable(Touchable.disabled);
        setAlpha(0f);
        setVisible(false);

        background = new Background();
        addActor(background);

        labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);

    }

    /**
     * Tile height is 75% of the widget height, and the width keeps the letter drawable's aspect;
     * with height 100 and a 40x50 drawable this gives 60x75.
     */
    private void calculateLetterSize () {
        Drawable letterDrawable = Letter.getLetterDrawable();
        float h = getHeight() * 0.75f;
        float w = h / letterDrawable.getMinHeight() * letterDrawable.getMinWidth();
        letterSize.set(w, h);
    }

    /**
     * Fits every tile plus one widget-height of padding, bounded below by the background's minimum
     * and above by MAX_WIDTH; five 60-wide tiles at height 100 give 400.
     */
    private float calculateWidth () {
        return Math.min(MAX_WIDTH, Math.max(background.getMinWidth(), letterSize.x * letters.size() + getHeight()));
    }

    /**
     * Returns every tile to the pool and drops all labels at once, so it is also safe to call when
     * the list is already empty.
     */
    private void clearLetters () {
        synchronized (letters) {
            for (Letter letter: letters) {
                letter.remove();
                letterPool.free(letter);
            }
            letters.clear();
        }
        labelDrawLayer.clearLabels();
    }

    /**
     * Runs at the end of the fade-out, so the tiles stay on screen until the widget is invisible.
     */
    private void hideEnd () {
        setVisible(false);
        clearLetters();
    }

    /**
     * Places the tiles without animation; only the background size is animated by the callers.
     */
    private void layoutLetters () {

        synchronized (letters) {
            final float maxWidth = MAX_WIDTH * 0.94f;
            float letterW = letterSize.x, letterH = letterSize.y;
            // If the row is wider than 94% of MAX_WIDTH, tiles shrink evenly to fit and keep their
            // aspect; at a limit of 900, twenty 60-wide tiles become 45 wide each.
            if (letterW * letters.size() > maxWidth) {
                Drawable letterDrawable = Letter.getLetterDrawable();
                letterW = maxWidth / letters.size();
                letterH = letterW / letterDrawable.getMinWidth() * letterDrawable.getMinHeight();
            }

            // Centers the row horizontally, and the 0.6 factor puts the tiles above the vertical
            // middle of the free space.
            float curX = (getWidth() - letterW * letters.size()) / 2;
            float y = (getHeight() - letterH) * 0.6f;
            for (Letter letter: letters) {
                letter.setSize(letterW, letterH);
                letter.setOrigin(Align.center);
                letter.setPosition(curX, y);
                curX += letterW;
            }
            // Keeps the labels drawn over the tiles, because tiles added later would otherwise sit
            // above the layer.
            labelDrawLayer.toFront();
        }

    }

    /**
     * Resets the state of a previous word so that a new word always starts from an empty row at
     * the horizontal screen center.
     */
    private void show() {
        boolean wasVisible = isVisible();
        setVisible(true);
        toFront();

        clearActions();
        setX(0.5f * Gdx.graphics.getWidth(), Align.center);
        clearLetters();
        background.clearActions();
        background.setAlpha(1f);
        // When a word was still showing, the background shrinks back to its minimum over 0.1s;
        // otherwise it snaps there, so a fresh display does not grow in from a stale size.
        if (wasVisible) {
            background.addAction(Actions.sizeToAligned(background.getMinWidth(), getHeight(), Align.center, 0.1f, Interpolation.circleOut));
        } else {
            background.setSizeX(background.getMinWidth(), getHeight());
        }

        // Covers a show that happens before layout has computed the tile size.
        if (letterSize.x == 0f) {
            calculateLetterSize();
        }
        addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f));
    }

    /**
     * Adds one tile at the right end; a tile taken from the pool is wired to this widget's label
     * layer before it is given a character.
     */
    public void addLetter (final char ch) {
        if (!displaying) {
            displaying = true;
            show();
        }

        synchronized (letters) {
            Letter letter = (Letter) letterPool.obtain();
            letter.setLabelDrawLayer(labelDrawLayer);
            letter.setCharacter(ch);
            addActor(letter);
            letters.add(letter);

            float width = calculateWidth();
            background.setPositionX(0.5f, 0.5f, Align.center);
            background.addAction(Actions.sizeToAligned(width, getHeight(), Align.center, 0.1f, Interpolation.circleOut));
            layoutLetters();
            // The label is added only after layout, once the tile has its final size and position.
            letter.addLabel();
        }
    }

    /**
     * Any running fade-in is cancelled first; with animate off, or with no more than one letter,
     * the widget just waits 0.1s and fades out.
     */
    public void hide (boolean animate) {

        displaying = false;
        clearActions();
        if (animate && letters.size() > 1) {
            // The six moves are -0.3, +0.55, -0.45, +0.3, -0.15 and +0.05 of the height, which sum
            // to zero, so the widget ends where the shake began.
            float height = getHeight();
            // shake horizontally, then fade out
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-height * 0.3f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(height * 0.55f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-height * 0.45f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(height * 0.3f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(-height * 0.15f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(height * 0.05f, 0, 0.1f, Interpolation.sine),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.3f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::hideEnd)
            ));
        } else {
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.1f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.3f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::hideEnd)
            ));
        }
    }

    /**
     * Recomputes the tile size on every layout, so a size change takes effect on the next add or
     * remove.
     */
    @Override
    public void layout () {
        super.layout();
        calculateLetterSize();
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    /**
     * Does nothing when the row is empty; otherwise it drops only the last tile's label and then
     * re-fits the background and the remaining tiles.
     */
    public void removeLastLetter () {
        synchronized (letters) {
            if (letters.size() > 0) {
                Letter letter = letters.remove(letters.size() - 1);
                letter.remove();
                letter.removeLabel();
                letterPool.free(letter);

                float width = calculateWidth();
                background.setPositionX(0.5f, 0.5f, Align.center);
                background.addAction(Actions.sizeToAligned(width, getHeight(), Align.center, 0.1f, Interpolation.circleOut));
                layoutLetters();
            }
        }
    }

    /**
     * Hides at once without animation and returns all tiles to the pool, unlike hide, which clears
     * them only after the fade.
     */
    @Override
    public void reset () {
        displaying = false;
        clearActions();
        setAlpha(0f);
        setVisible(false);
        clearLetters();
    }

    /**
     * Draws a horizontally stretchable bar: fixed-aspect left and right caps with a center piece
     * stretched between them.
     */
    private static class Background extends BaseWidget {

        private final Sprite[] sprites = new Sprite[3];
        private float minWidth;
        private float leftWidth, rightWidth;

        public Background () {
            sprites[0] = new Sprite(getRegion("current-letters-left"));
            sprites[1] = new Sprite(getRegion("current-letters-center"));
            sprites[2] = new Sprite(getRegion("current-letters-right"));
        }

        private void calculateWidths () {
            // Each cap is scaled to the current height while keeping its region's aspect.
            leftWidth = getHeight() / sprites[0].getRegionHeight() * sprites[0].getRegionWidth();
            rightWidth = getHeight() / sprites[2].getRegionHeight() * sprites[2].getRegionWidth();
            // The 10% margin leaves a sliver of center piece between the caps even at minimum
            // width.
            minWidth = (leftWidth + rightWidth) * 1.1f;
        }

        private static TextureRegion getRegion (String name) {
            return AppSkin.getInstance().getRegion(name);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Draws nothing while the owning widget is hidden, even if this actor is still marked
            // visible.
            if (getParent().isVisible()) {
                float x = getX(), y = getY();
                sprites[0].setBounds(x, y, leftWidth, getHeight());
                // The center piece starts 1 pixel inside the left cap and is 2 pixels wider than
                // the gap, so it overlaps both caps and no seam shows between the slices.
                sprites[1].setBounds(x + leftWidth - 1, y, getWidth() - leftWidth - rightWidth + 2, getHeight());
                sprites[2].setBounds(x + getWidth() - rightWidth, y, rightWidth, getHeight());
                float alpha = getAlpha();
                sprites[0].draw(batch, alpha * parentAlpha);
                sprites[1].draw(batch, alpha * parentAlpha);
                sprites[2].draw(batch, alpha * parentAlpha);
            }
        }

        /**
         * Computed lazily because show may ask for it before this actor has been laid out; a
         * result of 0, for example from a zero height, is recomputed on the next call.
         */
        @Override
        public float getMinWidth() {
            if (minWidth == 0f) {
                calculateWidths();
            }
            return minWidth;
        }

        @Override
        public void layout () {
            super.layout();
            calculateWidths();
        }
    }

}
