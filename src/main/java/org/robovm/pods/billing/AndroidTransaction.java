/*
 * A Transaction whose identifier, date, receipt, signature and token are written after
 * construction through package-private setters, so only billing-package code such as the store
 * fills them in.
 */
package org.robovm.pods.billing;

import com.android.billingclient.api.f_2;

import java.util.Date;

/**
 * A Google Play purchase, with the Play product details where they were requested.
 */
public class AndroidTransaction extends Transaction {

    private f_2 productDetails;

    /**
     * Starts with only its product; every other field is set afterwards.
     */
    AndroidTransaction(Product product) {
        super(product);
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    void setDate(Date date) {
        this.date = date;
    }

    void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    void setSignature(String signature) {
        this.signature = signature;
    }

    void setToken(String token) {
        this.token = token;
    }

    void setProductDetails(f_2 productDetails) {
        this.productDetails = productDetails;
    }
}
