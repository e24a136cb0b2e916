// Stand-in for the AppLovin SDK's AppLovinPrivacySettings: keeps the values set.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean isAgeRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean userConsent, Context context) {
        // Context is ignored and the value stays in memory only, unlike AppLovin, which stores
        // consent through it.
        hasUserConsent = userConsent;
    }

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
        isAgeRestrictedUser = ageRestricted;
    }
}
