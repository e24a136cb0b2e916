/*
 * Reads a typed coupon code and looks it up as a document in the Firestore "coupons" collection.
 * It turns the document's fields into a Coupon, deletes the document, and only then passes the
 * Coupon to the registered callback. setCallback must be called first; without a callback,
 * redeemCoupon only logs and getCoupon returns false. Once a lookup has started, every outcome
 * runs the given completion once, whether the coupon was applied, invalid or failed, and a
 * cancelled dialog runs it too.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.CL;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification.NotificationType;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocumentSnapshot;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import java.util.Map;
import java.util.Map.Entry;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;

public final class CouponManager {
	private static final String TAG = CouponManager.class.getSimpleName();
	private static CouponManager instance;
	/**
	 * Receives each coupon whose document was deleted, and is shared by every entry point; it
	 * stays null until setCallback is called.
	 */
	private Callback1<Coupon> callback;

	private CouponManager() {
	}

	/**
	 * Looked up on each use: Firestore gives no collection before privacy consent, which may come after this is made.
	 */
	private FirestoreCollection coupons() {
		return Firestore.getDatabase().collection("coupons");
	}

	/**
	 * Deletes the document before handing the coupon over, so a coupon is applied only after it
	 * can no longer be redeemed again. On a delete error it retries with one fewer retry left, so
	 * the 4 passed by getCoupon allows five attempts in all.
	 */
	private void deleteAndReturnCoupon(final String key, final Coupon coupon, final Runnable completion, final int retryCount) {
		coupons().document(key).delete(e -> {
			if (e == null) {
				handleCoupon(coupon);
				if (completion != null) {
					completion.run();
				}
			} else if (retryCount > 0) {
				deleteAndReturnCoupon(key, coupon, completion, retryCount - 1);
			} else {
				Log.err(TAG, "Failed to redeem coupon: " + e);
				NotificationUtils.showNotification(NotificationType.Warning, CL.loc("notification.error"));
				if (completion != null) {
					completion.run();
				}
			}
		});
	}

	public static CouponManager getInstance() {
		if (instance == null) {
			instance = new CouponManager();
		}
		return instance;
	}

	/**
	 * Returns true only when a callback is set and the lookup has started; the coupon itself
	 * arrives later inside the Firestore callback.
	 */
	public boolean getCoupon(final String key, final Runnable completion) {
		if (callback != null) {
			coupons().document(key).get((FirestoreDocumentSnapshot snapshot, Throwable e) -> {
				if (e == null && snapshot != null) {
					String type = null;
					String bundleId = null;
					long value = 0;
					String operation = null;

					boolean exists = snapshot.exists();
					if (exists) {
						Map<String, Object> data = snapshot.getData();
						for (Entry<String, Object> entry : data.entrySet()) {
							String k = entry.getKey();

							// Each field may appear under several aliases. A later alias in the
							// map's iteration order overwrites an earlier one, and unknown keys
							// are ignored.
							switch (k) {
								case "c":
								case "t":
								case "type":
								case "category":
									type = String.valueOf(entry.getValue());
									break;
								case "bundle":
								case "bundleId":
								case "b":
								case "id":
									bundleId = String.valueOf(entry.getValue());
									break;
								case "v":
								case "a":
								case "value":
								case "amount":
									// A value that doesn't parse as a long, such as "12.5" or
									// "ten", leaves value at 0.
									try {
										value = Long.parseLong(String.valueOf(entry.getValue()));
									} catch (NumberFormatException ex) {}
									break;
								case "o":
								case "operation":
									operation = String.valueOf(entry.getValue());
									break;
							}
						}
					}

					// A document is accepted only when it exists and has a type, and, if it names
					// a bundle, that bundle matches this app's package name.
					if (exists && type != null && (bundleId == null || bundleId.equals(AppConfig.getInstance().getPackageName()))) {
						Coupon coupon = new Coupon(type, value, operation, bundleId);
						deleteAndReturnCoupon(key, coupon, completion, 4);
					} else {
						NotificationUtils.showNotification(NotificationType.Warning, CL.loc("notification.coupon.invalid", key));
						if (completion != null) {
							completion.run();
						}
					}
				} else {
					NotificationUtils.showNotification(NotificationType.Warning, CL.loc("notification.error"));
					new CouponValidationError(e).printStackTrace();
					if (completion != null) {
						completion.run();
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does nothing and returns false when no callback is set or the coupon is null.
	 */
	public boolean handleCoupon(final Coupon coupon) {
		if (callback != null && coupon != null) {
			callback.invoke(coupon);
			return true;
		} else {
			return false;
		}
	}

	public void redeemCoupon(final Runnable completion) {
		if (callback != null) {
			// Uses the settings dialog prompt when the localization has one, and falls back to the
			// shop prompt otherwise.
			String localizationKey = "dialog.shop.coupon.input";
			if (Localization.getInstance().contains("dialog.settings.coupon.input")) {
				localizationKey = "dialog.settings.coupon.input";
			}

			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					// Blank input counts as an invalid code and never reaches Firestore.
					if (text == null || text.trim().equals("")) {
						NotificationUtils.showNotification(NotificationType.Warning, CL.loc("notification.coupon.invalid", text));
						if (completion != null) {
							completion.run();
						}
					} else {
						getCoupon(text, completion);
					}
				}

				@Override
				public void canceled() {
					if (completion != null) {
						completion.run();
					}
				}
			}, CL.loc(localizationKey), "", null);
		} else {
			Log.err(TAG, "No coupon callback registered!");
		}
	}

	public void setCallback(Callback1<Coupon> callback) {
		this.callback = callback;
	}
}
