/*
 * Callback pair telling a caller whether store setup succeeded, or failed with a BillingError.
 */
package org.robovm.pods.billing;

public interface StoreSetupListener {

    void onSuccess();

    void onError(BillingError error);
}
