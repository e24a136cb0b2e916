// Stand-in for the Play Billing client's BillingResult (obfuscated name d_2).
package com.android.billingclient.api;

public final class d_2 {

    private final int responseCode;
    private final String debugMessage;

    public d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
