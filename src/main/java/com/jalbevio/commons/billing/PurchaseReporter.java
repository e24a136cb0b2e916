/*
 * Writes each purchase as a new document in the Firestore "purchases" collection, keyed by a
 * timestamp key built from the buyer's user id. A failed write is only logged.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreFieldValue;

import java.util.Map;

import org.robovm.pods.Log;

public final class PurchaseReporter {
	private static final String TAG = PurchaseReporter.class.getSimpleName();

	public static void reportPurchase(Purchase purchase) {
		String id = Firestore.getTimestampKey(purchase.user != null ? purchase.user.id : null);
		Map<String, Object> data = (Map<String, Object>) Firestore.convertDataToMap(purchase);
		// Firestore fills in this timestamp on the server when it writes, so the device clock
		// plays no part.
		data.put("createdAt", FirestoreFieldValue.serverTimestamp());
		Firestore.getDatabase().collection("purchases").document(id).set(data, e -> {
			if (e != null) {
				Log.err(TAG, "Failed to report purchase: " + e);
			}
		});
	}
}
