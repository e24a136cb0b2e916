// Stand-in for the Play Billing client's BillingFlowParams (obfuscated name c_2).
package com.android.billingclient.api;

import java.util.List;

public final class c_2 {

    final List<b_2> products;

    private c_2(List<b_2> products) {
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

        /**
         * This stub does not check that products is set and non-empty, unlike Play Billing, whose
         * build throws IllegalArgumentException.
         */
        public c_2 a() {
            return new c_2(products);
        }
    }

    public static final class b_2 {
        final f_2 details;

        private b_2(f_2 details) {
            this.details = details;
        }

        public static Builder a() {
            return new Builder();
        }

        public static final class Builder {
            private f_2 details;

            public Builder b(f_2 details) {
                this.details = details;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
