/*
 * Sends purchase events to an attribution SDK, but only after privacy consent is given. The SDK
 * class and its static purchase method are found by reflection, so builds without that SDK still
 * work. Events that are not purchases are dropped.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.privacy.PrivacyManager;

import java.lang.reflect.Method;
import java.util.Map;

import org.robovm.pods.Log;
import org.robovm.pods.analytics.EventTracking;
import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;

public final class AndroidAttributionEventTracker implements EventTracking {

    @Override
    public void trackEvent(String s, Map<String, ?> parameters, Map<String, ?> extra) {
        try {
            if (!PrivacyManager.getInstance().hasConsent()) return;
            // The name match ignores case, so "purchase" and "PURCHASE" both pass.
            if (!s.equalsIgnoreCase("Purchase")) return;
            // A missing map or key logs an error, but a key mapped to null returns quietly.
            if (extra == null || !extra.containsKey("transaction")) {
                Log.err("Cannot track Android purchase attribution event without transaction!");
                return;
            }
            Transaction transaction = (Transaction) extra.get("transaction");
            if (transaction == null) return;
            Product product = transaction.getProduct();
            try {
                Class<?> cbAnalyticsClass = Class.forName("com.chartboost.sdk.Tracking.CBAnalytics");
                Method method = cbAnalyticsClass.getDeclaredMethod("trackInAppGooglePlayPurchaseEvent", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                // The target is null because the method is static; the price is passed as text
                // through String.valueOf.
                method.invoke(null, product.getTitle(), product.getDescription(), String.valueOf(product.getPrice()), product.getCurrencyCode(), product.getIdentifier(), transaction.getReceipt(), transaction.getSignature());
            } catch (ClassNotFoundException e) {
                // Attribution SDK was not included in the build, ignore silently
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } catch (Throwable t) {
            // This also catches a failed cast of the "transaction" value, so the caller never gets
            // an exception.
            t.printStackTrace();
        }
    }

}
