/*
 * Chooses sizes by screen orientation, read from the current graphics size.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

public class SizeUtils {

	public static float getSize(float portraitValue, float landscapeValue) {
		return isLandscape() ? landscapeValue : portraitValue;
	}

	public static boolean isLandscape() {
		// A square screen counts as portrait.
		return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
	}

}
