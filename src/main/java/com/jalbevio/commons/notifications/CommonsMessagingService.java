/*
 * Receives push messages and tokens through Firebase Cloud Messaging. A message's data map is
 * checked for a coupon, either by code or by type and amount. The coupon goes to CouponManager,
 * and if that call returns false the same call is registered with EventManager as a start action.
 * The message id then goes to NotificationManager. A new token is saved to the account only once
 * Gdx.app exists.
 */
package com.jalbevio.commons.notifications;

import com.jalbevio.commons.billing.Coupon;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.EventManager;
import com.badlogic.gdx.Gdx;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class CommonsMessagingService extends FirebaseMessagingService {

    private void handleCouponData(Map<String, String> data) {
        if (data != null) {
            // A "coupon" key takes precedence; the type/amount form is read only when it is
            // absent.
            if (data.containsKey("coupon")) {
                String couponCode = data.get("coupon");
                if (!CouponManager.getInstance().getCoupon(couponCode, null)) {
                    // Handle delayed
                    EventManager.getInstance().registerStartAction(() -> CouponManager.getInstance().getCoupon(couponCode, null));
                }
            }
            else if (data.containsKey("type") && data.containsKey("amount")) {
                System.out.println("Received coupon notification!");
                String type = data.get("type");
                String amountStr = data.get("amount");
                // Defaults to 1: an amount of "5" gives 5, while a missing or unparsable value
                // such as "abc" keeps 1.
                long amount = 1L;
                if (amountStr != null) {
                    try {
                        amount = Long.parseLong(amountStr);
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                String operation = data.get("operation");
                if (operation == null) {
                    // Without an "operation" entry the coupon uses "i".
                    operation = "i";
                }
                String bundleId = data.get("bundleId");
                // bundleId may be null when the message carries none.
                Coupon coupon = new Coupon(type, amount, operation, bundleId);
                if (!CouponManager.getInstance().handleCoupon(coupon)) {
                    // Handle delayed
                    EventManager.getInstance().registerStartAction(() -> CouponManager.getInstance().handleCoupon(coupon));
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // An "id" in the data map is preferred over the value from message.E2().
        String id = data.get("id");
        if (id == null) {
            id = message.E2();
        }
        this.handleCouponData(message.getData());
        // NotificationManager ignores a null id and does nothing while no handler is set.
        NotificationManager.getInstance().receivedNotification(id);
    }

    @Override
    public void onNewToken(String s) {
        // With no libGDX application the token is dropped, since storing it saves account data.
        if (Gdx.app != null) {
            System.out.println("Received new notification token");
            NotificationManager.getInstance().setRegistrationToken(s);
        }
    }
}
