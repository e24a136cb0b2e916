// Stand-in for the Chartboost SDK's Chartboost: keeps the consent given.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.GDPR;

public final class Chartboost {

    private static GDPR gdprConsent;

    private Chartboost() {
    }

    public static void addDataUseConsent(Context context, GDPR consent) {
        gdprConsent = consent;
    }
}
