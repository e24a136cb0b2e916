/*
 * Android entry activity that runs launch setup before the base activity's onCreate. It also
 * extends the base singleton reset so that this game's managers and status holders are reset too.
 */
package com.jalbevio.wordpark;

import android.os.Bundle;

import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.TransactionList;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.Settings;

import startup.LaunchSetup;

public class AndroidLauncher extends AndroidCommonsLauncher {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must run before the activity itself is created
        LaunchSetup.install(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetSingletons() {
        // The base reset runs first, then each of the seven game-specific singleton classes listed
        // below is reset in turn.
        super.resetSingletons();
        resetSingleton(AdManager.class);
        resetSingleton(ShopManager.class);
        resetSingleton(TransactionList.class);
        resetSingleton(LevelManager.class);
        resetSingleton(SocialManager.class);
        resetSingleton(PlayerStatus.class);
        resetSingleton(Settings.class);
    }

}
