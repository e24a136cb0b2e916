// Stand-in for the Facebook SDK's GraphRequestBatch (obfuscated name g0_2).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class g0_2 {

    private final List<GraphRequest> requests = new ArrayList<>();

    public boolean e(GraphRequest request) {
        return requests.add(request);
    }

    public void l() {
        for (GraphRequest request : requests) {
            request.l();
        }
    }
}
