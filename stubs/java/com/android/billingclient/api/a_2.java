// Stand-in for the Play Billing client's BillingClient (obfuscated name a_2): connects, lists the products asked for, and no purchase gets paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import s1.AcknowledgePurchaseResponseListener;
import s1.ConsumeResponseListener;
import s1.ProductDetailsResponseListener;
import s1.PurchasesResponseListener;
import s1.j_2;
import s1.k_2;

public final class a_2 {

    /**
     * How a launched purchase flow ends: it tells the listener the result and the purchases.
     */
    public interface PurchaseFlow {
        void finish(Activity activity, f_2 product, j_2 listener);
    }

    private static final d_2 OK = new d_2(0, "");

    /**
     * The flow every purchase goes through. By default the user backs out (USER_CANCELED), so
     * nothing is ever paid; a test may put its own flow here.
     */
    public static PurchaseFlow purchaseFlow = (activity, product, listener) -> listener.onPurchasesUpdated(new d_2(1, "User canceled."), null);

    private final j_2 listener;
    private boolean ready;

    private a_2(j_2 listener) {
        this.listener = listener;
    }

    public static Builder g(Context context) {
        return new Builder();
    }

    public void a(s1.a_2 params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(OK);
    }

    public void b(s1.d_2 params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(OK, params.getPurchaseToken());
    }

    public void c() {
        ready = false;
    }

    public d_2 d(String feature) {
        return OK;
    }

    public boolean e() {
        return ready;
    }

    public d_2 f(Activity activity, c_2 params) {
        purchaseFlow.finish(activity, params.products.get(0).details, listener);
        return OK;
    }

    public void h(g_2 params, ProductDetailsResponseListener listener) {
        List<f_2> details = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            details.add(new f_2(product.productId));
        }
        listener.onProductDetailsResponse(OK, details);
    }

    /**
     * Nothing was ever bought here, so no purchase is found.
     */
    public void i(k_2 params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(OK, new ArrayList<>());
    }

    public void j(s1.c_2 stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(OK);
    }

    public static final class Builder {
        private j_2 listener;

        public Builder d(j_2 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Pending purchases are always accepted here.
         */
        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }
}
