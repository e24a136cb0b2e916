/*
 * Lets the user pick the app language from a grid of flag buttons. populate copies the supported
 * languages, moves the device's language into the second slot, and adds one button per language in
 * rows of five. A click fades in a dark full-screen foreground with a spinning loader and switches
 * the language while it covers the screen. It then queues a reload of the current game level,
 * fades the foreground out and hides the dialog.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;

/**
 * Lets user change current {@link Language}.
 */
public class LanguageSelectDialog extends DefaultDialog {
    private Array<LanguageButton> buttons;
    private Table container;
    private Foreground foreground;

    @Override
    protected void setup() {
        buttons = new Array<>();

        container = new Table();
        container.defaults().expand();
        addActor(container);

        populate();

        addActor(foreground = new Foreground());
    }

    private void populate() {
        // A copy is taken, so the reordering below leaves the configured list unchanged.
        Array<Language> languages = new Array<>(AppConfig.getInstance().getSupportedLanguages());
        Language defaultLanguage = Language.fromLocale(Locale.getDefault());
        // A device language other than English that is supported is moved to index 1. For example,
        // with [EN, DE, FR, ES] and a French device the grid shows EN, FR, DE, ES.
        if (defaultLanguage != Language.EN && languages.contains(defaultLanguage, true)) {
            languages.removeValue(defaultLanguage, true);
            languages.insert(1, defaultLanguage);
        }

        for (int i = 0; i < languages.size; i++) {
            Language language = languages.get(i);
            LanguageButton button = new LanguageButton(language);
            buttons.add(button);
            container.add(button);
            // A row ends after every fifth button (indices 4, 9, ...); with 7 languages the grid
            // has a row of 5 and a row of 2.
            if (i % 5 == 4) container.row();
        }
    }

    @Override
    public void layout() {
        super.layout();

        container.setSizeX(0.9f, 0.81f);
        container.setPositionX(0.5f, 0.5f, Align.center);

        // Going from last to first and calling toFront each time leaves the first button
        // front-most, so where flags drawn at 1.2 times the button height overlap, earlier buttons
        // cover later ones.
        for (int i = buttons.size - 1; i >= 0; i--) {
            buttons.get(i).setSizeX(-1f, 0.14f);
            buttons.get(i).toFront();
        }
    }

    @Override
    public String getTitle() {
        // No title is shown in this dialog.
        return null;
    }

    /**
     * The dialog foreground, shown while the language is being changed.
     */
    private static class Foreground extends BaseWidgetGroup {
        private final Image loading;

        public Foreground() {
            setBackground("fill");
            setColor(new Color(0x3A170AFF));
            // Starts fully transparent and ignores touches; it only becomes visible through the
            // fade in a button's click action.
            setAlpha(0);
            setTouchable(Touchable.disabled);

            loading = new Image("dialog-loading");
            addActor(loading);
            loading.addAction(Actions.forever(Actions.rotateBy(-360, 0.8f)));
        }

        @Override
        public void layout() {
            super.layout();

            // Made 1.5 times the screen width and at least 1.5 times the screen height, then
            // centred, so it covers the whole screen around the dialog.
            setSizeX(Gdx.graphics.getWidth() * 1.5f, -1f);
            if (getHeight() < Gdx.graphics.getHeight() * 1.5f) {
                setSizeX(-1f, Gdx.graphics.getHeight() * 1.5f);
            }
            setPositionX(0.5f, 0.5f, Align.center);

            loading.setSizeX(0.05f, -1f);
            loading.setPositionX(0.5f, 0.5f, Align.center);
            // The origin is set to the centre so the endless rotation spins the loader in place.
            loading.setOrigin(Align.center);
        }
    }

    /**
     * A button with a flag for the button selection.
     */
    private class LanguageButton extends BaseWidgetGroup {
        private final Image flag;

        public LanguageButton(final Language language) {
            setTouchable(Touchable.enabled);
            // The flag drawable is named after the language's first country code.
            flag = new Image(String.format("flag-%s", language.getCountryCodes()[0]));

            addActor(flag);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound("button");
                    // The language changes only once the fade-in has finished, so the screen is
                    // covered while the text changes; the dialog hides only after the fade-out.
                    foreground.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.run(() -> {
                        GraphicsLocalizer.changeLanguage(language);
                        // The level reload is posted to run later on the application thread,
                        // outside this action step.
                        Gdx.app.postRunnable(() -> ScreenManager.getInstance().getScreen(GameScreen.class).loadCurrentLevel());
                    }), Actions.fadeOut(0.2f), Actions.run(() -> DialogManager.getInstance().hideDialog(LanguageSelectDialog.this))));
                    // Brought to the front so the overlay draws above the buttons while it fades.
                    foreground.toFront();
                }
            });
        }

        @Override
        public float getAutoHeight(float groupWidth) {
            return flag.getAutoHeight(groupWidth);
        }

        @Override
        public float getAutoWidth(float groupHeight) {
            return flag.getAutoWidth(groupHeight);
        }

        @Override
        public void layout() {
            super.layout();
            flag.setSizeX(-1f, 1.2f);
            flag.setPositionX(0.5f, 0.5f, Align.center);
        }
    }
}
