package com.jalbevio.commons.account.apple;

/**
 * The result of a Sign in with Apple; user is the stable user id.
 */
public class AppleAuthenticationCredentials {
    public final String user;
    public final String email;
    public final String fullName;

    /** For the JSON reader that loads the stored credentials. */
    private AppleAuthenticationCredentials() {
        this(null, null, null);
    }

    public AppleAuthenticationCredentials(String user, String email, String fullName) {
        this.user = user;
        this.email = email;
        this.fullName = fullName;
    }
}
