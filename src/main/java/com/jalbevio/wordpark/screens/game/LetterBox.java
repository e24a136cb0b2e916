/*
 * LetterBox is an abstract container for a game's loose letters. It shares with subclasses a pool
 * of non-fixed letters, the list of selected letters and a tap counter, and Letter.hit reads
 * getSelectedCount to size its touch area.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LetterBox extends BaseWidgetGroup {
    static final boolean ALLOW_UNDO = true;

    /**
     * The screen is looked up at construction, so GameScreen must already be registered.
     */
    final GameScreen gameController = ScreenManager.getInstance().getScreen(GameScreen.class);

    final Pool<Letter> letterPool = new Pool<Letter>() {
        @Override
        protected Letter newObject() {
            // Pooled letters have no particle pool, so they play no completion burst.
            return new Letter(false, null);
        }
    };

    /**
     * The list is wrapped for synchronized access; its size is read from Letter.hit.
     */
    final List<Letter> selectedLetters = Collections.synchronizedList(new ArrayList<>());

    int simpleTaps;

    LetterBox() {}

    public abstract void clearSelection();

    public abstract void endTutorial();

    @Override
    public abstract void reset();

    public abstract void selectLetter(Letter letter);

    public abstract void setup(String extendedLetters);

    public abstract void startTutorial(final List<WordStatus> statuses, final boolean allowSwipe);

    protected int getSelectedCount() {
        return selectedLetters.size();
    }

}
