// Stand-in for the Play Billing client's QueryPurchasesParams (obfuscated name s1.k_2).
package s1;

public final class k_2 {

    private final String productType;

    private k_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Builds with a null product type, unlike Play Billing, which throws
         * IllegalArgumentException.
         */
        public k_2 a() {
            return new k_2(productType);
        }
    }
}
