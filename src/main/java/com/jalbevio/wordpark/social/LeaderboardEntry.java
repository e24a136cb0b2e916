/*
 * Holds one leaderboard row with a level per game language, and orders rows from highest to lowest
 * level.
 */
package com.jalbevio.wordpark.social;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;

import java.util.HashMap;
import java.util.Map;

public final class LeaderboardEntry implements Comparable<LeaderboardEntry> {

	public String userId;
	public String facebookId;
	public String name;
	/**
	 * Levels keyed by language; when none are stored, getLevel reports 1.
	 */
	private Map<Language, Integer> level;
	
	public int getLevel() {
		if (level == null || level.size() == 0) {
			return 1;
		}
		Language language = Localization.getInstance().getLanguage();
		if (level.containsKey(language)) {
			return level.get(language);
		}
		
		// If the current language is not included, just return the first available one
		return level.values().iterator().next();
	}
	
	/**
	 * Stores the level under the current language and creates the map on first use; the other
	 * languages keep their values.
	 */
	public void setLevel(int level) {
		if (this.level == null) {
			this.level = new HashMap<>();
		}
		this.level.put(Localization.getInstance().getLanguage(), level);
	}
	
	@Override
	public String toString() {
		return String.format("%d: %s (%s, %s)", getLevel(), name, userId, facebookId);
	}

	@Override
	public int compareTo(LeaderboardEntry other) {
		// Higher levels sort first: when this entry has 12 and the other has 5, the result is 5 -
		// 12 = -7, so this entry comes before the other.
		return other.getLevel() - getLevel();
	}
}
