/*
 * Presents a dialog listing ways to earn free coins, one Row per Earnable, each with an icon
 * button, a wrapped description and a reward badge. Rows are rebuilt on every willShow, so which
 * rows appear follows the player's current level. Tapping a row sends the player into a share,
 * invite, offerwall or rewarded-video flow. A per-row incentivizing flag and paired
 * startLoading/endLoading calls cover the time those asynchronous callbacks are pending.
 * isMaxInviteMode decides both how the Invite row behaves and what reward it shows.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.AnimatedImageButton;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.social.FacebookInviteHandler;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.mobile.ShareResult;
import org.robovm.pods.mobile.SocialNetwork;

public class FreeCoinsDialog extends DefaultDialog {

    /**
     * libGDX Color(int) reads the value as RGBA8888, so the last byte is full alpha.
     */
    private static final Color TEXT_COLOR = new Color(0xfffad9ff);
    private static final Color SHADOW_COLOR = new Color(0x782808ff);

    /**
     * Mirrors the rows added to container so layout can size each one; the two must be cleared and
     * filled together.
     */
    private Array<Row> rows;

    private Table container;

    /**
     * container.row() ends the table row, so each Row sits on its own line and the rows stack
     * vertically.
     */
    private void addRow(Row row) {
        rows.add(row);
        container.add(row);
        container.row();
    }

    /**
     * Both collections are cleared first, otherwise showing the dialog again would append
     * duplicate rows. Video and OfferWall rows always appear; Share and Invite only once the game
     * is finished or level 12 is reached, e.g. level 11 gives 2 rows and level 12 gives 4.
     * layout() runs at the end so the new rows get sized.
     */
    private void fillContents() {
        rows.clear();
        container.clearChildren();

        addRow(new Row(Earnable.Video));
        if (PlayerStatus.getInstance().hasCompletedAllLevels() ||
                PlayerStatus.getInstance().getLevelProgress().level() >= 12) {
            addRow(new Row(Earnable.Share));
            addRow(new Row(Earnable.Invite));
        }
        addRow(new Row(Earnable.OfferWall));

        layout();
    }

    private class Row extends BaseWidgetGroup {

        Image background;
        Button button;
        Image facebookIcon;
        Label description;
        RewardButton rewardButton;

        private final String descriptionKey;
        private final Earnable earnable;

        /**
         * True while a share, offerwall or video flow started by this row is pending; later taps
         * are ignored until its callback resets it. The Invite flow does not use it.
         */
        private boolean incentivizing;

        public Row(Earnable earnable) {
            this.earnable = earnable;

            String icon;
            // Share and Invite keep the blue style; Video and OfferWall override it below.
            String style = "popup-blue";

            switch (earnable) {
                case Share:
                    descriptionKey = "dialog.shop.earn.share";
                    icon = "share-icon";
                    break;
                case Invite:
                    descriptionKey = "dialog.shop.earn.invite_friends";
                    icon = "invite-icon";
                    break;
                case Video:
                    descriptionKey = "dialog.shop.earn.video";
                    icon = "video-icon";
                    style = "popup-pink";
                    break;
                case OfferWall:
                    descriptionKey = "dialog.shop.earn.offerwall";
                    icon = "offer-icon";
                    style = "popup-red";
                    break;
                // Any other Earnable is rejected when the row is built, so only these four can
                // ever reach onTap and layout.
                default:
                    throw new IllegalArgumentException("We do not support this earnable in free coins dialog: " + earnable);
            }

            background = new Image("dialog-subrow");
            background.setAlpha(0.6f);

            button = new AnimatedImageButton(icon, style);
            // Only the Facebook-based rows get the small badge; for the others facebookIcon stays
            // null, which layout checks.
            if (earnable == Earnable.Share || earnable == Earnable.Invite) {
                facebookIcon = new Image("small-facebook-icon");
                button.addActor(facebookIcon);
            }

            description = new Label(L.loc(descriptionKey), TEXT_COLOR);
            description.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0f, -0.15f));
            description.setWrap(true);

            rewardButton = new RewardButton();

            addActors(background, button, description, rewardButton);
            // The whole row, not only its button, reacts to touches.
            setTouchable(Touchable.enabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Claiming touchDown is what makes scene2d deliver the matching touchUp to
                    // this listener.
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The tap only counts if the finger is lifted inside the row, so dragging off
                    // it cancels the action and the sound.
                    if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                        onTap();
                        AudioManager.getInstance().playSound("button");
                    }
                }
            });
        }

        /**
         * Dispatches on the row's earnable; every flow that calls startLoading calls endLoading
         * from its completion callback.
         */
        private void onTap() {
            final AdManager adManager = AdManager.getInstance();
            switch (earnable) {
                case Share:
                    if (!incentivizing) {
                        // Set before the share call so a second tap cannot start another share;
                        // the callback resets it whatever the ShareResult is.
                        incentivizing = true;
                        startLoading();
                        String shareMessage = L.loc("share.message");
                        SocialManager
                                .getInstance()
                                .share(SocialNetwork.Facebook, shareMessage, true, (ShareResult shareResult) -> {
                                    incentivizing = false;
                                    endLoading();
                                });
                    }
                    break;
                case Invite:
                    // In max invite mode the invite runs directly and this dialog closes once it
                    // completes; otherwise the separate InviteDialog is opened instead.
                    if (isMaxInviteMode()) {
                        startLoading();
                        SocialManager.getInstance().invite(true, () -> {
                            endLoading();
                            DialogManager.getInstance().hideDialog(FreeCoinsDialog.this);
                        });
                    } else {
                        DialogManager.getInstance().showDialog(InviteDialog.class);
                    }
                    break;
                case OfferWall:
                    if (!incentivizing) {
                        // The flag and loading state are set only after the offerwall reports
                        // itself available; if it is not, the tap does nothing visible.
                        AdManager.getInstance().isOfferwallAvailable((Boolean offerwallAvailable) -> {
                            if (offerwallAvailable) {
                                incentivizing = true;
                                startLoading();
                                AdManager.getInstance().showOfferwall((Boolean awarded) -> {
                                    incentivizing = false;
                                    endLoading();
                                });
                            }
                        });
                    }
                    break;
                case Video:
                    // Needs the AdMob network initialised; otherwise the tap is ignored.
                    if (!incentivizing && adManager.isNetworkInitialized(AdsNetwork.AdMob)) {
                        // When the video wait is not over, only an info notice is shown, worded
                        // with the configured daily maximum, and no loading starts.
                        if (!adManager.isVideoWaitingOver()) {
                            NotificationUtils.showNotification(AppNotification.NotificationType.Info,
                                    L.loc("notification.shop.incentive.video.max", RemoteConfig.getInstance().getMaxVideoWatchesPerDay()));
                        } else {
                            // Flag and loading are set before the availability check, so the row
                            // stays busy through the retry below.
                            incentivizing = true;
                            startLoading();
                            adManager.isRewardedVideoAvailable((Boolean rewardedVideoAvailable) -> {
                                if (rewardedVideoAvailable) {
                                    incentivizing = true;
                                    adManager.showRewardedVideo((Boolean rewarded) -> {
                                        incentivizing = false;
                                        endLoading();
                                    });
                                } else {
                                    // retry once after a short delay before giving up
                                    addAction(Actions.delay(4, Actions.run(() -> {
                                        adManager.isRewardedVideoAvailable((Boolean rewardedVideoAvailable2) -> {
                                            if (rewardedVideoAvailable2) {
                                                incentivizing = true;
                                                adManager.showRewardedVideo((Boolean rewarded) -> {
                                                    incentivizing = false;
                                                    endLoading();
                                                });
                                            } else {
                                                incentivizing = false;
                                                endLoading();
                                                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.error"));
                                            }
                                        });
                                    })));
                                }
                            });
                        }
                    }
                    break;
            }
        }

        @Override
        public void layout() {
            super.layout();

            background.setSizeX(1f, 1f);
            button.setSizeX(-1f, 1.1f);
            button.setPositionX(0.1f, 0.48f, Align.center);

            if (facebookIcon != null) {
                facebookIcon.setSizeX(0.42f, -1f);
                facebookIcon.setPositionX(0.15f, 0.82f, Align.center);
            }

            description.setSizeX(0.4f, 0.65f);
            description.setLineHeight(0.5f);
            description.setPositionX(0.25f, 0.52f, Align.left);

            // The reward badge is recomputed on every layout. Invite shows the localised
            // max-invite text with the configured reward, or the handler's current invite reward.
            // OfferWall always shows +100, and Video and the rest use the earnable's own reward.
            switch (earnable) {
                case Invite:
                    if (isMaxInviteMode()) {
                        int inviteReward = RemoteConfig.getInstance().getReward(Earnable.Invite);
                        rewardButton.setReward(L.loc("dialog.shop.earn.invite_friends.reward", inviteReward));
                    } else {
                        rewardButton.setReward(FacebookInviteHandler.getCurrentInviteReward());
                    }
                    break;
                case Video:
                    rewardButton.setReward(earnable.getReward());
                    break;
                case OfferWall:
                    rewardButton.setReward(100);
                    break;
                default:
                    rewardButton.setReward(earnable.getReward());
            }
            rewardButton.setSizeX(0.23f, 0.8f);
            rewardButton.setPositionX(0.98f, 0.48f, Align.right);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            description.setText(L.loc(descriptionKey));
        }
    }

    /**
     * Green text button showing a reward such as "+100", with a coin icon beside the text when
     * there is room.
     */
    private static class RewardButton extends AnimatedTextButton {

        private final Image icon;

        public RewardButton() {
            // Starts with no text; setReward fills it in.
            super(null, "small-green");

            // A separate style is built from the current one so the font size and right padding
            // changes apply to this button.
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle((TextButton.TextButtonStyle) getStyle());
            style.fontHeight = 0.24f;
            style.fontWidth = 0.6f;
            style.right = 0.12f;
            setStyle(style);

            icon = new Image("free-coins-icon");
            addActor(icon);
        }

        @Override
        public void layout() {
            super.layout();

            float textWidth = getLabel().getTextBounds().x;
            // The icon shows only if the text takes less than 68% of the button width. Example:
            // width 200 and text 80 wide gives 80 < 136, so it is visible with a horizontal value
            // of (200 + 80) * 0.45 = 126; text 150 wide hides it.
            if (textWidth < getWidth() * 0.68f) {
                icon.setVisible(true);

                icon.setSizeX(0.24f, -1f);
                icon.setPositionX((getWidth() + textWidth) * 0.45f, 0.6f, Align.left);
            } else {
                icon.setVisible(false);
            }
        }

        /**
         * Prefixes a plus sign, so 50 becomes "+50".
         */
        public void setReward(int reward) {
            setReward("+" + reward);
        }

        public void setReward(String reward) {
            setText(reward);
            // Lays out at once so the icon's visibility and position match the new text width.
            layout();
        }
    }

    @Override
    protected void setup() {
        // Created once; fillContents refills both rows and container each time the dialog shows.
        rows = new Array();
        addActor(container = new Table());
        // Every cell expands, so the rows share the container's space.
        container.defaults().expand();
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Rebuilding here picks up level changes since the dialog was last shown.
        fillContents();
    }

    @Override
    public void layout() {
        super.layout();

        container.setSizeX(0.9f, 0.82f);
        container.setPositionX(0.5f, 0.48f, Align.center);

        for (Row row : rows) {
            row.setSizeX(1f, 0.22f);
        }
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.shop.switch.free");
    }

    /**
     * More than 10 invited friends always turns the mode off. At level 250 or more with no
     * invites, any earlier invite ask also turns it off, e.g. level 300, 0 invites, 2 asks gives
     * false. Otherwise remote config decides; exactly 10 invites still defers to it.
     */
    private static boolean isMaxInviteMode() {
        int invites = FacebookSettings.getInstance().getInvitedFriends().size();
        if (invites > 10) { //max invite mode limited for 10 friends
            return false;
        }
        if (PlayerStatus.getInstance().getLevelProgress().level() >= 250 && invites == 0) { //advanced players who were asked but never invited
            if (Settings.getInstance().getInviteAsks() > 0) {
                return false;
            }
        }
        return RemoteConfig.getInstance().isMaxInviteMode();
    }
}
