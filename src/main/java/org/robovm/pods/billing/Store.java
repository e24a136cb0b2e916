package org.robovm.pods.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * A platform's app store: product data, purchases and restores, whose outcomes go to the
 * billing observers. Built with {@link Builder}.
 */
public abstract class Store {

    /**
     * Verifies a transaction, for example with the app's server, and answers the callback.
     */
    public interface Verificator {
        void verifyTransaction(Transaction transaction, VerificationCallback callback);
    }

    protected final List<BillingObserver> billingObservers;
    protected final ProductCatalog productCatalog;
    /**
     * With this set, a store finishes each successful transaction itself; otherwise the app calls
     * finishTransaction.
     */
    protected final boolean autoFinishTransactions;
    /**
     * With this set, a store verifies each purchase before it reports it as a success.
     */
    protected final boolean autoVerifyTransactions;
    private final Verificator verificator;

    Store(Builder builder) {
        billingObservers = new ArrayList<>(builder.billingObservers);
        productCatalog = builder.productCatalog;
        autoFinishTransactions = builder.autoFinishTransactions;
        autoVerifyTransactions = builder.autoVerifyTransactions;
        verificator = builder.verificator;
    }

    protected void verifyTransaction(Transaction transaction, VerificationCallback callback) {
        verificator.verifyTransaction(transaction, callback);
    }

    public ProductCatalog getProductCatalog() {
        return productCatalog;
    }

    /**
     * Releases the store; its observers hear nothing more.
     */
    public void dispose() {
        billingObservers.clear();
    }

    public abstract void setup(StoreSetupListener listener);

    public abstract StoreType getType();

    public abstract boolean isAvailable();

    public abstract void requestProductData();

    public abstract boolean isRequestingProductData();

    public abstract void purchaseProduct(Product product);

    public abstract void finishTransaction(Transaction transaction);

    public abstract void restoreTransactions();

    public abstract boolean isRestoringTransactions();

    public static class Builder {

        private final List<BillingObserver> billingObservers = new ArrayList<>();
        private ProductCatalog productCatalog;
        private boolean autoFinishTransactions;
        private boolean autoVerifyTransactions;
        private Verificator verificator;

        public Builder addBillingObserver(BillingObserver observer) {
            billingObservers.add(observer);
            return this;
        }

        public Builder setProductCatalog(ProductCatalog productCatalog) {
            this.productCatalog = productCatalog;
            return this;
        }

        public Builder setAutoFinishTransactions(boolean autoFinishTransactions) {
            this.autoFinishTransactions = autoFinishTransactions;
            return this;
        }

        /**
         * @param autoVerify whether the store verifies each purchase with the verificator itself
         */
        public Builder setTransactionVerificator(Verificator verificator, boolean autoVerify) {
            this.verificator = verificator;
            this.autoVerifyTransactions = autoVerify;
            return this;
        }

        /**
         * The store of this layer is Google Play's, for Android.
         */
        public Store build() {
            return new GooglePlayStore(this);
        }
    }
}
