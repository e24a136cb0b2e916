package com.jalbevio.commons.util;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

/**
 * Same behaviour as the Android service: the store URI on Android, otherwise the fallback URL, and
 * always false.
 */
class HeadlessAppRateService implements AppRateService {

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
