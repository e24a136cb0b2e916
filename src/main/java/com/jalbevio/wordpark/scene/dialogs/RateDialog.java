/*
 * Asks the player to rate the app. The static rateApp uses the native review flow when it is
 * available, and otherwise shows this dialog and records whether it came from a game. willShow
 * builds the message, adding reward text only on non-iOS platforms when remote config enables rate
 * rewards. The button runs doAppRate, which on the first rating marks the app as rated, fires an
 * event and may register RATE_LISTENER. It then opens the store page.
 */
package com.jalbevio.wordpark.scene.dialogs;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Table;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.AppRater;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.util.AppUtils;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.utils.Align;

public class RateDialog extends AlertDialog {

    /**
     * Shared static listener. On the next resume it grants the Rate reward, shows the notification
     * and removes itself, so each registration pays out once.
     */
    private static final LifecycleListener RATE_LISTENER = new LifecycleListener() {
        @Override
        public void resume() {
            //fixme this is rudimentary solution, we can't tell if user rated app or not
            NotificationUtils.showCreditsNotification(Earnable.Rate.earn());
            Gdx.app.removeLifecycleListener(RATE_LISTENER);
        }

        @Override
        public void dispose() {
        }

        @Override
        public void pause() {
        }
    };

    /**
     * Set by rateApp after the dialog is shown and read only when the button triggers doAppRate.
     */
    private boolean game;
    private Table starTable;
    private Image[] stars;

    private void doAppRate() {
        // The status change, event and listener happen only on the first rating; the store page
        // opens every time.
        if(!RewardStatus.getInstance().hasRatedApp()){
            RewardStatus.getInstance().setAppRated();
            Events.ratedApp(game);
            // Registered on every platform except iOS when remote config enables the reward,
            // matching willShow, which shows reward text only then.
            if(Gdx.app.getType() != Application.ApplicationType.iOS && RemoteConfig.getInstance().shouldRewardRate()){
                Gdx.app.addLifecycleListener(RATE_LISTENER);
            }
        }
        AppRater.rateApp(AppUtils.getAppUrl());
    }

    public static void rateApp(boolean game) {
        // The native path skips this dialog, so no rating status, event or reward is recorded.
        if(AppRater.isNativeReviewAvailable()){
            AppRater.rateApp(AppUtils.getAppUrl());
        } else {
            RateDialog rateDialog = DialogManager.getInstance().showDialog(RateDialog.class);
            rateDialog.game = game;
        }
    }

    @Override
    public void layout() {
        // The stars are sized before super.layout, and the message settings come after it so they
        // replace whatever the base layout applies.
        styling.title.getLabel().setLineHeight(0.4f);
        starTable.setSizeX(0.8f, 0.16f);
        starTable.setPositionX(0.5f, 0.64f, Align.center);
        for(Image star: stars){
            star.setSizeX(-1, 1f);
        }

        super.layout();
        message.setSizeX(0.85f, 0.22f);
        message.setLineHeight(0.4f);
        message.setPositionX(0.5f, 0.34f, Align.center);
    }

    @Override
    protected void setup() {
        super.setup();
        // Five star images go into a table whose expanding cell defaults share the row evenly.
        stars = new Image[5];
        addActor(starTable = new Table());
        starTable.defaults().expand();
        for(int i = 0; i < 5; i++){
            Image image = new Image("star-icon");
            starTable.add(image);
            stars[i] = image;
        }
        styling.title.getLabel().setWrap(true);
    }

    @Override
    protected void willShow() {
        super.willShow();
        // This is the same condition that doAppRate uses to register the reward listener.
        boolean showReward = Gdx.app.getType() != Application.ApplicationType.iOS && RemoteConfig.getInstance().shouldRewardRate();
        String message = L.loc("dialog.rate.message");
        if(showReward){
            // The reward text is appended after a single space, giving "message reward".
            message += " " + L.loc("dialog.rate.reward", RemoteConfig.getInstance().getReward(Earnable.Rate));
        }
        // The button's action is doAppRate; the three trailing arguments are null.
        setContent(L.loc("dialog.rate.title"), message, L.loc("dialog.rate.button"),
                ()->doAppRate(), null,null,null);
    }

}
