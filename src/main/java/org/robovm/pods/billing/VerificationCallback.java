package org.robovm.pods.billing;

public interface VerificationCallback {

    /**
     * @param success whether the transaction is valid
     * @param error   why it could not be verified, or null
     */
    void onResult(Transaction transaction, boolean success, BillingError error);
}
