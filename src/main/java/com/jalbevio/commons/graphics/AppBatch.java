package com.jalbevio.commons.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The one sprite batch that every stage and screen of the game draws with.
 */
public class AppBatch extends SpriteBatch {

    private static AppBatch instance;

    private AppBatch() {
    }

    public static AppBatch getInstance() {
        if (instance == null) {
            instance = new AppBatch();
        }
        return instance;
    }
}
