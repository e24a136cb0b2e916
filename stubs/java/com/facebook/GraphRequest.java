// Stand-in for the Facebook SDK's GraphRequest: answered at once by the local graph.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final i0_2 httpMethod;
    private b_2 callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, i0_2 httpMethod) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
    }

    public void C(b_2 callback) {
        this.callback = callback;
    }

    public void l() {
        // Answers at once, on the calling thread, from the local graph with no network call,
        // unlike the real request, which goes to the Graph API.
        callback.onCompleted(LocalGraph.answer(accessToken, graphPath, parameters, httpMethod));
    }

    public interface b_2 {
        void onCompleted(h0_2 response);
    }
}
