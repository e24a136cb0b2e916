/*
 * Holds one level's words, kept sorted shortest first with equal lengths in alphabetical order,
 * plus an optional board string, a star count and the level's number within its set.
 */
package com.jalbevio.wordpark.level;

import java.util.Arrays;
import java.util.Comparator;

public class Level {
	public static class WordComparator implements Comparator<String> {
		@Override
		public int compare(final String first, final String second) {
			if (first.length() > second.length()) { return 1; }
			if (first.length() < second.length()) { return -1; }
			return first.compareTo(second);
		}
	}

	public static Level create(final String[] words) {
		return Level.create(null, words, 0);
	}

	public static Level create(final String board, final String[] words) {
		return Level.create(board, words, 0);
	}

	/**
	 * Arrays.sort works on the caller's array itself, since words keeps the same reference.
	 */
	public static Level create(final String board, final String[] words, final int stars) {
		final Level result = new Level();
		result.board = board;
		result.words = words;
		result.setStars(stars);
		Arrays.sort(result.words, new WordComparator());
		return result;
	}

	private String		board;
	private int			level;
	private int			stars;
	private String[]	words;

	public String getBoard() {
		return this.board;
	}

	/**
	 * After sorting this is the longest word, the alphabetically last one when several share that
	 * length.
	 */
	public String getCharacters() {
		return this.words[this.words.length - 1];
	}

	public int getNr() {
		return this.level;
	}

	public int getStars() {
		return this.stars;
	}

	public String[] getWords() {
		return this.words;
	}

	public void setNr(final int nr) {
		this.level = nr;
	}

	/**
	 * Stars are capped at the length of the last word, so 7 stars with a five-letter last word
	 * become 5.
	 */
	public void setStars(final int stars) {
		this.stars = Math.min(stars, this.words[this.words.length - 1].length());
	}

	@Override
	public String toString() {
		// A number of 0 means the level set has not numbered this level.
		if (this.level > 0) { return String.format("Level %d: %s", this.level, Arrays.toString(this.words)); }
		return String.format("Level: %s", Arrays.toString(this.words));
	}
}
