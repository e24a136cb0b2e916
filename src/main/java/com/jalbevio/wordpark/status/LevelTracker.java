/*
 * Plain record of one played level: its number and language, the time taken, hints, shuffles, and
 * credits at the start, spent and at the end; completeLevel passes it to Events.levelEnded.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Language;

public class LevelTracker {

    public int level;
    public float duration;
    public Language language;
    public int hintsUsed;
    public int shuffles;
    public int creditsUsed;
    public int startCredits;
    public int endCredits;

    public LevelTracker(int level, Language language, int startCredits) {
        this.level = level;
        this.language = language;
        this.startCredits = startCredits;
    }

    public LevelTracker() {
    }
}
