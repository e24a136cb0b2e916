/*
 * Maps 1-based level numbers to chapters and back: chapters 1 to 5 end at levels 5, 10, 20, 30 and
 * 40, and every later chapter holds 20 levels. It also computes the reward for finishing a
 * chapter. It also decides whether a level closes its chapter, which never pays out once the
 * player status reports every level done.
 */
package com.jalbevio.wordpark.level;

import com.jalbevio.wordpark.status.PlayerStatus;

public final class Chapters {
	private static final int	FIRST_CHAPTER_REWARD	= 20;
	private static final int	LAST_CHAPTER			= 28;
	private static final int	LAST_CHAPTER_REWARD		= 100;

	public static int getChapterCompleteReward(final int chapter) {
		// interpolated between the first and last reward, rounded down to a multiple of 5
		return (int) (chapter * ((LAST_CHAPTER_REWARD - FIRST_CHAPTER_REWARD) / (float) LAST_CHAPTER) + FIRST_CHAPTER_REWARD) / 5 * 5;
	}

	public static int getChapterCount() {
		final int levelCount = LevelManager.getInstance().getLevelCount();
		return getChapterForLevel(levelCount);
	}

	public static int getChapterForLevel(final int levelNr) {
		if (levelNr > 40) {
			// Example: level 41 gives ceil(1 / 20 + 5) = 6 and level 61 gives ceil(21 / 20 + 5) =
			// 7, matching chapter 6 ending at level 60.
			return (int) Math.ceil((levelNr - 40) / (float) (5 + 15) + 5);
		}
		// Zero and negative numbers fall into chapter 1.
		if (levelNr <= getLastLevelOfChapter(1)) { return 1; }
		if (levelNr <= getLastLevelOfChapter(2)) { return 2; }
		if (levelNr <= getLastLevelOfChapter(3)) { return 3; }
		if (levelNr <= getLastLevelOfChapter(4)) { return 4; }
		if (levelNr <= getLastLevelOfChapter(5)) { return 5; }
		return 1;
	}

	public static int getFirstLevelOfChapter(final int nr) {
		if (nr == 1) { return 1; }
		return getLastLevelOfChapter(nr - 1) + 1;
	}

	public static int getLevelCountOfChapter(final int nr) {
		final int last = getLastLevelOfChapter(nr);
		return nr == 1 ? last : last - getLastLevelOfChapter(nr - 1);
	}

	private static int getLastLevelOfChapter(final int nr) {
		switch (nr) {
			case 1:
				return 5;
			case 2:
				return 10;
			case 3:
				return 20;
			case 4:
				return 30;
			case 5:
				return 40;
			default:
				return 40 + (nr - 5) * 20;
		}
	}

	public static boolean shouldRewardChapterComplete(final int levelNr) {
		if (PlayerStatus.getInstance().hasCompletedAllLevels()) { return false; }
		final int chapter = getChapterForLevel(levelNr);
		final int lastLevelOfChapter = getLastLevelOfChapter(chapter);
		return levelNr == lastLevelOfChapter;
	}
}
