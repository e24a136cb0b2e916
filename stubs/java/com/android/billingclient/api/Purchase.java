// Stand-in for the Play Billing client's Purchase, read from the purchase's JSON as the client gets it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return json.optString("orderId", null);
    }

    public String b() {
        return originalJson;
    }

    public List<String> c() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids == null) {
            // With neither productIds nor productId in the JSON, this stub lists one empty string,
            // where Play Billing gives an empty list.
            products.add(json.optString("productId"));
        } else {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        }
        return products;
    }

    /**
     * 1 = purchased, 2 = pending (4 in the JSON).
     */
    public int d() {
        return json.optInt("purchaseState") == 4 ? 2 : 1;
    }

    public long e() {
        return json.optLong("purchaseTime");
    }

    public String f() {
        return json.optString("purchaseToken", json.optString("token"));
    }

    public String g() {
        return signature;
    }

    public boolean h() {
        return json.optBoolean("acknowledged", true);
    }
}
