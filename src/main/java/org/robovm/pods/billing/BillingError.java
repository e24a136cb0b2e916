/*
 * A billing failure tagged with an ErrorType, which getErrorType exposes for branching by kind
 * instead of by message text. Every constructor ends in the three-argument one, and a message-only
 * error is typed UNKNOWN.
 */
package org.robovm.pods.billing;

public class BillingError extends Exception {

    public enum ErrorType {
        UNKNOWN, UNAVAILABLE, NETWORK, DISCONNECT, PRODUCTS_NOT_REQUESTED, ALREADY_REQUESTING_PRODUCTS,
        ALREADY_RESTORING, PRODUCT_ALREADY_OWNED, UNKNOWN_PRODUCT_IDENTIFIER, TRANSACTION_VERIFICATION_FAILED
    }

    private final ErrorType errorType;

    public BillingError(String message) {
        this(ErrorType.UNKNOWN, message, null);
    }

    public BillingError(ErrorType errorType) {
        this(errorType, null, null);
    }

    public BillingError(ErrorType errorType, String message) {
        this(errorType, message, null);
    }

    /**
     * The cause's toString becomes the message, so toString reads "NETWORK: " followed by the
     * cause's text; a null cause leaves both message and cause null.
     */
    public BillingError(ErrorType errorType, Throwable cause) {
        this(errorType, cause != null ? cause.toString() : null, cause);
    }

    public BillingError(ErrorType errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        // Without a message only the type prints, for example "DISCONNECT"; with "timeout" it
        // prints "NETWORK: timeout".
        return errorType + (getMessage() != null ? ": " + getMessage() : "");
    }
}
