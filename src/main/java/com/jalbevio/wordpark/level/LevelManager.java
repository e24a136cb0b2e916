/*
 * Single shared instance that loads the level set for the current language and game mode and maps
 * the player's level positions to stored level numbers. Sets come from internal files named by
 * mode and language code and are cached per language, and a change of mode empties the cache. From
 * chapter 4 on, positions inside a chapter are shuffled with the account's random seed, giving
 * each account its own fixed order. Positions mapped past the level count are skipped by counting
 * them as ignored levels.
 */
package com.jalbevio.wordpark.level;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectMap;


import java.util.Random;

public class LevelManager implements Localizable {
	private static LevelManager instance;

	public static LevelManager getInstance() {
		if (LevelManager.instance == null) {
			LevelManager.instance = new LevelManager();
		}
		return LevelManager.instance;
	}

	private LevelSet					activeLevelSet;
	private GameMode					gameMode;
	private final ObjectMap<Language, LevelSet>	loadedLevelSets			= new ObjectMap<Language, LevelSet>();
	/**
	 * Position to stored level number; a position without an entry maps to itself.
	 */
	private final IntIntMap						shuffledLevels			= new IntIntMap();
	private int									ignoredLevels;
	private int									lastCheckedIgnoredLevelsLevel;

	/**
	 * Fisher-Yates shuffle of the chapter's own numbers, so no level leaves its chapter; chapter 4
	 * permutes 21 to 30 among positions 21 to 30.
	 */
	private void addRandomLevels(final int firstLevelOfChapter, final int lastLevelOfChapter, final Random random) {
		final int count = lastLevelOfChapter - firstLevelOfChapter + 1;
		final int[] levels = new int[count];
		for (int i = levels.length - 1; i >= 0; i--) {
			levels[i] = firstLevelOfChapter + i;
		}

		for (int i = levels.length - 1; i >= 0; i--) {
			final int j = random.nextInt(i + 1);
			final int swap = levels[i];
			levels[i] = levels[j];
			levels[j] = swap;
		}

		for (int i = levels.length - 1; i >= 0; i--) {
			this.shuffledLevels.put(firstLevelOfChapter + i, levels[i]);
		}
	}

	private void findIgnoredLevels(final int levelNr) {
		this.ignoredLevels = 0;
		final int levelCount = this.getActiveLevelSet().getLevelCount();
		if (levelNr >= levelCount) { return; }
		// The bound grows with each ignored entry, so every skipped slot pulls one more position
		// into the scan.
		for (int i = 0; i <= levelNr + this.ignoredLevels; i++) {
			final int level = this.shuffledLevels.get(i, i);
			if (level >= levelCount) {
				this.ignoredLevels++;
			}
		}
	}

	private LevelSet getActiveLevelSet() {
		if (this.activeLevelSet == null) {
			this.loadLevelSet(Localization.getInstance().getLanguage(), Settings.getInstance().getGameMode());
		}
		return this.activeLevelSet;
	}

	private void loadLevelSet(final Language language, final GameMode gameMode) {
		this.lastCheckedIgnoredLevelsLevel = -1;
		if (this.gameMode != gameMode) {
			this.gameMode = gameMode;
			this.loadedLevelSets.clear();
		}
		if (this.loadedLevelSets.containsKey(language)) {
			this.activeLevelSet = this.loadedLevelSets.get(language);
		} else {
			final String fileName = String.format("levels/%s/%s.levels", gameMode == GameMode.CrossWord ? "crossword" : "board", language.getCode());
			final FileHandle file = Gdx.files.internal(fileName);
			if (!file.exists()) { throw new RuntimeException("LevelSet not found: " + fileName); }
			this.activeLevelSet = StorageManager.getInstance().get(LevelSet.class, file);
			this.activeLevelSet.updateLevelNrs();
			this.loadedLevelSets.put(language, this.activeLevelSet);
		}
	}

	private LevelManager() {
		final AccountData accountData = AccountData.getInstance();
		// A seed is made only for an unregistered account lacking one; reshuffleLevels then reads
		// it and, through getLevelCount, loads the active level set.
		if (accountData.getRandomSeed() <= 0 && !AccountManager.getInstance().isRegistered()) {
			accountData.generateRandomSeed();
		}
		this.reshuffleLevels();
	}

	public int getLevelCount() {
		return this.getActiveLevelSet().getLevelCount();
	}

	public Level getLevelData(final int levelNr) {
		final int realLevelNr = this.getOriginalLevelNr(levelNr);
		return this.getActiveLevelSet().getLevel(realLevelNr);
	}

	public int getOriginalLevelNr(int levelNr) {
		if (levelNr < this.getActiveLevelSet().getLevelCount() && !Debug.isSuperUser()) {
			// Ignored levels are recomputed when the position differs from the last call, or after a
			// reshuffle or a level set load.
			if (this.lastCheckedIgnoredLevelsLevel != levelNr) {
				this.lastCheckedIgnoredLevelsLevel = levelNr;
				this.findIgnoredLevels(levelNr);
			}
			// Shifts past the ignored slots before reading the map; super users and positions at
			// or above the level count keep their own number.
			levelNr = this.shuffledLevels.get(levelNr + this.ignoredLevels, levelNr);
		}
		return levelNr;
	}

	@Override
	public void onLanguageChanged(final Language language) {
		this.loadLevelSet(language, Settings.getInstance().getGameMode());
	}

	public void reshuffleLevels() {
		this.shuffledLevels.clear();
		this.lastCheckedIgnoredLevelsLevel = -1;
		final long seed = AccountData.getInstance().getRandomSeed();
		// Without a positive seed the map stays empty and every position maps to itself.
		if (seed <= 0) { return; }
		final Random random = new Random(seed);
		// Positions 0 to 20 cover chapters 1 to 3, which keep their order.
		for (int i = 0; i <= 20; i++) {
			this.shuffledLevels.put(i, i);
		}
		// The last chapter can reach past the level count: 45 levels put position 44 in chapter 6,
		// whose shuffle spans 41 to 60, and findIgnoredLevels skips positions mapped above the
		// count.
		final int finalLevel = Chapters.getChapterForLevel(this.getLevelCount() - 1);
		for (int i = 4; i <= finalLevel; i++) {
			final int firstLevelOfChapter = Chapters.getFirstLevelOfChapter(i);
			this.addRandomLevels(firstLevelOfChapter, firstLevelOfChapter + Chapters.getLevelCountOfChapter(i) - 1, random);
		}
	}
}
