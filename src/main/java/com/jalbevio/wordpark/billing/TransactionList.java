package com.jalbevio.wordpark.billing;

import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.Transaction;

/**
 * Stored queue of purchases whose verification failed for want of a connection. They are verified
 * again each time the store is set up; a verified one is rewarded, a rejected one dropped.
 */
public class TransactionList extends Storage<TransactionList> {

    private static TransactionList instance;

    private final List<Transaction> transactions = new ArrayList<>();

    private TransactionList() {
    }

    public static TransactionList getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(TransactionList.class);
        }
        return instance;
    }

    /** Verifies every queued transaction again. */
    public static void start() {
        TransactionList list = getInstance();
        List<Transaction> queued;
        synchronized (list) {
            queued = new ArrayList<>(list.transactions);
        }
        for (Transaction transaction : queued) {
            PurchaseVerificator.verifyTransaction(transaction, list::onVerified);
        }
    }

    /** Queues a transaction once; one with the same identifier is not added again. */
    public synchronized void addUnverifiedTransaction(Transaction transaction) {
        for (Transaction queued : transactions) {
            if (Objects.equals(queued.getIdentifier(), transaction.getIdentifier())) return;
        }
        transactions.add(transaction);
        store();
    }

    private synchronized void onVerified(Transaction transaction, boolean success, BillingError error) {
        // Another network failure keeps the transaction for the next start.
        if (!success && error != null && error.getErrorType() == BillingError.ErrorType.NETWORK) return;

        transactions.remove(transaction);
        store();
        if (success) {
            ShopManager.getInstance().rewardPurchase(transaction);
        }
    }
}
