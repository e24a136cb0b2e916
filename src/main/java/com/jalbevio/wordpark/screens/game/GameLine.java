/*
 * Draws the trail from the selected letters to the finger as a smooth curve. Letter centres are
 * stored in stage coordinates; the touch point arrives in screen coordinates and is flipped using
 * the screen height that layout records. Every change rebuilds a Catmull-Rom spline, samples it
 * into a path and hands that path to the CurvedLineDrawer. While disabled, adds, removals, drags
 * and clears are all ignored.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.wordpark.util.CurvedLineDrawer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;

public class GameLine {
	/**
	 * Number of points sampled along the spline on each rebuild.
	 */
	private static final int LINE_SAMPLES = 70;
	private final Array letterPoints = new Array();
	private final CatmullRomSpline<Vector2> spline = new CatmullRomSpline<>();
	private final Array path = new Array();
	private final CurvedLineDrawer lineDrawer;
	private Vector2 touchPoint;
	private float topY;
	private boolean enabled = true;

	public GameLine() {
		lineDrawer = new CurvedLineDrawer("img/line.png");
	}

	/**
	 * The path is emptied first, so with no letters, or before the first drag, the drawer receives
	 * an empty path.
	 */
	private void updatePath() {
		path.clear();

		if (letterPoints.size > 0 && touchPoint != null) {
			// First letter and touch point are repeated as outer control points
			int pc = letterPoints.size + 3;
			// With two letters L0, L1 and touch T the array is L0, L0, L1, T, T; the spline only
			// spans between the second and second-to-last points, so doubling the ends makes it
			// start exactly at the first letter and finish at the touch.
			Vector2[] controlPoints = new Vector2[pc];
			controlPoints[0] = (Vector2) letterPoints.get(0);
			for (int i = 0; i < letterPoints.size; i++)
				controlPoints[i + 1] = (Vector2) letterPoints.get(i);
			controlPoints[pc - 2] = touchPoint;
			controlPoints[pc - 1] = touchPoint;
			spline.set(controlPoints, false);

			// t runs from 0 to 1 inclusive in 69 steps; each sample gets a new Vector2 because
			// path keeps the objects.
			for (int i = 0; i < LINE_SAMPLES; i++)
				path.add(spline.valueAt(new Vector2(), i / (float) (LINE_SAMPLES - 1)));
		}

		lineDrawer.update(path);
	}

	public void addLetter(Letter letter) {
		if (enabled) {
			letterPoints.add(letter.localToStageCoordinates(new Vector2(letter.getWidth() / 2, letter.getHeight() / 2)));
			updatePath();
		}
	}

	public void clearLine() {
		if (enabled) {
			letterPoints.clear();
			touchPoint = null;
			updatePath();
		}
	}

	public void dispose() {
		lineDrawer.dispose();
	}

	public void draw(Batch batch) {
		lineDrawer.draw(batch);
	}

	public void layout() {
		// Saved for flipping touch y, since screen y grows downward and stage y upward; layout
		// must run before the first drag.
		topY = Gdx.graphics.getHeight();
		lineDrawer.setThickness(Gdx.graphics.getWidth() * 0.023f);
	}

	public void removeLastLetter() {
		if (enabled) {
			letterPoints.pop();
			updatePath();
		}
	}

	public void setEnabled(boolean enabled) {
		// The line is cleared before the flag changes because clearLine does nothing once
		// disabled.
		if (!enabled)
			clearLine();
		this.enabled = enabled;
	}

	public void touchDragged(int x, int y) {
		if (enabled) {
			if (touchPoint == null)
				touchPoint = new Vector2();
			// E.g. on an 800-pixel-high screen, a touch at y = 100 becomes 700.
			touchPoint.set(x, topY - y);
			updatePath();
		}
	}

	public void touchUp() {
		clearLine();
	}

}
