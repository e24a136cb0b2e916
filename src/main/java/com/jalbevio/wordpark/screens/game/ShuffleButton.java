/*
 * ShuffleButton is a wooden shuffle-icon button that asks the game screen to shuffle the letters
 * whenever it fires a change event.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ShuffleButton extends AnimatedImageButton {
    public ShuffleButton() {
        super("shuffle-icon", "wood");
        // The screen is fetched once at construction, so it must already be registered.
        final GameScreen gameController = ScreenManager.getInstance().getScreen(GameScreen.class);

        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                gameController.shuffleLetters();
            }
        });
    }
}
