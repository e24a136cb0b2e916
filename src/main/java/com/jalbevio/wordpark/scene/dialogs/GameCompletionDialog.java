/*
 * Shows a large dialog for completing the game: a wrapped centred message above a green button
 * that hides the dialog through DialogManager. Both widgets start with null text; their localised
 * strings are set only in onLanguageChanged, so the text appears once that runs.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.localization.L;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

public class GameCompletionDialog extends LargeDialog {

    private Label message;

    private TextButton button;

    @Override
    protected void setup() {
        message = new Label(null, Align.center, "popup");
        message.setWrap(true);

        button = new TextButton(null, "green");
        // The button's only role is to close this dialog; it starts nothing else.
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().hideDialog(GameCompletionDialog.this);
            }
        });

        addActors(message, button);
    }

    @Override
    public void layout() {
        super.layout();

        // The message takes 85% by 50% of the dialog, centred a little above the middle, with the
        // button anchored near the bottom.
        message.setSizeX(0.85f, 0.5f);
        message.setLineHeight(0.3f);
        message.setPositionX(0.5f, 0.6f, Align.center);

        button.setSizeX(0.36f, -1f);
        button.setPositionX(0.5f, 0.07f, Align.bottom);
    }

    @Override
    public String getTitle() {
        return L.loc("game.complete.title");
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Texts are reloaded here on every language change, so a switch updates them in place.
        message.setText(L.loc("game.complete.message"));
        button.setText(L.loc("dialog.ok"));
    }
}
