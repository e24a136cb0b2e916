package com.jalbevio.commons.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How AccountManager decides that a numeric account field changed and must be uploaded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AccountDataComparison {

    enum ComparisonType {
        /** Any change. */
        NOT_EQUAL,
        /** Only an increase. */
        BIGGER,
        /** Only a decrease. */
        SMALLER
    }

    ComparisonType value();
}
