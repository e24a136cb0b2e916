package com.jalbevio.wordpark.status;

/**
 * One word of a level as the player has it: how many of its letters hints revealed, and whether
 * it was found.
 */
public class WordStatus {

    public String word;
    public int hints;
    public boolean completed;

    public WordStatus(String word) {
        this.word = word;
    }
}
