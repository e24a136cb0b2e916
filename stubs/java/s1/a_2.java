// Stand-in for the Play Billing client's AcknowledgePurchaseParams (obfuscated name s1.a_2).
package s1;

public final class a_2 {

    private final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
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
        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
