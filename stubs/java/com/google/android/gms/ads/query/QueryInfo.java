// Stand-in for the Google Mobile Ads SDK's QueryInfo: a fresh signal string for each request.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {

    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        callback.onSuccess(new QueryInfo(format.name().toLowerCase() + ":" + UUID.randomUUID()));
    }

    public String getQuery() {
        return query;
    }
}
