/*
 * Shows one word as a row or column of pooled Letter actors, styled by the word's status:
 * completed, hinted prefix, or remaining letters. setup returns any previous letters to the pool
 * and builds new ones, layout sizes and places them to fit the widget, and complete and showHint
 * animate them. The letter list is synchronized, and each method that walks it also locks it.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Word extends BaseWidgetGroup {

    private boolean horizontal = true;

    /**
     * Shared pool; letters are taken in setupLetters and given back in clearLetters.
     */
    private final Pool letterPool;

    private final LabelDrawLayer labelDrawLayer;

    private final List<Letter> letters;

    private final Vector2 letterSize = new Vector2();

    /**
     * Upper index bound for letters that show a star (see setupLetters).
     */
    private int stars;

    private WordStatus wordStatus;

    public Word(Pool letterPool, LabelDrawLayer labelDrawLayer) {
        super();
        this.letterPool = letterPool;
        this.labelDrawLayer = labelDrawLayer;
        this.letters = Collections.synchronizedList(new ArrayList<Letter>());
    }

    private void clearLetters() {
        synchronized (letters) {
            for (final Letter letter : letters) {
                if (letter != null) {
                    letterPool.free(letter);
                }
            }
            letters.clear();
        }
    }

    private void layoutLetters() {
        synchronized (letters) {
            final int size = wordStatus.word.length();
            // Skips layout until letters exist for every character of the word.
            if (letters.size() < size) {
                return;
            }
            final Drawable letterDrawable = Letter.getLetterDrawable();
            float startX, startY, spacer;
            if (horizontal) {
                letterSize.y = getHeight();
                // Horizontal letters take the full height with the drawable's aspect ratio, and
                // shrink to width/size if the row is too wide. Example: height 100, a drawable
                // 80x100 and 5 letters in a widget 300 wide give 400 > 300, so each letter becomes
                // 60x75.
                letterSize.x = (letterSize.y / letterDrawable.getMinHeight()) * letterDrawable.getMinWidth();
                if (letterSize.x * size > getWidth()) {
                    letterSize.x = getWidth() / size;
                    letterSize.y = (letterSize.x / letterDrawable.getMinWidth()) * letterDrawable.getMinHeight();
                }
                // The gap is 3% of a letter's width, and the row is centred using the total width
                // of the letters and gaps.
                spacer = letterSize.x * 0.03f;
                startX = (getWidth() - (letterSize.x * size) - (size - 1) * spacer) / 2f;
                startY = getHeight() / 2f;
            } else {
                // Vertical layout mirrors this: full width, aspect-derived height, shrunk to
                // height/size when the column is too tall.
                letterSize.x = getWidth();
                letterSize.y = (letterSize.x / letterDrawable.getMinWidth()) * letterDrawable.getMinHeight();
                if (letterSize.y * size > getHeight()) {
                    letterSize.y = getHeight() / size;
                    letterSize.x = (letterSize.y / letterDrawable.getMinHeight()) * letterDrawable.getMinWidth();
                }
                spacer = letterSize.x * 0.03f;
                startX = getWidth() / 2f - (letterSize.x / 2f);
                startY = getHeight() - (getHeight() - letterSize.y * (size - 1) - (size - 2) * spacer) / 2f;
            }
            for (int i = 0; i < size; i++) {
                final Letter letter = letters.get(i);
                letter.setSize(letterSize.x, letterSize.y);
                letter.setOrigin(Align.center);
                // Each letter is placed by its left-centre point, then the cursor steps right or
                // down by one letter plus the gap.
                letter.setPosition(startX, startY, Align.left);
                if (horizontal) {
                    startX += letterSize.x + spacer;
                } else {
                    startY -= letterSize.y + spacer;
                }
            }
        }
    }

    private void setupLetters() {
        synchronized (letters) {
            final int size = wordStatus.word.length();
            for (int i = 0; i < size; i++) {
                final char c = wordStatus.word.charAt(i);
                final Letter letter = (Letter) letterPool.obtain();
                letter.setLabelDrawLayer(labelDrawLayer);
                letter.setCharacter(c);
                addActor(letter);
                letters.add(letter);
                // Stars go on letters from index hints up to, but not including, stars; hints 1
                // and stars 3 star letters 1 and 2.
                if ((i >= wordStatus.hints) && (i < this.stars)) {
                    letter.showStar();
                }
                // A completed word uses the default look throughout; otherwise the first hints
                // letters use the hint look and the rest the position look.
                if (wordStatus.completed) {
                    letter.setDefaultDesign();
                } else if (i < wordStatus.hints) {
                    letter.setHintDesign();
                } else {
                    letter.setPositionDesign();
                }
            }
            // Raises the shared label layer above the newly added letters.
            labelDrawLayer.toFront();
        }
    }

    /**
     * Counts the letters still showing a star and starts every letter's completion animation; the
     * local count shadows the stars field.
     */
    public int complete() {
        int stars = 0;
        synchronized (letters) {
            for (final Letter letter : letters) {
                if (letter.hasStar()) {
                    stars++;
                }
                letter.animateCompletion(0.1f);
            }
            AudioManager.getInstance().playSound("word-complete");
        }
        return stars;
    }

    @Override
    public void layout() {
        super.layout();
        layoutLetters();
    }

    public void setup(WordStatus wordStatus, boolean horizontal, int stars) {
        this.wordStatus = wordStatus;
        this.stars = stars;
        this.horizontal = horizontal;
        clearLetters();
        setupLetters();
    }

    public void showHint(int index) {
        synchronized (letters) {
            // An index past the last letter is ignored.
            if (index < letters.size()) {
                final Letter letter = letters.get(index);
                letter.animateHint();
            }
        }
    }

    public int getStars() {
        return stars;
    }

    public WordStatus getStatus() {
        return wordStatus;
    }
}
