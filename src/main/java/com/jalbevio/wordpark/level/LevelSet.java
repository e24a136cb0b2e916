/*
 * Ordered list of one language's levels addressed by 1-based number; getLevel returns null outside
 * 1 to the level count.
 */
package com.jalbevio.wordpark.level;

import com.jalbevio.commons.localization.Language;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LevelSet implements Iterable<Level> {
	public List<Level> levels = new ArrayList<Level>();
	public Language language;

	public Level getLevel(final int nr) {
		if (nr <= 0 || nr > this.getLevelCount()) { return null; }
		return this.levels.get(nr - 1);
	}

	public int getLevelCount() {
		return this.levels.size();
	}

	@Override
	public Iterator<Level> iterator() {
		return this.levels.iterator();
	}

	@Override
	public String toString() {
		return "LevelSet: " + this.language;
	}

	/**
	 * Sets each level's number to its 1-based position, which getNr and Level.toString then
	 * report.
	 */
	public void updateLevelNrs() {
		final int levelCount = this.getLevelCount();
		for (int i = 1; i <= levelCount; i++) {
			final Level level = this.getLevel(i);
			if (level != null) {
				level.setNr(i);
			}
		}
	}

	protected LevelSet() {}

	public LevelSet(final Language language) {
		this.language = language;
	}
}
