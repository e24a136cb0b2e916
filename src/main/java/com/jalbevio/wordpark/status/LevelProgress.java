/*
 * Holds one language's state inside a level: the level number, board, letters, stars, per-word
 * completion and removed letter cells. startLevel copies everything from the level data and saves.
 * setLevel only moves the number and clears the words, then lets PlayerStatus save and notify
 * listeners. isLevelStarted tells whether the saved words still match the level data, so a stale
 * record can be detected before resuming.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.level.LevelManager;

import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.List;

import com.jalbevio.commons.util.StringUtils;

public class LevelProgress {

    public Language language;
    private int level;
    private String board;
    private String characters;
    private int stars;
    private final List<WordStatus> words;
    private final List<GridPoint2> removedLetters;

    private LevelProgress() {
        // Levels count from 1.
        level = 1;
        words = new ArrayList<WordStatus>();
        removedLetters = new ArrayList<GridPoint2>();
    }

    private void reportLevelProgressChanged() {
        PlayerStatus.getInstance().reportLevelProgressChanged(this);
    }

    /**
     * Saves only when the word actually changes state.
     */
    public void completeWord(WordStatus wordStatus) {
        if (!wordStatus.completed) {
            wordStatus.completed = true;
            store();
        }
    }

    public WordStatus findWord(String word) {
        for (WordStatus andWord : words) {
            if (andWord.word.equalsIgnoreCase(word)) {
                return andWord;
            }
        }

        return null;
    }

    public String getBoard() {
        return board;
    }

    public String getCharacters() {
        return characters;
    }

    public List<GridPoint2> getRemovedLetters() {
        return removedLetters;
    }

    public int getStars() {
        return stars;
    }

    public List<WordStatus> getWordStatuses() {
        return words;
    }

    /**
     * Negative indexes are clamped to the first word; indexes past the end give null.
     */
    public WordStatus getWordStatus(int index) {
        if (index >= words.size())
            return null;

        return words.get(Math.max(0, index));
    }

    /**
     * An empty word list, as after reset or setLevel, counts as completed.
     */
    public boolean isLevelCompleted() {
        for (WordStatus word : words) {
            if (!word.completed)
                return false;
        }
        return true;
    }

    /**
     * Requires the same board, the same number of words and every level word present, compared
     * ignoring case.
     */
    public boolean isLevelStarted() {
        Level levelData = LevelManager.getInstance().getLevelData(level);
        if (!StringUtils.equals(board, levelData.getBoard()))
            return false;

        String[] levelWords = levelData.getWords();
        if (words.size() != levelWords.length)
            return false;

        for (String word : levelWords) {
            boolean found = false;
            for (WordStatus status : words) {
                if (status.word.equalsIgnoreCase(word)) {
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;
        }

        return true;
    }

    /**
     * Neither letter method saves; callers call store() afterwards.
     */
    public void removeLetter(int x, int y) {
        removedLetters.add(new GridPoint2(x, y));
    }

    public void removeLetters(List<GridPoint2> letters) {
        removedLetters.addAll(letters);
    }

    /**
     * Clears only the words; the board, characters and removed letters stay.
     */
    public void reset() {
        words.clear();
    }

    public void setLevel(int level) {
        this.level = level;
        reset();

        reportLevelProgressChanged();
    }

    public void startLevel(int level) {
        startLevel(level, LevelManager.getInstance().getLevelData(level));
    }

    public void store() {
        PlayerStatus.getInstance().store();
    }

    /**
     * Every word starts uncompleted, and removed letters are cleared before the single save.
     */
    public void startLevel(int level, Level data) {
        this.level = level;
        board = data.getBoard();
        characters = data.getCharacters();
        stars = data.getStars();

        words.clear();
        removedLetters.clear();

        for (String word : data.getWords()) {
            words.add(new WordStatus(word));
        }

        store();
    }

    public LevelProgress(Language language) {
        this();
        this.language = language;
    }

    public int level() {
        return level;
    }
}
