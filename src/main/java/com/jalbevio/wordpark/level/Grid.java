/*
 * Holds a width-by-height board of characters with each cell linked to its up to eight surrounding
 * cells, and searches it for words spelled along chains of touching cells that never revisit a
 * cell. findSequence returns one chain, found by a scan from a random corner and neighbours tried
 * in random order. findPossibleSolutions collects every chain for a word. '_' marks an empty cell,
 * and reset and removeSequence write it back. Cells and their links exist only after resize or a
 * sizing constructor, so get, set and fill need one of those first.
 */
package com.jalbevio.wordpark.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;

import java.util.Iterator;

public class Grid {
	private static class GridElement {
		public int				x;
		public int				y;
		// clockwise from top-left: 0 top-left, 1 top, 2 top-right, 3 right, 4 bottom-right, 5 bottom, 6 bottom-left, 7 left
		public GridElement[]	neighbours;
		public char				value;

		public GridElement(final int x, final int y) {
			this.x = x;
			this.y = y;
			this.neighbours = new GridElement[8];
			this.value = '_';
		}
	}

	private GridElement[][]	grid;
	public int				width;
	public int				height;

	public Grid() {
		this.grid = new GridElement[0][0];
	}

	/**
	 * Depth-first search that branches on every matching unvisited neighbour, copying path per
	 * branch so sibling branches never share cells. It returns true only for an empty str, so a
	 * complete path is appended by the caller whose step matched the last letter, and deeper
	 * levels return false so no partial path is stored.
	 */
	private boolean findPossibleSolutionRec(final GridElement elem, final String str, final Array<GridPoint2> path, final Array<Array<GridPoint2>> sequences) {
		if (str.length() == 0) { return true; }

		final char chr = str.charAt(0);
		final String cache = str.substring(1);

		for (final GridElement neighbour : new Array<GridElement>(elem.neighbours)) {
			if (neighbour == null) {
				continue;
			}
			if (neighbour.value != chr) {
				continue;
			}
			final GridPoint2 gp = new GridPoint2(neighbour.x, neighbour.y);
			// Passing false compares by equals, since each step builds a new GridPoint2.
			if (path.contains(gp, false)) {
				continue;
			}
			final Array<GridPoint2> localPath = new Array<GridPoint2>(path);
			localPath.add(gp);

			final boolean found = findPossibleSolutionRec(neighbour, cache, localPath, sequences);
			if (found) {
				sequences.add(localPath);
			}
		}
		return false;
	}

	/**
	 * Backtracking search for one chain over a single shared path, trying neighbours in shuffled
	 * order so repeated searches can pick different chains; it stops at the first full match and
	 * otherwise leaves path as it found it.
	 */
	private boolean findSequenceRec(final GridElement elem, final String str, final Array<GridPoint2> path) {
		if (str.length() == 0) { return true; }

		final char chr = str.charAt(0);
		final String cache = str.substring(1);
		final Array<GridElement> neighbours = new Array<GridElement>(elem.neighbours);
		neighbours.shuffle();

		for (final GridElement neighbour : neighbours) {
			if (neighbour == null) {
				continue;
			}
			if (neighbour.value != chr) {
				continue;
			}
			final int cut = path.size;
			final GridPoint2 gp = new GridPoint2(neighbour.x, neighbour.y);
			if (path.contains(gp, false)) {
				continue;
			}
			path.add(gp);
			if (findSequenceRec(neighbour, cache, path)) { return true; }
			// Drops gp; a failed deeper call has already undone its own additions, so only this
			// one entry remains to remove.
			path.removeRange(cut, path.size - 1);
		}
		return false;
	}

