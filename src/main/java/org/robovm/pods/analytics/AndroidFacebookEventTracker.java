/*
 * Translates generic analytics events into calls on a Facebook AppEventsLogger. The logger is
 * created lazily once the Facebook SDK reports that it is initialized, with an attempt both when
 * an activity is set and before each event. Events that arrive before that are dropped with a
 * warning. Three event names get their known parameters renamed to Facebook's fb_ keys. Every
 * other entry, and every other event, is copied into a Bundle by type.
 */
package org.robovm.pods.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Log;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class AndroidFacebookEventTracker implements EventTracking, ActivityConfigurable {

    private Activity activity;
    private AppEventsLogger facebookLogger;

    public AndroidFacebookEventTracker() {
        setActivity(AndroidConfig.getActivity(this));
    }

    /**
     * Copies whatever the named keys left behind: Numbers become doubles, Booleans stay boolean,
     * and anything else, null included, becomes its String.valueOf text, so {score: 10, mode:
     * null} gives score 10.0 and mode "null".
     */
    private void addRemainingParams(Bundle b, Map<String,?> params) {
        for(Map.Entry<String,?> entry : params.entrySet()) {
            Object val = entry.getValue();
            if(val instanceof Number) {
                b.putDouble(entry.getKey(),((Number)val).doubleValue());
            } else if (val instanceof Boolean) {
                b.putBoolean(entry.getKey(),(boolean)val);
            } else {
                b.putString(entry.getKey(),String.valueOf(val));
            }
        }
    }

    /**
     * Same conversion as addRemainingParams but into a fresh Bundle, used for event names that
     * have no special handling.
     */
    static Bundle mapToBundle(Map<String,?> params) {
        Bundle b = new Bundle();
        for(Map.Entry<String,?> entry : params.entrySet()) {
            Object val = entry.getValue();
            if(val instanceof Number) {
                b.putDouble(entry.getKey(),((Number)val).doubleValue());
            } else if (val instanceof Boolean) {
                b.putBoolean(entry.getKey(),(boolean)val);
            } else {
                b.putString(entry.getKey(),String.valueOf(val));
            }
        }
        return b;
    }

    private void setupFacebookLogger() {
        // Once a logger exists it is kept, so a later activity change does not replace it.
        if (facebookLogger == null) {
            if (FacebookSdk.isInitialized()) {
                facebookLogger = AppEventsLogger.newLogger(activity);
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // set up the logger right away if the SDK is ready
        setupFacebookLogger();
    }

    @Override
    public void trackEvent(String eventType, Map<String,?> params, Map<String,?> transientParams) {
        setupFacebookLogger();

        if(facebookLogger != null) {

            // Copies the map because the cases below remove the keys they consume, and that must
            // not alter the caller's map; null becomes an empty map.
            params = params != null ? new HashMap<>(params) : new HashMap<String,Object>();
            Bundle b = new Bundle();

            // Switching on a null eventType throws NullPointerException.
            switch(eventType) {
                default:
                    facebookLogger.d(eventType,mapToBundle(params));
                    return;
                case "Rating": {
                    int rating = 0;
                    if(params.containsKey("rating")) {
                        // Integer.parseInt throws NumberFormatException for text such as 4.5; a
                        // missing rating stays 0.
                        rating = Integer.parseInt(String.valueOf((params.remove("rating"))));
                    }
                    if(params.containsKey("contentType")) {
                        b.putString("fb_content_type", String.valueOf(params.remove("contentType")));

                    }
                    if(params.containsKey("contentId")) {
                        b.putString("fb_content_id", String.valueOf(params.remove("contentId")));
                    }
                    addRemainingParams(b,params);
                    // Example: {rating: 4, contentId: a1, source: menu} yields rating 4, with
                    // fb_content_id a1 and source menu in the bundle.
                    facebookLogger.c("fb_mobile_rate", rating, b);
                }
                    return;
                case "Level End": {
                    if(params.containsKey("levelName")) {
                        b.putString("fb_level", String.valueOf((params.remove("levelName"))));
                    }
                    addRemainingParams(b,params);
                    facebookLogger.d("fb_mobile_level_achieved", b);
                }
                    return;
                case "Purchase": {
                    // Defaults are a price of 0 in USD; Currency.getInstance throws
                    // IllegalArgumentException for a code it does not know.
                    BigDecimal price = new BigDecimal(0);
                    Currency currency = Currency.getInstance("USD");
                    if(params.containsKey("itemPrice")) {
                        // Goes through double, so an itemPrice of 1.99 becomes BigDecimal 1.99;
                        // non-numeric text throws NumberFormatException.
                        price = BigDecimal.valueOf(Double.parseDouble(String.valueOf((params.remove("itemPrice")))));
                    }
                    if(params.containsKey("currency")) {
                        currency = Currency.getInstance(String.valueOf((params.remove("currency"))));
                    }
                    if(params.containsKey("purchaseSucceeded")) {
                        // Boolean.parseBoolean gives true only for the text true in any letter
                        // case; any other value, such as yes, stores false.
                        b.putBoolean("fb_success", Boolean.parseBoolean(String.valueOf((params.remove("purchaseSucceeded")))));
                    }
                    if(params.containsKey("itemName")) {
                        b.putString("fb_description", String.valueOf((params.remove("itemName"))));
                    }
                    if(params.containsKey("itemType")) {
                        b.putString("fb_content_type", String.valueOf((params.remove("itemType"))));
                    }
                    if(params.containsKey("itemId")) {
                        b.putString("fb_content_id", String.valueOf((params.remove("itemId"))));
                    }
                    addRemainingParams(b,params);
                    facebookLogger.e(price, currency, b);
                }
                    return;
            }
        } else {
            Log.warn(EventTracker.TAG, "Facebook SDK needs to be initialized before tracking events!");
        }
    }
}
