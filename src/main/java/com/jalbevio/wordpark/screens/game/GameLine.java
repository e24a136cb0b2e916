package com.jalbevio.wordpark.screens.game;

import com.jalbevio.wordpark.util.CurvedLineDrawer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import j2.b_2;
import j2.p_2;

import z1.a_2;

/**
 * Draws a curved line from the first selected letter, through each later one, to the current
 * touch.
 */
public class GameLine {
	private static final int LINE_SAMPLES = 70;
	private final Array letterPoints = new Array();
	private final b_2 spline = new b_2();
	private final Array path = new Array();
	private final CurvedLineDrawer lineDrawer;
	private p_2 touchPoint;
	private float topY;
	private boolean enabled = true;

	public GameLine() {
		lineDrawer = new CurvedLineDrawer("img/line.png");
	}

	private void updatePath() {
		path.clear();

		// Nothing is drawn until there is at least one letter and a touch point. An empty path is
		// still passed to the drawer.
		if (letterPoints.size > 0 && touchPoint != null) {
			// First letter and touch point are repeated as outer control points
			int pc = letterPoints.size + 3;
			p_2[] controlPoints = new p_2[pc];
			controlPoints[0] = (p_2) letterPoints.get(0);
			for (int i = 0; i < letterPoints.size; i++)
				controlPoints[i + 1] = (p_2) letterPoints.get(i);
			controlPoints[pc - 2] = touchPoint;
			controlPoints[pc - 1] = touchPoint;
			spline.b(controlPoints, false);

			// The parameter runs from 0 to 1 inclusive in 69 equal steps.
			for (int i = 0; i < LINE_SAMPLES; i++)
				path.add((p_2) spline.c(new p_2(), i / (float) (LINE_SAMPLES - 1)));
		}

		lineDrawer.update(path);
	}

	public void addLetter(Letter letter) {
		if (enabled) {
			// Stores the letter's centre in stage coordinates.
			letterPoints.add(letter.localToStageCoordinates(new p_2(letter.getWidth() / 2, letter.getHeight() / 2)));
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

	public void draw(a_2 batch) {
		lineDrawer.draw(batch);
	}

	public void layout() {
		// topY must be set before drags, or the flipped y in touchDragged is off.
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
		// The line is cleared first, because clearLine does nothing once disabled.
		if (!enabled)
			clearLine();
		this.enabled = enabled;
	}

	public void touchDragged(int x, int y) {
		if (enabled) {
			if (touchPoint == null)
				touchPoint = new p_2();
			// Touch y is counted from the top of the screen and is flipped here to count from the
			// bottom.
			touchPoint.m(x, topY - y);
			updatePath();
		}
	}

	public void touchUp() {
		clearLine();
	}

}
