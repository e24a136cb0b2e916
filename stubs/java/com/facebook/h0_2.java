// Stand-in for the Facebook SDK's GraphResponse (obfuscated name h0_2).
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class h0_2 {

    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    h0_2(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookRequestError b() {
        return error;
    }

    /**
     * Every answer of the local graph is an object, so there is never a top-level array.
     */
    public JSONArray c() {
        return null;
    }

    public JSONObject d() {
        return jsonObject;
    }
}
