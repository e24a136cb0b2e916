// Stand-in for the Play Billing client's QueryProductDetailsParams (obfuscated name g_2).
package com.android.billingclient.api;

import java.util.List;

public final class g_2 {

    final List<b_2> products;

    private g_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public g_2 a() {
            return new g_2(products);
        }
    }

    public static final class b_2 {
        final String productId;
        final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * This stub builds even with a missing id or type, unlike Play Billing, which throws
             * IllegalArgumentException for either.
             */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