	/**
	 * str is read row by row and needs at least width * height characters; in a 3-by-2 grid cell
	 * (2, 1) takes index 1 * 3 + 2 = 5.
	 */
	public void fill(final String str) {
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				final int i = y * this.width + x;
				this.set(x, y, str.charAt(i));
			}
		}
	}

	/**
	 * Every cell holding the first letter seeds its own path, so one word may yield several
	 * chains, or an empty array when none fits.
	 */
	public Array<Array<GridPoint2>> findPossibleSolutions(final String str) {
		final Array<Array<GridPoint2>> sequences = new Array<Array<GridPoint2>>();
		final char chr = str.charAt(0);
		final String cache = str.substring(1);
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < this.height; y++) {
				if (this.grid[x][y].value != chr) {
					continue;
				}
				final Array<GridPoint2> path = new Array<GridPoint2>();
				path.add(new GridPoint2(this.grid[x][y].x, this.grid[x][y].y));
				this.findPossibleSolutionRec(this.grid[x][y], cache, path, sequences);
			}
		}
		return sequences;
	}

	public Array<GridPoint2> findSequence(final String str) {
		final Array<GridPoint2> path = new Array<GridPoint2>();
		final char chr = str.charAt(0);
		final String cache = str.substring(1);
		// scan either from the top-left or from the bottom-right corner
		final int ox = MathUtils.randomBoolean() ? 0 : this.width - 1;
		final int oy = MathUtils.randomBoolean() ? 0 : this.height - 1;
		// ox and oy are picked independently, so the scan can begin at any of the four corners;
		// |ox - x| runs forward from 0 or backward from width - 1, and likewise for y.
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				final int xx = Math.abs(ox - x);
				final int yy = Math.abs(oy - y);
				final GridElement elem = this.grid[xx][yy];
				if (elem.value != chr) {
					continue;
				}
				final int cut = path.size;
				path.add(new GridPoint2(elem.x, elem.y));
				if (this.findSequenceRec(this.grid[xx][yy], cache, path)) { return path; }
				path.removeRange(cut, path.size - 1);
			}
		}
		// Reached only when no start cell leads to a full chain; each failed start removed its own
		// entry, so the path returned is empty.
		return path;
	}

	public char get(final int x, final int y) {
		return this.grid[x][y].value;
	}

	public void removeSequence(final Array<GridPoint2> sequence) {
		for (final GridPoint2 p : sequence) {
			this.grid[p.x][p.y].value = '_';
		}
	}

	public void reset() {
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				this.grid[x][y].value = '_';
			}
		}
	}

	/**
	 * Replaces every cell, so earlier contents are lost; linking waits for a second pass because
	 * each cell points at cells the first pass creates later.
	 */
	public void resize(final int width, final int height) {
		this.width = width;
		this.height = height;
		this.grid = new GridElement[width][height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				this.grid[x][y] = new GridElement(x, y);
			}
		}
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				this.grid[x][y].neighbours[0] = x > 0 && y > 0 ? this.grid[x - 1][y - 1] : null;
				this.grid[x][y].neighbours[1] = y > 0 ? this.grid[x][y - 1] : null;
				this.grid[x][y].neighbours[2] = x < width - 1 && y > 0 ? this.grid[x + 1][y - 1] : null;
				this.grid[x][y].neighbours[3] = x < width - 1 ? this.grid[x + 1][y] : null;
				this.grid[x][y].neighbours[4] = x < width - 1 && y < height - 1 ? this.grid[x + 1][y + 1] : null;
				this.grid[x][y].neighbours[5] = y < height - 1 ? this.grid[x][y + 1] : null;
				this.grid[x][y].neighbours[6] = x > 0 && y < height - 1 ? this.grid[x - 1][y + 1] : null;
				this.grid[x][y].neighbours[7] = x > 0 ? this.grid[x - 1][y] : null;
			}
		}
	}

	public void set(final int x, final int y, final char chr) {
		this.grid[x][y].value = chr;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				sb.append(this.grid[x][y].value);
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Deep copy: new cells take the blueprint's characters and are linked among themselves, so
	 * changing the copy leaves the blueprint untouched.
	 */
	public Grid(final Grid blueprint) {
		this.width = blueprint.width;
		this.height = blueprint.height;
		this.grid = new GridElement[this.width][this.height];
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				this.grid[x][y] = new GridElement(x, y);
				this.grid[x][y].value = blueprint.get(x, y);
			}
		}
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				this.grid[x][y].neighbours[0] = x > 0 && y > 0 ? this.grid[x - 1][y - 1] : null;
				this.grid[x][y].neighbours[1] = y > 0 ? this.grid[x][y - 1] : null;
				this.grid[x][y].neighbours[2] = x < this.width - 1 && y > 0 ? this.grid[x + 1][y - 1] : null;
				this.grid[x][y].neighbours[3] = x < this.width - 1 ? this.grid[x + 1][y] : null;
				this.grid[x][y].neighbours[4] = x < this.width - 1 && y < this.height - 1 ? this.grid[x + 1][y + 1] : null;
				this.grid[x][y].neighbours[5] = y < this.height - 1 ? this.grid[x][y + 1] : null;
				this.grid[x][y].neighbours[6] = x > 0 && y < this.height - 1 ? this.grid[x - 1][y + 1] : null;
				this.grid[x][y].neighbours[7] = x > 0 ? this.grid[x - 1][y] : null;
			}
		}
	}

	public Grid(final int width, final int height) {
		this.resize(width, height);
	}
}
