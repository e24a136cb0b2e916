package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.Set;

public class PauseDialog extends DefaultDialog {

    private AnimatedImageButton homeButton;
    private AnimatedImageButton languageButton;
    private Label homeLabel;
    private Label languageLabel;

    private Table container;
    /**
     * Rows currently in `container`; `layout` sizes them from this count.
     */
    private Array rows;

    private Label version;
    private Label copyright;

    /**
     * `container.row()` ends the table line, so every row occupies its own line; the row is
     * returned with its own type for chaining.
     */
    private <T extends Row> T addRow(final T row) {
        rows.add(row);
        container.add(row);
        container.row();
        return row;
    }

    private void setupButtons() {
        homeButton = new AnimatedImageButton("menu-icon", "small-green");
        homeButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().hideDialog(PauseDialog.class);

                // The screen change is queued on this dialog with a 0.1 s delay after the dialog
                // is hidden.
                addAction(Actions.delay(0.1f, Actions.run(() -> ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade))));
            }
        });

        languageButton = new AnimatedImageButton(null, "small-yellow");
        languageButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Hidden by instance rather than by class before the language picker opens.
                DialogManager.getInstance().hideDialog(PauseDialog.this);
                DialogManager.getInstance().showDialog(LanguageSelectDialog.class);
            }
        });

        // The language button's flag is set here from the current language and changes only
        // through `onLanguageChanged`.
        updateLanguageButton(Localization.getInstance().getLanguage());

        homeLabel = new Label(Align.center, "popup-dark");
        languageLabel = new Label(Align.center, "popup-dark");

        addActors(homeButton, languageButton, homeLabel, languageLabel);
    }

    private void setupInfo() {
        version = new Label("v" + AppConfig.getInstance().getAppVersion(), Align.right, "popup-dark");
        copyright = new Label("© Example Games", Align.left, "popup-dark");
        addActors(version, copyright);
    }

    /**
     * Old rows are detached and the table and list are cleared first, so a rebuild never leaves
     * duplicate rows.
     */
    private void setupRows() {
        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            ((Row) iterator.next()).remove();
        }

        container.clearChildren();
        rows.clear();

        addRow(new Row("menu-settings-icon", "popup-pink", "dialog.pause.settings", () -> {
            DialogManager.getInstance().hideDialog(PauseDialog.this);
            DialogManager.getInstance().showDialog(SettingsDialog.class);
        }));

        addRow(new Row("menu-help-icon", "popup-blue", "dialog.pause.help", () -> {
            DialogManager.getInstance().hideDialog(PauseDialog.this);
            DialogManager.getInstance().showDialog(TutorialDialog.class).setContent(TutorialDialog.Content.HOW_TO_PLAY);
        }));

        // The leaderboard opens on top of the pause menu without hiding it; when the player is not
        // logged in, it opens only after a successful Facebook login, and a cancelled or failed
        // login does nothing.
        addRow(new Row("menu-leaderboard-icon", "popup-red", "dialog.pause.leaderboard", () -> {
            if (FacebookManager.getInstance().isLoggedIn()) {
                DialogManager.getInstance().showDialog(LeaderboardDialog.class);
            } else {
                FacebookManager.getInstance().login(new FacebookLoginListener() {
                    @Override
                    public void onSuccess(FacebookUserProfile facebookUserProfile, Set<String> declinedPermissions) {
                        DialogManager.getInstance().showDialog(LeaderboardDialog.class);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }));

        // Refusing consent leaves the game for the main menu, shows its consent help dialog there
        // and closes this dialog; accepting shows the ad banner.
        addRow(new Row("privacy-icon", "popup-blue", "dialog.pause.privacy_settings", () -> PrivacyManager.getInstance().showPrivacySettingsDialog(consented -> {
            if (!consented) {
                ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade).showConsentHelpDialog();
                DialogManager.getInstance().hideDialog(PauseDialog.this);
            } else {
                AdManager.getInstance().showBanner();
            }
        })));
    }

    private void updateLanguageButton(Language language) {
        // Picks the drawable from the language's first country code, e.g. `flag-xx`, so every
        // language needs at least one code and a matching flag image.
        languageButton.setDrawable(String.format("flag-%s", language.getCountryCodes()[0]));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.pause.title");
    }

    @Override
    public void layout() {
        super.layout();

        container.setSizeX(0.9f, 0.64f);
        container.setPositionX(0.5f, 0.58f, Align.center);

        // Each row gets 1/(n + 0.3) of the table height; with four rows that is 1 / 4.3 ≈ 0.233,
        // leaving about 7% of the height spare.
        float rowHeight = 1f / (rows.size + 0.3f);
        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            ((Row) iterator.next()).setSizeX(1f, rowHeight);
        }

        homeButton.setSizeX(-1f, 0.16f);
        homeButton.setPositionX(0.3f, 0.09f, Align.bottom);

        homeLabel.setSizeX(0.4f, 0.028f);
        // Caption tops sit at 0.1, just above the buttons' bottoms at 0.09, so each caption is
        // drawn right under its button and overlaps it slightly.
        homeLabel.setPositionX(0.3f, 0.1f, Align.top);

        languageButton.setSizeX(-1f, 0.16f);
        languageButton.setPositionX(0.7f, 0.09f, Align.bottom);

        languageLabel.setSizeX(0.4f, 0.028f);
        languageLabel.setPositionX(0.7f, 0.1f, Align.top);

        copyright.setSizeX(0.42f, 0.022f);
        copyright.setPositionX(0.05f, 0.02f, Align.bottomLeft);

        version.setSizeX(0.42f, 0.022f);
        version.setPositionX(0.98f, 0.02f, Align.bottomRight);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        homeLabel.setText(L.locU("dialog.pause.menu"));

        updateLanguageButton(language);
        languageLabel.setText(L.locU("dialog.pause.language"));
    }

    @Override
    protected void setup() {
        // Must exist before `setupRows`, which adds to it.
        rows = new Array();

        container = new Table();
        addActor(container);

        container.defaults().expand();

        // Rows are built before the buttons and footer are added.
        setupRows();
        setupButtons();
        setupInfo();
    }

    /**
     * The whole row acts as one button: `touchDown` accepts the touch so the row receives the
     * matching `touchUp`, and the callback runs only if the release falls inside the row's bounds.
     * Dragging off the row before release cancels the action. The click sound plays after the
     * callback.
     */
    private static class Row extends BaseWidgetGroup {

        Image background;
        Button button;
        Label description;
        /**
         * Kept so the description can be localized again when the language changes.
         */
        String descriptionKey;

        public Row(String buttonIcon, String buttonStyle, String descriptionKey, Runnable callback) {
            this.descriptionKey = descriptionKey;

            background = new com.jalbevio.commons.scene.Image("dialog-subrow");
            background.setAlpha(0.6f);

            button = new AnimatedImageButton(buttonIcon, buttonStyle);
            description = new Label(L.loc(descriptionKey), "popup");

            addActors(background, button, description);

            setTouchable(Touchable.enabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                        callback.run();
                        AudioManager.getInstance().playSound("button");
                    }
                }
            });
        }

        @Override
        public void layout() {
            super.layout();

            background.setSizeX(1.0f, 1.0f);

            button.setSizeX(-1f, 1.1f);
            button.setPositionX(0.1f, 0.48f, Align.center);

            description.setSizeX(0.7f, 0.27f);
            description.setPositionX(0.23f, 0.5f, Align.left);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            // Localizes again from the stored key, because the label text was fixed when the row
            // was built.
            description.setText(L.loc(descriptionKey));
        }
    }
}
