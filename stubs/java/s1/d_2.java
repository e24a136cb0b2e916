// Stand-in for the Play Billing client's ConsumeParams (obfuscated name s1.d_2).
package s1;

public final class d_2 {

    private final String purchaseToken;

    private d_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds with a null token, unlike Play Billing, which throws IllegalArgumentException.
         */
        public d_2 a() {
            return new d_2(purchaseToken);
        }
    }
}
