/*
 * Tracks the bonus words a player finds beyond a level's required ones, per language, and pays
 * credits in stages. The single instance lives inside PlayerStatus and is reached through get(),
 * which loads the stage table from extra_words.json whenever that table is empty. Found words and
 * the current stage number are kept per language and saved through PlayerStatus.store(). The list
 * of words that count as extra is read lazily from a per-language asset by isExtraWord. Each stage
 * needs a number of found words, and collectReward pays that stage's reward and moves on, so the
 * stage counter and the total found count together decide progress.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.jalbevio.commons.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ExtraWords {

    /**
     * isAvailable accepts only languages listed here; for any other language isExtraWord and
     * isExtraWordFound answer false.
     */
    private static final Language[] AVAILABLE_LANGUAGES = new Language[0];
    /**
     * Stage table keyed by stage number; the lookups below use stages.size as the key of the last
     * stage, so they assume keys run from 1 to size without gaps.
     */
    private final transient IntMap<Stage> stages;
    private final Map<Language, List<String>> foundExtraWords;
    /**
     * Cache of each language's extra-word list, filled by readExtraWords on first use.
     */
    private final transient Map<Language, List<String>> availableExtraWords;
    /**
     * A missing entry means stage 1.
     */
    private final Map<Language, Integer> currentStage;

    public ExtraWords() {
        stages = new IntMap<Stage>();
        availableExtraWords = new HashMap<Language, List<String>>();
        foundExtraWords = new HashMap<Language, List<String>>();
        currentStage = new HashMap<Language, Integer>();
    }

    public static ExtraWords get() {
        ExtraWords extraWords = PlayerStatus.getInstance().getExtraWords();
        if (extraWords.stages.size == 0) {
            extraWords.readStages();
        }
        return extraWords;
    }

    private int getCurrentStage() {
        Language language = Localization.getInstance().getLanguage();
        return currentStage.containsKey(language) ? currentStage.get(language) : 1;
    }

    public static boolean isAvailable() {
        return isAvailable(Localization.getInstance().getLanguage());
    }

    /**
     * Reads levels/<code>.extra through Coder and upper-cases it, using Turkish rules for TR so
     * that i maps to dotted İ. It then splits on LF or CRLF and keeps each non-empty line,
     * trimmed.
     */
    private void readExtraWords(final Language language) {
        FileHandle file = Gdx.files.internal(String.format("levels/%s.extra", language.getCode()));

        Locale upperCaseLocale = Locale.ENGLISH;
        if (language == Language.TR)
            upperCaseLocale = new Locale("tr", "");

        String content = new Coder().decodeFile(file).toUpperCase(upperCaseLocale);
        String[] lines = content.split("\\r?\\n");

        List<String> words = new ArrayList<String>();
        for (String word : lines) {
            if (word != null && !word.isEmpty())
                words.add(word.trim());
        }

        availableExtraWords.put(language, words);
    }

    private void readStages() {
        JsonReader parser = new JsonReader();
        JsonValue parsed = parser.parse(Gdx.files.internal("extra_words.json"));

        JsonValue stage = parsed.child;
        while (stage != null) {
            // Each child's key is its stage number, holding that stage's "words" and "reward"
            // values.
            int level = Integer.parseInt(stage.name);
            int words = stage.get("words").asInt();
            int reward = stage.get("reward").asInt();
            stages.put(level, new Stage(words, reward));

            stage = stage.next;
        }
    }

    private void store() {
        PlayerStatus.getInstance().store();
    }

    /**
     * The reward is read before the stage is advanced, so it belongs to the stage just completed;
     * the credits go through addCredits, which saves and notifies listeners.
     */
    public int collectReward() {
        int reward = getReward();

        currentStage.put(Localization.getInstance().getLanguage(), getCurrentStage() + 1);
        PlayerStatus.getInstance().addCredits(reward);

        store();

        return reward;
    }

    /**
     * Subtracts the word quota of every finished stage from the total found. Example: quotas 5 and
     * 10, stage 3, 17 found gives 17 - 5 - 10 = 2. Finished stages past the end of the table reuse
     * the last stage's quota.
     */
    public int getCurrentlyCollectedWords() {
        int stage = getCurrentStage();
        int currentlyFound = getTotalFoundExtraWords();
        for (int i = 1; i < stage; ++i) {
            int words;
            if (i > stages.size)
                words = stages.get(stages.size).words;
            else
                words = stages.get(i).words;

            currentlyFound -= words;
        }

        return currentlyFound;
    }

    public int getCurrentlyRequiredWords() {
        int stage = getCurrentStage();
        // Clamps any stage past the table to the last entry, so the final quota and reward repeat
        // for every later stage.
        if (!stages.containsKey(stage) || stage > stages.size) {
            stage = stages.size;
        }
        return stages.get(stage).words;
    }

    public int getReward() {
        int stage = getCurrentStage();
        if (!stages.containsKey(stage) || stage > stages.size) {
            stage = stages.size;
        }
        return stages.get(stage).reward;
    }

    public int getTotalFoundExtraWords() {
        Language language = Localization.getInstance().getLanguage();
        if (foundExtraWords.containsKey(language))
            return foundExtraWords.get(language).size();
        return 0;
    }

    public boolean isExtraWord(String word) {
        Language language = Localization.getInstance().getLanguage();
        if (isAvailable(language)) {
            if (!availableExtraWords.containsKey(language))
                readExtraWords(language);

            return availableExtraWords.get(language).contains(word);
        }
        return false;
    }

    public boolean isExtraWordFound(String word) {
        Language language = Localization.getInstance().getLanguage();
        // Creates an empty list as a side effect, even when the language is not available.
        if (!foundExtraWords.containsKey(language))
            foundExtraWords.put(language, new ArrayList<String>());
        return isAvailable(language) && foundExtraWords.get(language).contains(word);
    }

    public void setNewExtraWord(String word) {
        Language language = Localization.getInstance().getLanguage();
        if (!foundExtraWords.containsKey(language))
            foundExtraWords.put(language, new ArrayList<String>());
        foundExtraWords.get(language).add(word);

        store();
    }

    /**
     * True once the words collected since the last payout reach the current quota; callers then
     * use collectReward.
     */
    public boolean shouldReward() {
        return getCurrentlyCollectedWords() >= getCurrentlyRequiredWords();
    }

    public static boolean isAvailable(Language language) {
        return ListUtils.contains(AVAILABLE_LANGUAGES, language);
    }

    public static class Stage {

        public final int words;
        public final int reward;

        public Stage(int words, int reward) {
            this.words = words;
            this.reward = reward;
        }
    }
}
