package com.jalbevio.commons.billing;

/**
 * A coupon could not be looked up; the cause is the lookup's error, if any.
 */
public class CouponValidationError extends Exception {

    public CouponValidationError(Throwable cause) {
        super("Coupon validation failed", cause);
    }
}
