/*
 * Presents a word puzzle as a near-square grid of pooled Letter actors and turns touch input into
 * word selections. setup fills the Grid model and letterArray with the characters row by row, and
 * layout recomputes the tile size and positions whenever the box is resized. A touch starts a
 * fresh selection. Dragging either extends it to an adjacent tile or backs up one step. Releasing
 * asks the game controller whether a word is complete, then either removes the selected tiles or
 * clears them. The nested TutorialFinger lives in the parent group, loops a finger animation over
 * the paths of unfinished words, and is paused by each touch that reaches trySelect.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.LabelDrawLayer;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.Grid;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.jalbevio.wordpark.util.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

public class SquareLetterBox extends LetterBox {

    /**
     * Finger image that replays, in a loop, a drag over the tile path of each unfinished word.
     */
    private class TutorialFinger extends Image {

        /**
         * One path of GridPoint2 tile coordinates per uncompleted word, from Grid.findSequence;
         * while it is null, routeWords does nothing.
         */
        private List<Array> routes;

        /**
         * When true, the animation also highlights the tiles it passes and clears them after each
         * word.
         */
        private boolean selectLetters;

        /**
         * Clears the highlight on every tile directly, without touching the player's
         * selectedLetters list, so only the tutorial's visual highlighting is undone.
         */
        private void deselectAllTiles() {
            for (int x = 0; x < boardWidth; x++) {
                for (int y = 0; y < boardHeight; y++) {
                    setLetterSelected(x, y, false);
                }
            }
        }

        /**
         * Rebuilds the loop from scratch: existing actions are cleared so repeated calls never
         * stack, and the finger is raised above its siblings. Target coordinates are fixed when
         * the actions are built, so this must be rerun whenever the box moves.
         */
        private void routeWords() {
            if (routes != null) {
                clearActions();
                toFront();
                final SequenceAction router = new SequenceAction();
                for (final Array route : routes) {
                    router.addAction(wordAction(route));
                }
                addAction(delay(0.3f, forever(router)));
            }
        }

        private void setLetterSelected(int x, int y, boolean selected) {
            // letterArray is indexed row first; holes from '_' or removed tiles are null and are
            // skipped.
            Letter letter = letterArray[y][x];
            if (letter != null) {
                letter.setSelected(selected, false);
            }
        }

        private Action wordAction(Array route) {
            // The cast relies on wordSelectAction returning a SequenceAction, so more steps can be
            // appended to it.
            SequenceAction wordAction = (SequenceAction) wordSelectAction(route);
            if (selectLetters) {
                wordAction.addAction(run(() -> deselectAllTiles()));
            }
            // 0.4 s gap before the next word's path starts.
            wordAction.addAction(delay(0.4f));

            return wordAction;
        }

        private Action wordSelectAction(Array route) {
            float bWidth = SquareLetterBox.this.getWidth();
            float bHeight = SquareLetterBox.this.getHeight();

            // Same grid origin as setup and layoutLetters: startX centres the board horizontally
            // and startY is the top edge of the vertically centred board.
            final float startX = (bWidth - letterSize * boardWidth) / 2f;
            final float startY = bHeight - (bHeight - letterSize * boardHeight) / 2f;

            final float width = letterSize / 2;
            // Finger top-left target for tile (0,0) is the tile centre in the parent's
            // coordinates, shifted left by 10% of the finger's width. Example: box at (0,100),
            // startX 112.5, startY 500, letterSize 125 and a finger 150 wide give (160, 537.5).
            final Vector2 routeOrigin = new Vector2(SquareLetterBox.this.getX() + startX + width - getWidth() * 0.1f, SquareLetterBox.this.getY() + startY - width);
            GridPoint2 a = (GridPoint2) route.get(0);
            SequenceAction selectAction = new SequenceAction();
            // Jumps instantly to the first tile; y subtracts because rows grow downward while
            // stage y grows upward.
            selectAction.addAction(Actions.moveToAligned(routeOrigin.x + a.x * letterSize, routeOrigin.y - a.y * letterSize, Align.top | Align.left));
            selectAction.addAction(Actions.fadeIn(0.5f));
            if (selectLetters) {
                selectAction.addAction(run(() -> setLetterSelected(a.x, a.y, true)));
            }

            for (int j = 1; j < route.size; j++) {
                final GridPoint2 b = (GridPoint2) route.get(j);
                // Glides to each following tile over 0.8 s while, in parallel, the tile is
                // highlighted 0.5 s in, so it lights up as the finger arrives.
                selectAction.addAction(parallel(Actions
                        .moveToAligned(routeOrigin.x + b.x * letterSize, routeOrigin.y - b.y * letterSize, Align.top | Align.left, 0.8f, Easing.fingerMove), delay(0.5f, run(() -> {
                            if (selectLetters) {
                                setLetterSelected(b.x, b.y, true);
                            }
                        }))));

            }
            selectAction.addAction(delay(0.3f));
            selectAction.addAction(Actions.fadeOut(0.5f));
            return selectAction;
        }

        public void hide() {
            clearActions();
            addAction(Actions.fadeOut(0.5f));
        }

        @Override
        public void layout() {
            super.layout();
            // The finger is sized from 37% of the box height, so it scales with the board.
            setSizeX(SquareLetterBox.this.getHeight() * 0.37f, -1);
        }

        /**
         * Called on each player selection: hide clears any pending restart, so the loop resumes
         * only after 20 s without further input.
         */
        public void pause() {
            hide();
            addAction(delay(20.0f, run(() -> {
                routeWords();
            })));
        }

        @Override
        public void reset() {
            this.clearActions();
            setAlpha(0.0f);
            routes = null;
        }

        public void setup(List<WordStatus> words, boolean selectLetters) {
            reset();
            this.selectLetters = selectLetters;
            this.routes = new ArrayList<>();
            for (WordStatus wordStatus : words) {
                // Completed words are skipped, so the loop shows only words still to be found.
                if (!wordStatus.completed) {
                    routes.add(boardGrid.findSequence(wordStatus.word));
                }
            }
            routeWords();
        }

        private TutorialFinger() {
            super("tutorial-finger");

            // Untouchable and invisible at first, so it never takes touches meant for the tiles.
            setTouchable(Touchable.disabled);
            setAlpha(0.0f);
        }

    }

    /**
     * Character model of the board, reused across setups when the dimensions match; word paths are
     * looked up in it.
     */
    private Grid boardGrid;

    private int boardHeight;

    private int boardWidth;

    /**
     * Anchor for the adjacency check in trySelect; null when nothing is selected.
     */
    private Letter lastSelectedLetter;

    /**
     * Tiles indexed [row][column]; null where a cell is '_', lies beyond the word, or was already
     * removed.
     */
    private Letter[][] letterArray;

    private final LabelDrawLayer labelDrawLayer;

    /**
     * Side of one square tile, shared by layout and the tutorial's path math.
     */
    private float letterSize;

    private final TutorialFinger tutorial = new TutorialFinger();

    private final Image frame;

    /**
     * Last banner height seen, so only a real change rebuilds the tutorial path.
     */
    private float oldBannerHeight;

    public SquareLetterBox() {
        frame = new Image("letterboard-bg");
        addActor(frame);
        frame.setAlpha(0.6f);
        frame.setTouchable(Touchable.disabled);

        labelDrawLayer = new LabelDrawLayer();

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Every new touch starts a fresh selection; returning true keeps this listener
                // receiving the drag and release events of that touch.
                deselectAll(false);
                final Actor target = hit(x, y, true);
                if (target != null && target instanceof Letter) {
                    Letter letter = (Letter) target;
                    trySelect(letter);
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                final Actor target = hit(x, y, true);
                if (target != null && target instanceof Letter) {
                    Letter letter = (Letter) target;
                    trySelect(letter);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onTouchUp();
            }
        });

        // A banner height change can move the board, and the finger's actions hold absolute
        // positions, so the path is rebuilt whenever the height actually changes.
        AdManager.getInstance().registerBannerHeightChangeListener((height) -> {
            if (!MathUtils.isEqual(oldBannerHeight, height)) {
                oldBannerHeight = height;
                tutorial.routeWords();
            }
        });
    }

    private void deselectAll(boolean wrongWordSound) {
        // The wrong-word sound plays only for attempts of two or more letters; a single tap fails
        // silently.
        if (wrongWordSound && selectedLetters.size() > 1) {
            AudioManager.getInstance().playSound("wrong-word");
        }
        synchronized (selectedLetters) {
            for (int x = 0; x < boardWidth; x++) {
                for (int y = 0; y < boardHeight; y++) {
                    Letter cell = letterArray[y][x];
                    if (cell != null && cell.isSelected()) {
                        cell.setSelected(false, wrongWordSound);
                    }
                }
            }

            lastSelectedLetter = null;
            selectedLetters.clear();
        }
    }

    /**
     * Undoes the newest letter in both the view and the controller's word, then plays the select
     * sound for the new length, capped at 8; going from 4 letters to 3 plays letter-select-3.
     */
    private void deselectLast() {
        if (selectedLetters.size() > 0) {
            Letter lastLetter = selectedLetters.remove(selectedLetters.size() - 1);
            lastLetter.setSelected(false, false);
            gameController.removeLastLetter();
            int soundCount = Math.min(8, selectedLetters.size());
            AudioManager.getInstance().getSound("letter-select-" + soundCount).play(0.6f);
        }
    }

    private void freeLetter(Letter remove) {
        letterPool.free(remove);
    }


    /**
     * True when the target is the letter just before the newest one, meaning the player dragged
     * back one step.
     */
    private boolean isPreviouslySelected(Letter targetLetter) {
        return selectedLetters.size() > 1 && targetLetter == selectedLetters.get(selectedLetters.size() - 2);
    }

    private void layoutLetters() {
        float bWidth = getWidth();
        float bHeight = getHeight();

        float letterHeight = 0.4f * bHeight;

        // The tile size fits the board in both directions and is then capped at 40% of the box
        // height. Example: a 600x500 box with a 3x4 board gives min(200, 125) = 125, under the 200
        // cap.
        letterSize = Math.min((1 / (float) boardWidth) * bWidth, (1 / (float) boardHeight) * bHeight);
        letterSize = letterSize > letterHeight ? letterHeight : letterSize;
        float frameWidth = letterSize * boardWidth;
        float frameHeight = letterSize * boardHeight;

        float frameMargin = letterSize * 0.05f;

        // The frame is 5% of a tile larger than the board, so it extends slightly past the tiles.
        frame.setSize(frameWidth + frameMargin, frameHeight + frameMargin);
        frame.setPositionX(0.5f, 0.51f, Align.center);

        float startX = (bWidth - letterSize * boardWidth) / 2.0f;
        // startY is the top of the vertically centred board; in the example (500 - 500) / 2 = 0,
        // so it is 500, and row r starts at 500 - 125 * (r + 1).
        float startY = bHeight - (bHeight - letterSize * boardHeight) / 2.0f;
        for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
                Letter letter = letterArray[y][x];
                if (letter != null) {
                    letter.setSize(letterSize, letterSize);
                    letter.setPosition(letter.column * letterSize + startX, startY - letterSize * (letter.row + 1));
                    letter.setOrigin(Align.center);
                }
            }
        }
    }

    private void onTouchUp() {
        if (lastSelectedLetter != null) {
            if (selectedLetters.size() == 1) {
                // Counts consecutive single-letter releases. The fifth one shows the how-to
                // notification and restarts the count, while any longer attempt resets it.
                if (++simpleTaps >= 5) {
                    NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.instruction"));
                    simpleTaps = 0;
                }
            } else {
                simpleTaps = 0;
            }
            // The controller, fed letter by letter in selectLetter, decides completion; it is told
            // about the letters before removeSelectedLetters clears the list.
            if (gameController.checkWordCompletion()) {
                gameController.didRemoveLetters(selectedLetters);
                removeSelectedLetters();
            } else {
                deselectAll(selectedLetters.size() > 1);
            }
        }
    }

    private Letter removeLetter(int x, int y) {
        Letter removedLetter = letterArray[y][x];
        letterArray[y][x] = null;
        return removedLetter;
    }

    private void removeSelectedLetters() {
        synchronized (selectedLetters) {
            for (int x = 0; x < boardWidth; x++) {
                for (int y = 0; y < boardHeight; y++) {
                    Letter cell = letterArray[y][x];
                    if (cell != null && cell.isSelected()) {
                        // Tiles leave letterArray at once so later scans skip them, while the
                        // animation's callback returns each one to the pool.
                        cell.animateRemoval((l) -> freeLetter(l));
                        removeLetter(cell.column, cell.row);
                    }
                }
            }
            lastSelectedLetter = null;
            selectedLetters.clear();
        }
    }

    private void trySelect(Letter targetLetter) {
        tutorial.pause();
        // Dragging back onto the previous letter undoes the newest one and makes the previous
        // letter the anchor again.
        if (isPreviouslySelected(targetLetter)) {
            deselectLast();
            lastSelectedLetter = targetLetter;
        } else if (targetLetter.isSelected()) {
            // already part of the current word
        } else if (lastSelectedLetter != null) {
            int yDis = targetLetter.row - lastSelectedLetter.row;
            int xDis = targetLetter.column - lastSelectedLetter.column;
            // Accepts only the eight neighbours of the anchor, with row and column each differing
            // by at most one: (row 2, column 2) after (1,1) is accepted, (3,1) is not.
            if (yDis > -2 && yDis < 2 && xDis > -2 && xDis < 2) {
                selectLetter(targetLetter);
            }
        } else {
            // The first letter of a selection may be any tile.
            selectLetter(targetLetter);
        }
    }

    @Override
    public void clearSelection() {
        simpleTaps = 0;
        deselectAll(false);
    }

    @Override
    public void endTutorial() {
        tutorial.hide();
        // Clearing routes keeps the banner listener from restarting the finger.
        tutorial.routes = null;
    }

    @Override
    public void layout() {
        super.layout();
        layoutLetters();
    }

    /**
     * Each position must still hold a letter, because the result is used without a null check; the
     * tile is detached at once, with no animation.
     */
    public void removeLetters(List<GridPoint2> positions) {
        for (final GridPoint2 pos : positions) {
            Letter removed = removeLetter(pos.x, pos.y);
            removed.remove();
            freeLetter(removed);
        }
    }

    @Override
    public void reset() {
        simpleTaps = 0;
        for (Actor child : getChildren()) {
            // Only exact Letter children go back to the pool. clearChildren also drops the frame,
            // so it is added back.
            if (child.getClass() == Letter.class) {
                letterPool.free((Letter) child);
            }
        }
        clearChildren();
        addActor(frame);
        // The pool is emptied afterwards, which also discards the letters just freed.
        letterPool.clear();
        selectedLetters.clear();
        tutorial.reset();
        labelDrawLayer.clearLabels();
    }

    @Override
    public void selectLetter(Letter letter) {
        // Clears any rotation before marking the tile selected.
        letter.setRotation(0.0f);
        letter.setSelected(true, false);
        lastSelectedLetter = letter;
        gameController.addLetterToWord(letter);
        selectedLetters.add(letter);
        int soundCount = Math.min(8, selectedLetters.size());
        AudioManager.getInstance().getSound("letter-select-" + soundCount).play(0.6f);
    }

    /**
     * Selects a whole word along the path Grid finds, going through selectLetter so the controller
     * and sounds update as for manual input; every path cell must hold a letter.
     */
    public void selectWord(String word) {
        Array sequences = boardGrid.findSequence(word);
        for (Object element : sequences) {
            GridPoint2 pos = (GridPoint2) element;
            selectLetter(letterArray[pos.y][pos.x]);
        }
    }

    @Override
    public void setup(String word) {
        final Group parent = getParent();
        // The finger goes into the parent rather than this box, so reset's clearChildren leaves it
        // in place; the box must already have a parent.
        parent.addActor(tutorial);

        reset();

        //Setup Board
        boardWidth = (int) Math.sqrt(word.length());
        boardHeight = boardWidth;
        if (boardWidth * boardWidth < word.length()) {
            boardHeight++;
        }

        if (boardGrid != null && boardGrid.width == boardWidth && boardGrid.height == boardHeight) {
            boardGrid.reset();
        } else {
            boardGrid = new Grid(boardWidth, boardHeight);
        }
        letterArray = new Letter[boardHeight][boardWidth];

        float bWidth = getWidth();
        float bHeight = getHeight();

        float letterHeight = 0.4f * bHeight;

        letterSize = Math.min((1 / (float) boardWidth) * bWidth, (1 / (float) boardHeight) * bHeight);
        letterSize = letterSize > letterHeight ? letterHeight : letterSize;

        float startX = (bWidth - letterSize * boardWidth) / 2f;
        float startY = bHeight - (bHeight - letterSize * boardHeight) / 2f;
        for (int x = 0; x < boardWidth; x++) {
            for (int y = 0; y < boardHeight; y++) {
                // Characters fill the board row by row; '_' is stored in the grid but gets no
                // tile, which leaves a hole.
                int indexer = y * boardWidth + x;
                if (indexer < word.length()) {
                    char c = word.charAt(indexer);
                    boardGrid.set(x, y, c);
                    if (c != '_') {
                        final Letter letter = letterPool.obtain();
                        addActor(letter);
                        letter.setLabelDrawLayer(labelDrawLayer);
                        letter.setCharacter(c);
                        letter.row = y;
                        letter.column = x;
                        letter.setSize(letterSize, letterSize);
                        letter.setPosition(x * letterSize + startX, startY - letterSize * (y + 1));
                        letter.setOrigin(Align.center);
                        letterArray[y][x] = letter;
                    }
                }
            }
        }

    }

    @Override
    public void startTutorial(List<WordStatus> words, boolean selectLetters) {
        tutorial.setup(words, selectLetters);
    }
}
