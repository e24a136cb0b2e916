/*
 * Lays out the puzzle's target words and reveals them as they are completed or hinted, in one of
 * two modes chosen by setup. With a positions string the words form a crossword-style grid of
 * shared Letter tiles; without one they form a list of Word widgets in one or two columns. grid
 * being non-null marks grid mode, and getWordCount, completeWord and useHint each branch on it.
 * Letters come from one pool that is also handed to the typed-word display; grid state is guarded
 * by gridWords and list state by listWords. Setup must run before completeWord or useHint will
 * find words, and reset returns everything to the pools.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.wordpark.scene.ParticleEffectPool;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WordList extends BaseWidgetGroup {

    /**
     * newObject runs only when a letter is obtained, which happens after the constructor has
     * assigned effectPool, so the forward reference is resolved by then.
     */
    private final Pool letterPool = new Pool() {
        @Override
        protected Letter newObject() {
            return new Letter(true, effectPool);
        }
    };
    /**
     * Each new Word draws its tiles from letterPool and puts its labels on this group's label
     * layer.
     */
    private final Pool wordPool = new Pool() {
        @Override
        protected Word newObject() {
            return new Word(letterPool, labelDrawLayer);
        }
    };
    private final WordDisplay wordDisplay;
    private final LabelDrawLayer labelDrawLayer;
    private final ParticleEffectPool effectPool;

    /**
     * Indexed [row][col]; cells with no letter stay null, and a cell where two words cross holds
     * one Letter that both words share.
     */
    private Letter[][] grid;
    /**
     * An Array of letter Arrays parallel to gridWords: entry i holds word i's tiles in reading
     * order.
     */
    private final Array gridWordLetters = new Array();
    private final List<Word> listWords =
            Collections.synchronizedList(new ArrayList<Word>());
    /**
     * Hints and completion are written straight into these status objects, so the caller sees the
     * changes.
     */
    private final List<WordStatus> gridWords; // caution: the status objects are shared with the caller

    public WordList() {

        setBackground("wordlist-bg"); //$NON-NLS-1$

        gridWords = Collections.synchronizedList(new ArrayList<WordStatus>());
        wordDisplay = new WordDisplay(letterPool);

        labelDrawLayer = new LabelDrawLayer();
        addActor(labelDrawLayer);

        ParticleEffect effect = Assets.getInstance().get("img/word-win.p", ParticleEffect.class); //$NON-NLS-1$
        // Effects come from this pool for the letters' completion animation.
        effectPool = new ParticleEffectPool(effect, 6, 50);
    }

    /**
     * Fits the grid inside the group with a 20% horizontal and 10% vertical border, fitting the
     * width first and then shrinking to fit the height if needed.
     */
    private void layoutGrid () {

        synchronized(gridWords) {
            if (grid != null && grid.length >= 1 && grid[0] != null) {
                float border = getWidth() * 0.2f;
                float vBorder = getHeight() * 0.1f;

                float width = getWidth() - border;
                float height = getHeight() - vBorder;
                Letter[][] grid = this.grid;
                int cols = grid[0].length;
                int rows = grid.length;
                float w, h;
                // A grid with three or fewer rows or columns may use 80% of the height instead of
                // 90%.
                if (cols <= 3 || rows <= 3) {
                    height = getHeight() * 0.8f;
                }
                float xOff, yOff;
                Drawable letterDrawable = Letter.getLetterDrawable();
                // With 400 of usable width and 8 columns, w is 50; with a 40x50 drawable h is
                // 62.5, and 6 rows need 375 of height, so no shrink is needed when the usable
                // height is 450.
                w = width / cols;
                h = w / letterDrawable.getMinWidth() * letterDrawable.getMinHeight();
                if (h * rows > height) {
                    h = height / rows;
                    w = h / letterDrawable.getMinHeight() * letterDrawable.getMinWidth();
                }
                xOff = (getWidth() - w * cols) / 2;
                // yOff is the bottom of the top row, with the block centered vertically; rows are
                // placed downward by subtracting r*h, because y grows upward.
                yOff = getHeight() - (getHeight() - h * rows) / 2 - h * 0.95f;
                for (int r = 0; r < this.grid.length; r++) {
                    for (int c = 0; c < this.grid[r].length; c++) {
                        Letter letter = this.grid[r][c];
                        if (letter != null) {
                            letter.setSize(w, h);
                            letter.setOrigin(Align.center);
                            letter.setPosition(c * w + xOff, yOff - r * h);
                        }
                    }
                }
                labelDrawLayer.toFront();
            }
        }
    }

    /**
     * Used only in list mode; it returns early when there are no words.
     */
    private void layoutWordList () {

        synchronized (listWords) {
            if (grid == null) {
                float border = getWidth() * 0.2f;
                float vBorder = getHeight() * 0.09f;

                float width = getWidth() - border;
                float height = getHeight()  - vBorder;
                int count = listWords.size();
                if (count < 1) {
                    return;
                }

                // Up to four words use one column; more are split into two side-by-side columns,
                // and cols holds the number of words per column, so seven words give four in the
                // first and three in the second.
                int rows = count <= 4 ? 1 : 2;
                int cols = (int) Math.ceil(count / (double) rows);
                float wordHeight = getHeight() * 0.32f;
                // Row pitch is the height divided by the word count plus half a row, capped at 32%
                // of the group height.
                float hSpacing = height / (cols + 0.5f);
                if (hSpacing > wordHeight) {
                    hSpacing = wordHeight;
                }

                if (rows >= 2) {
                    float charHeight, charWidth;
                    float heightFactor = 0.9f;

                    // The sizing takes the last word of each column as that column's widest, so
                    // both widths come from those two words.
                    int maxLength1 = listWords.get(cols - 1).getStatus().word.length();
                    int maxLength2 = listWords.get(count - 1).getStatus().word.length();

                    Drawable letterDrawable = Letter.getLetterDrawable();
                    // Both columns plus a gap of 0.6 characters share the width, and the resulting
                    // height is capped at 90% of the row pitch, with the width shrunk to keep the
                    // aspect.
                    charWidth = width / (maxLength2 + maxLength1 + 0.6f);
                    charHeight = charWidth / letterDrawable.getMinWidth() * letterDrawable.getMinHeight();
                    if (charHeight >= heightFactor * hSpacing) {
                        charHeight = heightFactor * hSpacing;
                        charWidth = charHeight / letterDrawable.getMinHeight() * letterDrawable.getMinWidth();
                    }
                    float col1Width = maxLength1 * charWidth;
                    float col2Width = maxLength2 * charWidth;
                    float colSpacing = charWidth * 0.6f;
                    float cX = border / 2;
                    float x = cX;
                    for (int col = 0; col < rows; col++) {
                        // Centers the column's block vertically, with cY starting on the top word
                        // and dropping by one pitch per word.
                        float cY = (getHeight() - hSpacing * cols) / 2 + hSpacing * (cols - 0.5f);
                        for (int row = 0; row < cols; row++) {
                            int index = col * cols + row;
                            if (index < count) {
                                Word word = listWords.get(index);
                                word.setSizeX(word.getStatus().word.length() * charWidth,
                                        charHeight);
                                word.setPositionX(x, cY, Align.left);
                                cY -= hSpacing;
                            }
                        }
                        // If both columns and the gap fit, the second column is pushed against the
                        // right border; otherwise it follows the first column after the gap.
                        if (col1Width + col2Width + colSpacing < width) {
                            x = getWidth() - cX - col2Width;
                        } else {
                            x += col1Width + colSpacing;
                        }
                    }
                } else {
                    int maxLength = listWords.get(count - 1).getStatus().word.length();
                    float charHeight, charWidth;
                    float heightFactor = 0.9f;

                    Drawable letterDrawable = Letter.getLetterDrawable();
                    // Fits the longest word, taken to be the last one, across the usable width,
                    // and the height is then capped the same way as in two-column mode.
                    charWidth = width / maxLength;
                    charHeight = charWidth / letterDrawable.getMinWidth() * letterDrawable.getMinHeight();
                    if (charHeight >= heightFactor * hSpacing) {
                        charHeight = heightFactor * hSpacing;
                        charWidth = charHeight / letterDrawable.getMinHeight() * letterDrawable.getMinWidth();
                    }
                    float off = getHeight() * 0.02f;
                    // The same vertical centering as in two-column mode, raised by 2% of the
                    // height.
                    float cY = (getHeight() - hSpacing * cols) / 2 + hSpacing * (cols - 0.5f) + off;
                    for (Word word: listWords) {
                        word.setSizeX(word.getStatus().word.length() * charWidth, charHeight);
                        word.setPositionX(0.5f, cY, Align.center);
                        cY -= hSpacing;
                    }
                }
            }
        }
    }

    /**
     * Each cell is freed once, so letters shared by crossing words go back to the pool only once;
     * the per-word lists and statuses are cleared after that.
     */
    private void resetGrid () {

        synchronized (gridWords) {
            if (grid != null) {
                for (Letter[] col: grid) {
                    for (Letter letter: col) {
                        if (letter != null) {
                            letterPool.free(letter);
                        }
                    }
                }
                grid = null;
            }
            gridWordLetters.clear();
            gridWords.clear();
        }
    }

    /**
     * After the words are freed to the pool, the pool itself is emptied, so the next setup builds
     * new Word objects.
     */
    private void resetWordList () {

        synchronized (listWords) {
            for (Word word: listWords) {
                wordPool.free(word);
            }
            wordPool.clear();
            listWords.clear();
        }
    }

    /**
     * Letters already in the default design are not animated; word indexes past the current count
     * are ignored.
     */
    private void showGridHint (int word, int letterIndex) {
        if (word < getWordCount()) {
            Letter letter = (Letter) ((Array) gridWordLetters.get(word)).get(letterIndex);
            if (!letter.isDefaultDesign()) {
                letter.animateHint();
            }
        }
    }

    private void showListHint (int word, int letterIndex) {
        if (word < getWordCount()) {
            listWords.get(word).showHint(letterIndex);
        }
    }

    /**
     * Matching ignores case. In grid mode the first matching word is used, and null is returned
     * without checking the list. In list mode the last match wins because the loop does not break.
     * The result carries the star count and a point to spawn effects from.
     */
    public CompletedWord completeWord (String word) {
        if (grid != null) {
            synchronized (gridWords) {
                WordStatus stat;
                Array wordLetters = null;
                for (int i = 0; i < getWordCount(); i++) {
                    stat = gridWords.get(i);
                    if (stat.word.equalsIgnoreCase(word)) {
                        wordLetters = (Array) gridWordLetters.get(i);
                        break;
                    }
                }

                if (wordLetters != null) {
                    int star = 0;
                    for (Object item : wordLetters) {
                        Letter letter = (Letter) item;
                        if (letter.hasStar()) {
                            star++;
                        }
                        letter.animateCompletion(0.1f);
                    }
                    // For five letters the center is index 2, and for four letters also index 2,
                    // the right one of the middle pair; the point is its horizontal center and
                    // bottom edge.
                    Letter centerLetter = (Letter) wordLetters.get(wordLetters.size / 2);
                    AudioManager.getInstance().playSound("word-complete"); //$NON-NLS-1$
                    return new CompletedWord(word, star, centerLetter.getX(Align.center), centerLetter.getY());
                } else {
                    return null;
                }
            }
        }
        synchronized (listWords) {
            Word c = null;
            for (Word w: listWords) {
                if (w.getStatus().word.equalsIgnoreCase(word)) {
                    c = w;
                }
            }
            if (c != null) {
                int star = c.complete();
                return new CompletedWord(word, star, c.getX(Align.center), c.getY(Align.center));
            }
        }
        return null;
    }

    /**
     * Reports the count for the current mode only, which is 0 in list mode right after reset.
     */
    public int getWordCount () {
        return grid != null ? gridWords.size() : listWords.size();
    }

    @Override
    public void layout() {
        super.layout();

        // The word display takes 90% of the width and 22% of the height, and is placed relative to
        // this group before the grid and list are laid out.
        wordDisplay.setSizeRelative(0.9f, 0.22f, this);
        wordDisplay.setPositionRelative(0.5f, 0.07f, Align.top, this);
        layoutGrid();
        layoutWordList();
    }

    /**
     * The display is reset first because it takes its letters from the same pool that is cleared
     * next.
     */
    @Override
    public void reset () {
        wordDisplay.reset();
        letterPool.clear();
        labelDrawLayer.clearLabels();
        resetWordList();
        resetGrid();
    }

    /**
     * With positions given, words become a grid; otherwise each word becomes a list entry. Only
     * the last word gets stars, up to showStars letters.
     */
    public void setup (List<WordStatus> words, String positions, int showStars) {
        int size = words.size();

        if (positions != null) {
            synchronized (gridWords) {
                resetGrid();
                gridWords.addAll(words);

                // Determine the size of the grid
                int cols = 0, rows = 0;
                // Splitting after each 'h' or 'v' yields one token per word: a column digit, a row
                // digit and an orientation, so "00h03v" gives "00h" and "03v". Coordinates are
                // single digits.
                String[] pos = positions.split("(?<=[hv])", 0); //$NON-NLS-1$
                for (int i = 0; i < size; i++) {
                    String p = pos[i];
                    int x = p.charAt(0) - '0';
                    int y = p.charAt(1) - '0';
                    int len = words.get(i).word.length();
                    boolean horiz = p.charAt(2) == 'h';
                    // For example, "12h" with a three-letter word covers columns 1 to 3 on row 2,
                    // so the grid needs at least 4 columns and 3 rows.
                    int endX = x + (horiz ? len : 1);
                    int endY = y + (horiz ? 1 : len);
                    if (endX > cols) {
                        cols = endX;
                    }
                    if (endY > rows) {
                        rows = endY;
                    }
                }

                // Create the letters and assign them to the rows and cols
                WordStatus status;
                grid = new Letter[rows][cols];
                for (int i = 0; i < size; i++) {
                    String p = pos[i];
                    status = words.get(i);
                    String word = status.word;
                    int x = p.charAt(0) - '0';
                    int y = p.charAt(1) - '0';
                    int len = status.word.length();
                    boolean horiz = p.charAt(2) == 'h';
                    Array wordLetters = new Array();
                    for (int ind = 0; ind < len; ind++) {
                        int colIndex = horiz ? x + ind : x;
                        int rowIndex = horiz ? y : y + ind;
                        Letter letter = grid[rowIndex][colIndex];
                        boolean hasContent;
                        // An empty cell gets a new letter with this word's character; an occupied
                        // cell is a crossing, and its tile is reused.
                        if (letter == null) {
                            hasContent = false;
                            char ch = word.charAt(ind);
                            letter = (Letter) letterPool.obtain();
                            letter.setCharacter(ch);
                            letter.setLabelDrawLayer(labelDrawLayer);
                            addActor(letter);
                            grid[rowIndex][colIndex] = letter;
                        } else {
                            // A crossing tile already in the default design keeps it; otherwise
                            // this word restyles it.
                            hasContent = letter.isDefaultDesign();
                        }
                        if (!hasContent) {
                            // Stars go on the last word's letters from its hint count up to
                            // showStars - 1; with 1 hint and showStars 3, letters 1 and 2 get
                            // stars.
                            if (i == size - 1 && ind >= status.hints && ind < showStars) {
                                letter.showStar();
                            }
                            // Completed words are shown in full, the first hints letters show as
                            // hints, and the rest show only their position.
                            if (status.completed) {
                                letter.setDefaultDesign();
                            } else if (ind < status.hints) {
                                letter.setHintDesign();
                            } else {
                                letter.setPositionDesign();
                            }
                        }
                        wordLetters.add(letter);
                    }
                    gridWordLetters.add(wordLetters);
                }
                layoutGrid();
            }
        } else {
            synchronized (listWords) {
                Word word;
                resetWordList();
                WordStatus status;
                for (int i = 0; i < size; i++) {
                    status = words.get(i);
                    word = (Word) wordPool.obtain();
                    addActor(word);
                    // Only the last word receives the star count; every other word gets 0.
                    word.setup(status, true, i == size - 1 ? showStars : 0);
                    listWords.add(word);
                }
                layoutWordList();
            }
        }
    }

    /**
     * Reveals letters in the incomplete word with the fewest hints and returns which word that was
     * and how many letters were counted, or null when no word can take a hint.
     */
    public Hint useHint() {
        WordStatus word;
        if (grid != null) {
            synchronized (gridWords) {
                int hint = Integer.MAX_VALUE;
                int minHints = Integer.MAX_VALUE;
                // The loop runs backwards and replaces the choice only on a strictly smaller
                // count, so a tie goes to the highest index.
                for (int i = getWordCount() - 1; i >= 0; i--) {
                    word = gridWords.get(i);
                    if (!word.completed && word.hints < word.word.length()) {
                        if (word.hints < minHints) {
                            minHints = word.hints;
                            hint = i;
                        }
                    }
                }
                if (hint < getWordCount()) {
                    word = gridWords.get(hint);
                    int letterIndex = word.hints;
                    int showCount = 1;
                    // letters already revealed by crossing words count towards this hint
                    while (letterIndex < word.word.length() &&
                    		!((Letter) ((Array) gridWordLetters.get(hint)).get(letterIndex)).isPositionDesign()) {
                        showCount++;
                        letterIndex++;
                    }
                    word.hints += showCount;
                    if (word.hints < word.word.length()) {
                        // minHints equals the hint count before this call, so this is the first
                        // letter still in the position design: 1 + 3 - 1 = 3 in the example above.
                        letterIndex = minHints + showCount - 1;
                        showGridHint(hint, letterIndex);
                    }
                    return new Hint(hint, showCount);
                } else {
                    return null;
                }
            }
        } else {
            synchronized (listWords) {
                int hint = -1;
                int minHints = Integer.MAX_VALUE;
                // This loop runs forward with a strict comparison, so in list mode a tie goes to
                // the lowest index.
                for (int i = 0; i < getWordCount(); i++) {
                    word = listWords.get(i).getStatus();
                    if (!word.completed && word.hints < word.word.length()) {
                        if (word.hints < minHints) {
                            minHints = word.hints;
                            hint = i;
                        }
                    }
                }
                if (hint >= 0) {
                    word = listWords.get(hint).getStatus();
                    word.hints++;
                    if (word.hints < word.word.length()) {
                        // The newly hinted letter is at the old hint count, minHints; nothing is
                        // animated once the hints reach the word's length.
                        showListHint(hint, minHints);
                    }
                    return new Hint(hint, 1);
                }
                return null;
            }
        }
    }

    public WordDisplay getWordDisplay() {
        return wordDisplay;
    }

    /**
     * Coordinates are in this group's space: in grid mode the middle letter's horizontal center
     * and bottom edge, in list mode the word's center.
     */
    public static class CompletedWord {
        public String word;
        public int stars;
        public float x, y;

        CompletedWord(String word, int stars, float x, float y) {
            this.word = word;
            this.stars = stars;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * word is an index into the current mode's word order, and hintCount is how many letters that
     * hint counted, which is always 1 in list mode.
     */
    public static class Hint {
        public int word;
        public int hintCount;

        Hint(int word, int hintCount) {
            this.word = word;
            this.hintCount = hintCount;
        }
    }

}
