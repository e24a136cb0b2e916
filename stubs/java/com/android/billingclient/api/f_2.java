// Stand-in for the Play Billing client's ProductDetails (obfuscated name f_2) and its offer types.
package com.android.billingclient.api;

import java.util.List;

public final class f_2 {

    private final String productId;

    f_2(String productId) {
        this.productId = productId;
    }

    public String a() {
        return "";
    }

    /**
     * The one-time offer's price: the stand-in store keeps no prices, so none is given and the
     * catalog's own price stands.
     */
    public b_2 b() {
        return null;
    }

    public String c() {
        return productId;
    }

    /**
     * The subscription offers: none, for the same reason as b().
     */
    public List<e_2> e() {
        return null;
    }

    public String f() {
        return productId;
    }

    public interface b_2 {
        String a();

        long b();

        String c();
    }

    public interface c_2 {
        String a();

        long b();

        String c();
    }

    public interface d_2 {
        List<c_2> a();
    }

    public interface e_2 {
        d_2 a();
    }
}
