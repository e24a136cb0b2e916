// Stand-in for the Facebook SDK's FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {

    public enum a_2 {
        LOGIN_RECOVERABLE, OTHER, TRANSIENT
    }

    private final a_2 category;
    private final String errorMessage;

    FacebookRequestError(a_2 category, String errorMessage) {
        this.category = category;
        this.errorMessage = errorMessage;
    }

    public a_2 g() {
        return category;
    }

    public String j() {
        return errorMessage;
    }

    /**
     * The message meant for the user: the stand-in's errors have none.
     */
    public String k() {
        return null;
    }

    /**
     * The exception behind the error: the stand-in's errors have none.
     */
    public o_2 m() {
        return null;
    }
}
