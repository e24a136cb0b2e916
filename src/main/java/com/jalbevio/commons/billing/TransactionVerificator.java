/*
 * Verifies a store transaction by posting its details to the "verifyTransaction" cloud function
 * and reports the outcome to a VerificationCallback. Failed or unclear attempts are retried on a
 * new Timer after a random delay of 1.5 to 2 seconds, counting down from 8 retries. Server codes
 * 600 and 602 end verification at once. A reply counts as valid only when its bundle id equals
 * this app's package name.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.server.ServerError;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.robovm.pods.Log;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

import com.jalbevio.commons.util.StringUtils;

public final class TransactionVerificator {
	private static final String TAG = TransactionVerificator.class.getSimpleName();

	/**
	 * Each retry starts a new Timer and calls back with retryCount minus one, and it draws a fresh
	 * delay each time.
	 */
	private static void rescheduleVerification(final int retryCount, final Transaction transaction, final VerificationCallback callback, final Application.ApplicationType appType) {
		Timer timer = new Timer();
		long timeout = MathUtils.random(1500, 2000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				tryTransactionVerification(retryCount - 1, transaction, callback, appType);
			}
		}, timeout);
	}

	/**
	 * Reports a NETWORK billing error with the failure as its cause. The failure may be null when
	 * the reply was missing or named another bundle.
	 */
	private static void transactionVerificationFailed(final Transaction transaction, final VerificationCallback callback, Throwable failure) {
		if (failure != null) {
			failure.printStackTrace();
		}
		callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.NETWORK, failure));
	}

	private static void tryTransactionVerification(final int retryCount, final Transaction transaction, final VerificationCallback callback, final Application.ApplicationType appType) {
		// Errors thrown while building or posting the request are caught below and retried the
		// same way as failed responses.
		try {
			FirebaseCloudFunctions.getInstance("billing").postFunction("verifyTransaction", new VerificationData(transaction, appType), TransactionVerificationResponse.class, (result, httpResponse, e) -> {
				if (e == null) {
					String appBundleId = AppConfig.getInstance().getPackageName();
					// A missing result, or a bundle id that belongs to another app, is treated as
					// a transient failure and retried while retries remain.
					if (result == null || !StringUtils.equals(appBundleId, result.bundleId)) {
						if (retryCount > 0) {
							rescheduleVerification(retryCount, transaction, callback, appType);
						} else {
							Log.err(TAG, "Transaction not valid, missing or wrong result data!");
							transactionVerificationFailed(transaction, callback, null);
						}
					} else {
						callback.onResult(transaction, true, null);
					}
				} else {
					Log.err(TAG, "Failed to verify transaction: " + e);
					if (e instanceof ServerError) {
						int code = ((ServerError)e).getSpecificCode();
						// the server rejected the transaction, so it is not retried
						if (code == 600 || code == 602) {
							callback.onResult(transaction, false, new BillingError(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, "Transaction not valid: " + transaction.getIdentifier(), e));
						} else if (retryCount > 0) {
							rescheduleVerification(retryCount, transaction, callback, appType);
						} else {
							transactionVerificationFailed(transaction, callback, e);
						}
					} else if (retryCount > 0) {
						rescheduleVerification(retryCount, transaction, callback, appType);
					} else {
						transactionVerificationFailed(transaction, callback, e);
					}
				}
			});
		} catch (Throwable t) {
			t.printStackTrace();
			if (retryCount > 0) {
				rescheduleVerification(retryCount, transaction, callback, appType);
			} else {
				transactionVerificationFailed(transaction, callback, t);
			}
		}
	}

	public static void verifyTransaction(final Transaction transaction, final VerificationCallback callback) {
		verifyTransaction(transaction, callback, Gdx.app.getType());
	}

	public static void verifyTransaction(final Transaction transaction, final VerificationCallback callback, final Application.ApplicationType appType) {
		// Eight retries after the first attempt allow nine attempts in all, with roughly 12 to 16
		// seconds of delay between them in total.
		tryTransactionVerification(8, transaction, callback, appType);
	}

	/**
	 * Forms the request body for the cloud function. The receipt is null on Android while the
	 * token is always sent, and the test flag comes from the debug billing setting.
	 */
	private static class VerificationData {
		public final String bid, pid, uid, uc, os, tok, tid, rc;
		public final boolean test;

		public VerificationData(Transaction transaction, Application.ApplicationType appType) {
			Purchase purchase = new Purchase(transaction);
			os = appType.name();
			tid = purchase.transaction.id;
			rc = os.equalsIgnoreCase("android") ? null : purchase.transaction.receipt;
			tok = purchase.transaction.token;
			pid = purchase.product.id;
			uid = purchase.user.id;
			uc = StringUtils.lowerCase(purchase.user.country, Locale.ENGLISH);
			bid = purchase.app.bundleId;
			test = Debug.shouldTestBilling();
		}
	}
}
