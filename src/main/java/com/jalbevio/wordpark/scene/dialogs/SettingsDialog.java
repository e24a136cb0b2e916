/*
 * Builds a settings dialog. It shows a table of option rows, some present only when a feature is
 * available. Below the table are contact and fanpage buttons, a coupon area, and the player's name
 * and id. setup creates the widgets once. willShow rebuilds the rows on every opening, so switches
 * and sign-in buttons match the current state of the audio, notification, ad and account managers.
 * Each option is a Row subclass that lays out a background, icon and localized description and
 * turns a tap into onTap. layout sizes every row from the current row count.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.BaseWidget;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.ShopProduct;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.notifications.PushNotifications;
import com.jalbevio.wordpark.scene.AnimatedTextButton;
import com.jalbevio.wordpark.scene.Switch;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.util.AppUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Set;

import org.robovm.pods.Callback1;

public class SettingsDialog extends LargeDialog {
    private Table container;
    /**
     * Rows currently in the table, in display order; setupRows refills it and layout uses its size
     * to share out the height.
     */
    private Array<Row> rows;
    /**
     * Assigned only while rows are built with ads on; the purchase callback checks it for null
     * before touching it.
     */
    private SwitchRow adsRow;
    private AnimatedTextButton contactButton, fanpageButton;
    private Label redeemCoupon, playerId, playerName;
    private BaseWidget couponSection;
    private FacebookRow facebookRow;
    /**
     * Left null when Apple sign-in is unavailable, so every caller checks it before calling
     * update.
     */
    private AppleRow appleRow;
    private SwitchRow notificationsRow;

    /**
     * Adds the row to both the sizing list and the table, then ends the table line so each option
     * sits on its own line; returning the row with its own type lets callers chain
     * getSwitchButton.
     */
    private <T extends Row> T addRow(T row) {
        rows.add(row);
        container.add(row);
        container.row();
        return row;
    }

    private void setupInfo() {
        redeemCoupon = new Label(Align.left, "popup-dark");
        // The coupon label is created on every platform but only added to the dialog off iOS, so
        // layout and onLanguageChanged can use it without null checks.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            addActor(redeemCoupon);
        }
        // The coupon click area is added on every platform; layout places it over the bottom-left
        // corner around the coupon label.
        addActor(couponSection = new BaseWidget());
        couponSection.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startLoading();
                // endLoading is passed as the redeem completion callback, so the loading state
                // started just before clears when CouponManager reports back.
                CouponManager.getInstance().redeemCoupon(SettingsDialog.this::endLoading);
            }
        });
        addActor(playerName = new Label(Align.right, "popup-dark"));
        addActor(playerId = new Label(Align.right, "popup-dark"));
    }

    /**
     * Rebuilds every row so that which rows exist (Apple, ads) and their switch states follow the
     * managers at the time of the call; willShow and the ads purchase callback both call it.
     */
    private void setupRows() {
        // Old rows are detached and the table cleared before the list is emptied, so no stale row
        // stays on screen or in the sizing list.
        for (Row row : rows) {
            row.remove();
        }
        container.clearChildren();
        rows.clear();

        // Each switch gets its manager setter as change callback and is then set to the manager's
        // current value, passing false as the second argument for every initial set here.
        addRow(new SwitchRow("sound-icon", "dialog.settings.sound", on -> AudioManager.getInstance().setSoundOn(on)))
                .getSwitchButton().setOn(AudioManager.getInstance().isSoundOn(), false);
        addRow(new SwitchRow("music-icon", "dialog.settings.music", on -> AudioManager.getInstance().setMusicOn(on)))
                .getSwitchButton().setOn(AudioManager.getInstance().isMusicOn(), false);
        (notificationsRow = addRow(new SwitchRow("notification-icon", "dialog.settings.notifications", PushNotifications::setNotificationsOn)))
                .getSwitchButton().setOn(PushNotifications.areNotificationsOn(), false);
        addRow(new LanguageRow());
        // facebookRow is replaced on each rebuild, and update sets its button text for the current
        // login state right away.
        facebookRow = addRow(new FacebookRow());
        facebookRow.update();
        if (AppleAuthenticationManager.getInstance().isAvailable()) {
            (appleRow = addRow(new AppleRow())).update();
        }
        // The ads row starts switched on and its switch callback does nothing, so it acts as a
        // purchase trigger: a tap toggles the switch through onTap while this click listener
        // starts the NoAds purchase.
        if (AdManager.getInstance().areAdsOn()) {
            (adsRow = addRow(new SwitchRow("ads-icon", "dialog.settings.advertisements", on -> { })))
                    .getSwitchButton().setOn(true, false);
            adsRow.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    startLoading();
                    // When the purchase finishes, the switch is set to what AdManager now reports
                    // and the rows are rebuilt; after a successful purchase ads are off and the
                    // row is gone, after a failure it comes back switched on.
                    ShopManager.getInstance().purchaseProduct(ShopProduct.NoAds, () -> {
                        if (adsRow != null) {
                            adsRow.getSwitchButton().setOn(AdManager.getInstance().areAdsOn());
                        }
                        endLoading();
                        setupRows();
                    });
                }
            });
        }
        // Opens the privacy settings. If consent is refused, the game fades to the main menu,
        // shows the consent help dialog there and hides this dialog. If consent is granted, the
        // banner ad is shown.
        addRow(new ArrowRow("privacy-icon", "dialog.pause.privacy_settings", () -> {
            PrivacyManager.getInstance().showPrivacySettingsDialog(granted -> {
                if (!granted) {
                    ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade).showConsentHelpDialog();
                    // Inside these lambdas this is still the SettingsDialog, so it is this dialog
                    // that gets hidden.
                    DialogManager.getInstance().hideDialog(this);
                } else {
                    AdManager.getInstance().showBanner();
                }
            });
        }));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.settings.title");
    }

    @Override
    public void layout() {
        super.layout();
        // The row table takes 90% of the width and 67% of the height, centred at 60% of the
        // height, above the bottom buttons.
        container.setSizeX(0.9f, 0.67f);
        container.setPositionX(0.5f, 0.6f, Align.center);
        // Each row gets an equal share of the container height, with one share left over. With
        // rows.size at 8, each row is 1/9 ≈ 0.111 high. The +1 also keeps the divisor from being
        // zero.
        float size = 1f / (rows.size + 1);
        for (Row row : rows) {
            row.setSizeX(1, size);
        }
        // The two buttons sit side by side with a 4% gap around the centre: contact right-aligned
        // at 48%, fanpage left-aligned at 52%, both with their bottoms at 11% height.
        contactButton.setSizeX(0.4f, -1);
        contactButton.setPositionX(0.48f, 0.11f, Align.bottomRight);
        fanpageButton.setSizeX(0.4f, -1);
        fanpageButton.setPositionX(0.52f, 0.11f, Align.bottomLeft);
        {
            redeemCoupon.setSizeX(0.42f, 0.015f);
            redeemCoupon.setPositionX(0.06f, 0.02f, Align.bottomLeft);
            // The click area is larger than the coupon label (50% by 7% against 42% by 1.5%) and
            // starts just left of and below it, giving a bigger tap target around the text.
            couponSection.setSizeX(0.5f, 0.07f);
            couponSection.setPositionX(0.01f, 0.015f, Align.bottomLeft);
        }
        // Name and id stack at the bottom-right, both right-aligned to 95% of the width, the name
        // above the id.
        playerName.setSizeX(0.42f, 0.015f);
        playerName.setPositionX(0.95f, 0.035f, Align.bottomRight);
        playerId.setSizeX(0.55f, 0.015f);
        playerId.setPositionX(0.95f, 0.015f, Align.bottomRight);

        // contactButton was added before the setupInfo actors. In libGDX toFront makes it draw
        // last and get hit first among its siblings, so those later actors cannot cover it or take
        // its touches where they overlap.
        contactButton.toFront();
    }

    /**
     * Refreshes texts that the rows' own language handling does not cover; the fanpage button has
     * a fixed label and is left as is.
     */
    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        contactButton.setText(L.loc("dialog.settings.contact"));
        redeemCoupon.setText(L.loc("dialog.settings.coupon"));
        facebookRow.update();
        if (appleRow != null) {
            appleRow.update();
        }
    }

    @Override
    protected void setup() {
        // The list must exist before setupRows runs, since addRow appends to it.
        rows = new Array<>();

        addActor(container = new Table());
        container.defaults().expand();
        // Building rows here makes facebookRow and notificationsRow non-null before willShow or a
        // language change uses them.
        setupRows();

        addActor (contactButton = new AnimatedTextButton(L.loc("dialog.settings.contact"), "red"));
        addActor(fanpageButton = new AnimatedTextButton("Fanpage", "blue"));

        contactButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Opens an email draft to support with the app's default subject and a body asking
                // the player to write in English.
                AppUtils.writeEmail("support@game.example", AppUtils.getDefaultEmailSubject(), "Please write in English.");
            }
        });

        fanpageButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.net.openURI(SocialManager.getFacebookFanpageLink());
            }
        });

        setupInfo();
    }

    /**
     * Runs on each opening. It rebuilds the rows and reapplies localized text, then fills in the
     * player name and id and resyncs sign-in and notification states.
     */
    @Override
    protected void willShow() {
        super.willShow();
        setupRows();
        onLanguageChanged(Localization.getInstance().getLanguage());

        String userId = AuthenticationData.getInstance().getUserId();
        // The profile returned here is dereferenced directly, so getUserProfile must not return
        // null.
        String name = FacebookSettings.getInstance().getUserProfile().getName();
        // Falls back to Guest when there is no name or the name is just the user id. A name over
        // 25 characters is cut, so a 30-character name shows its first 25 characters followed by
        // "...".
        if (name == null || name.equals(userId)) {
            name = "Guest";
        } else if (name.length() > 25) {
            name = name.substring(0, 25) + "...";
        }
        playerName.setText(name);
        playerId.setText(userId);

        facebookRow.update();
        if (appleRow != null) {
            appleRow.update();
        }
        notificationsRow.getSwitchButton().setOn(PushNotifications.areNotificationsOn(), false);
    }

    /**
     * Base option row: translucent background, icon and wrapped description. A press released
     * inside its bounds becomes onTap plus a button sound.
     */
    private static abstract class Row extends BaseWidgetGroup {
        Image background, icon;
        Label description;
        String descriptionKey;

        public Row(String icon, String descriptionKey) {
            this.descriptionKey = descriptionKey;

            background = new Image("dialog-subrow");
            background.setAlpha(0.6f);
            this.icon = new Image(icon);
            description = new Label(L.loc(descriptionKey), "popup");
            description.setWrap(true);
            addActors(background, this.icon, description);

            setTouchable(Touchable.enabled);
            // touchDown returns true so that libGDX delivers the matching touchUp to this
            // listener; without it the release would never arrive.
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Only counts as a tap when released inside the row
                    if (isTappable() && x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                        onTap();
                        AudioManager.getInstance().playSound("button");
                    }
                }
            });

        }

        /**
         * Subclasses return false when their own buttons handle taps, so pressing elsewhere on the
         * row does nothing.
         */
        protected boolean isTappable() {
            return true;
        }

        @Override
        public float getAutoHeight(float size) {
            return background.getAutoHeight(size);
        }

        @Override
        public float getAutoWidth(float size) {
            return background.getAutoWidth(size);
        }

        @Override
        public void layout() {
            super.layout();
            background.setSizeX(1, 1);
            icon.setSizeX(0.13f, -1);
            // The icon takes 13% of the width unless that makes it taller than 70% of the row, in
            // which case its height is capped instead. In a row 100 high, an icon that would be 80
            // high is resized to 70.
            if (icon.getHeight() > getHeight() * 0.7f) {
                icon.setSizeX(-1, 0.7f);
            }
            icon.setPositionX(0.1f, 0.48f, Align.center);
            description.setSizeX(0.5f, 0.3f);
            description.setPositionX(0.19f, 0.5f, Align.left);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            description.setText(L.loc(descriptionKey));
        }

        /**
         * Does nothing by default; subclasses override it to react to a tap.
         */
        protected void onTap() {

        }
    }

    /**
     * Row that runs a callback on tap and shows a right arrow. With no control on the right, its
     * description widens to 70%.
     */
    private static class ArrowRow extends Row {
        private final Runnable callback;
        private final Image arrow;

        public ArrowRow(String icon, String descriptionKey, Runnable callback) {
            super(icon, descriptionKey);
            this.callback = callback;

            arrow = new Image("arrow-right");
            addActor(arrow);
        }

        @Override
        public void layout() {
            super.layout();
            description.setSizeX(0.7f, 0.3f);
            description.setPositionX(0.19f, 0.5f, Align.left);
            arrow.setSizeX(-1, 0.4f);
            arrow.setPositionX(0.97f, 0.48f, Align.right);
        }

        @Override
        protected void onTap() {
            callback.run();
        }
    }

    /**
     * Shows the current language's flag and name; tapping opens the language selection dialog.
     */
    private static class LanguageRow extends Row {
        private final Image flag, arrow;

        public LanguageRow() {
            super("language-icon", "dialog.settings.language");

            flag = new Image();
            arrow = new Image("arrow-right");
            addActors(flag, arrow);
            update(Localization.getInstance().getLanguage());
        }

        private void update(Language language) {
            // The flag drawable name uses the language's first country code, so every language
            // needs at least one.
            flag.setDrawable(String.format("flag-%s", language.getCountryCodes()[0]));
            // The description key is formatted with the localized language name, replacing the
            // plain text that Row sets.
            description.setText(L.loc(descriptionKey, language.getLocalizedName()));
        }

        @Override
        public void layout() {
            super.layout();
            flag.setSizeX(-1, 0.7f);
            flag.setPositionX(0.8f, 0.5f, Align.center);
            arrow.setSizeX(-1, 0.4f);
            arrow.setPositionX(0.97f, 0.48f, Align.right);
        }

        @Override
        public void onLanguageChanged(Language language) {
            // super sets the unformatted description first and update then overwrites it; in the
            // other order the name would be lost.
            super.onLanguageChanged(language);
            update(language);
        }

        @Override
        protected void onTap() {
            DialogManager.getInstance().showDialog(LanguageSelectDialog.class);
        }
    }

    /**
     * Row with an on/off switch whose tap target is the whole row: onTap toggles the switch that
     * carries the setting callback.
     */
    private static class SwitchRow extends Row {
        private final Switch switchButton;

        public SwitchRow(String icon, String descriptionKey, Callback1<Boolean> clickCallback) {
            super(icon, descriptionKey);

            switchButton = new Switch();
            switchButton.addChangeListener(clickCallback);
            // The switch ignores touches itself, so a tap on it counts once, through the row's
            // onTap, instead of also toggling it directly.
            switchButton.setTouchable(Touchable.disabled);
            addActor(switchButton);
        }

        @Override
        public void layout() {
            super.layout();
            switchButton.setSizeX(0.24f, -1);
            switchButton.setPositionX(0.97f, 0.49f, Align.right);
        }

        @Override
        protected void onTap() {
            switchButton.toggle();
        }

        public Switch getSwitchButton() {
            return switchButton;
        }
    }

    /**
     * Inner, non-static class, so it can start and end the dialog's loading state. It offers a
     * Facebook login/logout button and a refresh icon; the row background is not tappable.
     */
    private class FacebookRow extends Row {
        private final AnimatedTextButton button;
        private final Image synchronize;

        public FacebookRow() {
            super("fancy-facebook-icon", "dialog.settings.facebook");

            button = new AnimatedTextButton(null, "blue");
            addActor(button);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The button reuses onTap, which plays its own sound because isTappable is
                    // false and the row's touch handler stays silent.
                    onTap();
                }
            });

            synchronize = new Image("refresh-icon");
            addActor(synchronize);
            synchronize.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Refresh acts only when logged in. It links the account with the Facebook
                    // profile id and spins the icon five full turns clockwise over 3 seconds.
                    if (FacebookManager.getInstance().isLoggedIn()) {
                        AudioManager.getInstance().playSound("button");
                        AccountManager.getInstance().linkWithProvider(AccountProvider.Facebook, FacebookManager.getInstance().getUserProfile().getId());
                        synchronize.addAction(Actions.rotateBy(-360f * 5f, 3));
                    }
                }
            });
        }

        @Override
        public void layout() {
            super.layout();
            button.setSizeX(-1, 0.75f);
            button.setPositionX(0.97f, 0.5f, Align.right);
            description.setSizeX(0.3f, 0.3f);
            description.setPositionX(0.19f, 0.5f, Align.left);

            synchronize.setSizeX(-1, 0.5f);
            // The icon's right edge sits a fifth of its own width left of the button; this reads
            // button.getX, so the button must be placed first.
            synchronize.setPositionX(button.getX() - synchronize.getWidth() * 0.2f, 0.5f, Align.right);
            // A centred origin makes the refresh rotation spin in place.
            synchronize.setOrigin(Align.center);
        }

        @Override
        protected boolean isTappable() {
            return false;
        }

        /**
         * Logging out is immediate and updates at once. Login is asynchronous with loading shown:
         * cancel only ends loading because nothing changed, while error and success also refresh
         * the button.
         */
        @Override
        protected void onTap() {
            AudioManager.getInstance().playSound("button");
            if (FacebookManager.getInstance().isLoggedIn()) {
                FacebookManager.getInstance().logout();
                update();
            } else {
                SettingsDialog.this.startLoading();
                FacebookManager.getInstance().login(new FacebookLoginListener() {
                    @Override
                    public void onCancel() {
                        SettingsDialog.this.endLoading();
                    }

                    @Override
                    public void onError() {
                        SettingsDialog.this.endLoading();
                        update();
                    }

                    @Override
                    public void onSuccess(FacebookUserProfile userProfile, Set<String> declinePermissions) {
                        SettingsDialog.this.endLoading();
                        update();
                    }
                });
            }
        }

        public void update() {
            // Button text and refresh visibility follow the current Facebook login state.
            boolean loggedIn = FacebookManager.getInstance().isLoggedIn();
            button.setText(L.loc(loggedIn ?
                    "dialog.settings.provider.logout" : "dialog.settings.provider.login"));
            synchronize.setVisible(loggedIn);
        }
    }

    /**
     * Same layout and flow as FacebookRow, but for Apple sign-in; the id linked on refresh comes
     * from stored account data instead of a profile.
     */
    private class AppleRow extends Row {
        private final AnimatedTextButton button;
        private final Image synchronize;

        public AppleRow() {
            super("fancy-apple-icon", "dialog.settings.apple");

            button = new AnimatedTextButton(null, "green");
            addActor(button);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    onTap();
                }
            });

            synchronize = new Image("refresh-icon");
            addActor(synchronize);
            synchronize.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (AppleAuthenticationManager.getInstance().isLoggedIn()) {
                        AudioManager.getInstance().playSound("button");
                        AccountManager.getInstance().linkWithProvider(AccountProvider.Apple,
                                AbstractAccountData.getInstance().getProviderId(AccountProvider.Apple));
                        synchronize.addAction(Actions.rotateBy(-360f * 5f, 3));
                    }
                }
            });
        }

        @Override
        public void layout() {
            super.layout();
            button.setSizeX(-1, 0.75f);
            button.setPositionX(0.97f, 0.5f, Align.right);
            description.setSizeX(0.3f, 0.3f);
            description.setPositionX(0.19f, 0.5f, Align.left);

            synchronize.setSizeX(-1, 0.5f);
            synchronize.setPositionX(button.getX() - synchronize.getWidth() * 0.2f, 0.5f, Align.right);
            synchronize.setOrigin(Align.center);
        }

        @Override
        protected boolean isTappable() {
            return false;
        }

        @Override
        protected void onTap() {
            AudioManager.getInstance().playSound("button");
            if (AppleAuthenticationManager.getInstance().isLoggedIn()) {
                AppleAuthenticationManager.getInstance().logout();
                update();
            } else {
                SettingsDialog.this.startLoading();
                // The callback ends loading and updates whether it got credentials or an error.
                AppleAuthenticationManager.getInstance().login((credentials, e) -> {
                    SettingsDialog.this.endLoading();
                    update();
                });
            }
        }

        public void update() {
            boolean loggedIn = AppleAuthenticationManager.getInstance().isLoggedIn();
            button.setText(L.loc(loggedIn ?
                    "dialog.settings.provider.logout" : "dialog.settings.provider.login"));
            synchronize.setVisible(loggedIn);
        }
    }
}
