/*
 * Offers a credit reward for sharing a message on Facebook. The dialog holds a reward panel
 * showing the amount and a share button. setup builds the widgets once, and willShow refreshes the
 * amount from Earnable.Share on every opening. The share callback always ends loading but hides
 * the dialog only when the result is Done, so a cancelled or failed share leaves it open to try
 * again.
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
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;

import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public class ShareDialog extends DefaultDialog {
    private RewardSection rewardSection;
    private AnimatedTextButton shareButton;

    @Override
    public String getTitle() {
        return L.loc("dialog.earn.login.title");
    }

    @Override
    public void layout() {
        super.layout();
        // The title wraps (set in setup) and gets a tighter 0.4 line height and 80% width near the
        // top.
        styling.title.getLabel().setLineHeight(0.4f);
        styling.title.setSizeX(0.8f, -1);
        styling.title.setPositionX(0.5f, 0.9f, Align.center);

        rewardSection.setSizeX(0.85f, -1);
        rewardSection.setPositionX(0.5f, 0.78f, Align.top);

        shareButton.setSizeX(0.6f, -1);
        shareButton.setPositionX(0.5f, 0.17f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // The share button is created with null text, so its label comes only from here.
        shareButton.setText(L.loc("dialog.shop.earn.share"));
    }

    @Override
    protected void setup() {
        rewardSection = new RewardSection();

        shareButton = new AnimatedTextButton(null, "facebook");
        shareButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                startLoading();
                String message = L.loc("share.message");
                SocialManager.getInstance().share(SocialNetwork.Facebook, message, true, shareResult -> {
                    endLoading();
                    if (shareResult == ShareResult.Done) {
                        DialogManager.getInstance().hideDialog(ShareDialog.this);
                    }
                });
            }
        });

        styling.title.getLabel().setWrap(true);
        addActors(rewardSection, shareButton);
    }

    @Override
    protected void willShow() {
        super.willShow();

        // The reward is read on each show, so a changed Earnable.Share reward appears the next
        // time the dialog opens.
        rewardSection.setReward(Earnable.Share.getReward());
    }

    /**
     * Panel with a coins icon on the right and the reward amount label to its left.
     */
    private static class RewardSection extends BaseWidgetGroup {
        private final Image creditsIcon;
        private final Label credits;

        public RewardSection() {
            setBackground("dialog-content");

            creditsIcon = new Image("free-coins-icon");
            credits = new Label(null, Align.right, "popup-content-letter");

            addActors(creditsIcon, credits);
        }

        @Override
        public void layout() {
            super.layout();
            creditsIcon.setSizeX(-1, 0.42f);
            creditsIcon.setPositionX(0.7f, 0.46f, Align.right);
            // The label's right edge sits at 95% of the icon's left x, so the text ends just
            // before the icon; an icon starting at x 200 puts the label's right edge at 190.
            credits.setSizeX(getWidth() - creditsIcon.getWidth(), 0.24f);
            credits.setPositionX(creditsIcon.getX() * 0.95f, 0.46f, Align.right);
        }

        public void setReward(int reward) {
            credits.setText('+', reward);
        }
    }
}
