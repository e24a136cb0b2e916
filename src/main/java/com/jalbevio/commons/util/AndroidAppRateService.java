package com.jalbevio.commons.util;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

/**
 * Opens the store listing on Android and the given URL elsewhere. It always returns false,
 * whichever URL was opened.
 */
public class AndroidAppRateService implements AppRateService {

    @Override
    public boolean rateApp(String fallbackUrl) {
        String uri = fallbackUrl;
        if (Gdx.app.getType() == ApplicationType.Android) {
            uri = "market://details?id=" + AppConfig.getInstance().getPackageName();
        }
        Gdx.net.openURI(uri);
        return false;
    }

    @Override
    public boolean isNativeReviewAvailable() {
        return false;
    }
}
