/*
 * Chooses how store transactions are verified: when the remote config asks for it, the shared
 * TransactionVerificator checks the transaction; otherwise the callback is told at once that it is
 * valid, with no error.
 */
package com.jalbevio.wordpark.billing;

import com.jalbevio.commons.billing.TransactionVerificator;
import com.jalbevio.wordpark.RemoteConfig;

import org.robovm.pods.billing.Transaction;
import org.robovm.pods.billing.VerificationCallback;

/**
 * Purchase verificator to verify purchases.
 */
public class PurchaseVerificator {

    public static void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        if (RemoteConfig.getInstance().shouldVerifyTransactions()) {
            TransactionVerificator.verifyTransaction(transaction, callback);
        } else {
            callback.onResult(transaction, true, null);
        }
    }
}
