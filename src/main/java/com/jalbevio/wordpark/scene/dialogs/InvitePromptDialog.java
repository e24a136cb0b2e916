/*
 * Asks the user to invite friends and shows the credits an invite earns. Pressing the button shows
 * the dialog's loading state and starts an invite through SocialManager; the success callback ends
 * loading and closes the dialog. Each time the dialog is shown it refreshes the reward amount and
 * records in Settings that the user was asked. Visible strings are set in onLanguageChanged,
 * because the labels start without text.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

/**
 * A dialog asking if user wants to invite friends via Facebook.
 * <p></p>
 * Hides itself once the invite finishes.
 */
public class InvitePromptDialog extends DefaultDialog {
    private BaseWidgetGroup content;
    private Label message;
    private RewardSection rewardSection;
    private AnimatedTextButton inviteButton;

    @Override
    protected void setup() {
        content = new BaseWidgetGroup();
        content.setBackground("dialog-content");

        message = new Label(null, Align.center, "popup-content-letter");
        message.setWrap(true);
        content.addActor(message);

        rewardSection = new RewardSection();

        inviteButton = new AnimatedTextButton(null, "facebook");
        inviteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Loading starts before the invite call, so the dialog shows that it is busy until
                // onInviteSuccess ends the loading.
                InvitePromptDialog.this.startLoading();
                SocialManager.getInstance().invite(true, InvitePromptDialog.this::onInviteSuccess);
            }
        });

        styling.title.getLabel().setWrap(true);
        addActors(content, rewardSection, inviteButton);
    }

    /**
     * Passed to SocialManager as the completion callback; it must end loading before the dialog is
     * hidden.
     */
    private void onInviteSuccess() {
        endLoading();
        DialogManager.getInstance().hideDialog(this);
    }

    @Override
    protected void willShow() {
        super.willShow();
        rewardSection.setReward(Earnable.Invite.getReward());
        // Recorded in willShow, so the user counts as asked whenever the prompt appears, whether
        // or not they press the button.
        Settings.getInstance().askedForInvite();
    }

    @Override
    public void layout() {
        super.layout();

        styling.title.getLabel().setLineHeight(0.4f);
        styling.title.setSizeX(0.8f, -1f);
        styling.title.setPositionX(0.5f, 0.9f, Align.center);

        content.setSizeX(0.99f, -1f);
        content.setPositionX(0.5f, 0.84f, Align.top);

        message.setSizeX(0.8f, 0.65f);
        message.setLineHeight(0.25f);
        message.setPositionX(0.5f, 0.48f, Align.center);

        rewardSection.setSizeX(0.7f, -1f);
        rewardSection.setPositionX(0.5f, 0.29f, Align.center);

        inviteButton.setSizeX(0.45f, -1f);
        inviteButton.setPositionX(0.5f, 0.1f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // The message includes the current invite reward, so it is built again along with the
        // language.
        message.setText(L.loc("dialog.earn.invite.message", Earnable.Invite.getReward()));
        inviteButton.setText(L.loc("dialog.shop.earn.invite_friends"));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.earn.invite.title");
    }

    /**
     * The reward section, a simple section showing invite reward.
     */
    private static class RewardSection extends BaseWidgetGroup {
        private final Image creditsIcon;
        private final Label credits;

        public RewardSection() {
            setBackground("dialog-subrow");

            creditsIcon = new Image("free-coins-icon");
            credits = new Label(null, Align.right, "popup-letter");

            addActors(creditsIcon, credits);
        }

        @Override
        public void layout() {
            super.layout();

            // The icon is laid out first, because the credits label takes its width and x position
            // from the icon.
            creditsIcon.setSizeX(-1f, 0.8f);
            creditsIcon.setPositionX(0.85f, 0.5f, Align.right);

            // The label width is whatever is left of the row after the icon's width.
            credits.setSizeX(getWidth() - creditsIcon.getWidth(), 0.35f);
            credits.setPositionX(creditsIcon.getX() * 0.95f, 0.5f, Align.right);
        }

        public void setReward(int reward) {
            // The text is built from a '+' and the localized reward string, so the row reads as a
            // gain.
            credits.setText('+', L.loc("dialog.shop.earn.invite_friends.reward", reward));
        }
    }
}
