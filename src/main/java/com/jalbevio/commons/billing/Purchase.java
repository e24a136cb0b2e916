/*
 * Gathers a store transaction, its product, and the current user and app into final public fields.
 * Each part reads its values once, when the Purchase is built.
 */
package com.jalbevio.commons.billing;

import com.jalbevio.commons.events.AppInfo;
import com.jalbevio.commons.events.UserInfo;

import org.robovm.pods.billing.Product;
import org.robovm.pods.billing.Transaction;

/**
 * A snapshot of one store transaction with the app and the user, as sent for verification and
 * reporting.
 */
public final class Purchase {
    public final TransactionInfo transaction;
    public final ProductInfo product;
    public final UserInfo user;
    public final AppInfo app;

    /**
     * transaction.getProduct() must not be null, since ProductInfo reads from it straight away.
     */
    public Purchase(Transaction transaction) {
        this.transaction = new TransactionInfo(transaction);
        this.product = new ProductInfo(transaction.getProduct());
        this.user = new UserInfo();
        this.app = new AppInfo();
    }

    public static final class TransactionInfo {
        public final String id;
        public final String receipt;
        public final String token;

        TransactionInfo(Transaction transaction) {
            id = transaction.getIdentifier();
            // The receipt and token are copied as the store gives them, to be sent for
            // verification.
            receipt = transaction.getReceipt();
            token = transaction.getToken();
        }
    }

    public static final class ProductInfo {
        public final String id;
        /**
         * The price as the store reports it, in the currency code below.
         */
        public final double price;
        public final String currency;

        ProductInfo(Product product) {
            id = product.getIdentifier();
            price = product.getPrice();
            currency = product.getCurrencyCode();
        }
    }
}
