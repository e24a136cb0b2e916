// Stand-in for the Facebook SDK's AppEventsLogger: events go to the log only.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Events only go to the debug log; nothing is sent or flushed, unlike the real logger.
     */
    public void c(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, eventName + " " + valueToSum + " " + parameters);
    }

    public void d(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }

    public void e(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, "fb_mobile_purchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
