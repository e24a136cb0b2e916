// Stand-in for the Tapjoy SDK's Tapjoy: connects at once; the user completes no offers, so the currency balance only goes down.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {

    private static final String CURRENCY = "coins";
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    private static int balance;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        listener.onConnectSuccess();
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * The stand-in's offerwall opens no view, so it needs no activity.
     */
    public static void setActivity(Activity activity) {
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low to spend " + amount);
        } else {
            balance -= amount;
            listener.onSpendCurrencyResponse(CURRENCY, balance);
        }
    }
}
