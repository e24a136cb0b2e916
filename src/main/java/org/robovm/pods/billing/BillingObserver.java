package org.robovm.pods.billing;

import java.util.List;

/**
 * Hears every outcome of a store's product requests, purchases and restores.
 */
public interface BillingObserver {

    void onProductsRequestCancel();

    void onProductsRequestError(BillingError error);

    void onProductsRequestSuccess(List<Product> products);

    void onPurchaseCancel();

    /**
     * @param transaction the failed purchase, or null where none is known
     */
    void onPurchaseError(Transaction transaction, BillingError error);

    void onPurchasePending(Transaction transaction);

    void onPurchaseSuccess(Transaction transaction);

    void onRestoreCancel();

    void onRestoreError(BillingError error);

    void onRestoreSuccess(List<Transaction> transactions);
}
