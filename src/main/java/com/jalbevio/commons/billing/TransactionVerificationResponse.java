package com.jalbevio.commons.billing;

/**
 * The answer of the verifyTransaction function: the bundle id the verified purchase belongs to.
 */
public class TransactionVerificationResponse {
    public String bundleId;
}
