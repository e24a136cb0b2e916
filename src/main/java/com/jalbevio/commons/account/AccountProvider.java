package com.jalbevio.commons.account;

/**
 * A sign-in provider an account can be linked with.
 */
public enum AccountProvider {
    Facebook,
    Apple
}
