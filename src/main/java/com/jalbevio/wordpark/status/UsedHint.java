package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Language;

import java.util.Arrays;

/**
 * The hints used on one level of one language, counted per word.
 */
public class UsedHint {

    public Language language;
    public int level;
    private int[] hints = new int[0];

    public UsedHint(Language language, int level) {
        this.language = language;
        this.level = level;
    }

    /** Sizes the per-word counts to the level's word count, keeping the counts there are. */
    public void setWordCount(int wordCount) {
        if (hints.length != wordCount) {
            hints = Arrays.copyOf(hints, wordCount);
        }
    }

    public void addHintsForWord(int word, int count) {
        hints[word] += count;
    }
}
