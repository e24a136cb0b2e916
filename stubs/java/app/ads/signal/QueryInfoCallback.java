// Stand-in for the outside ad SDK's callback that hands a generated query on as a signal.
package app.ads.signal;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import generator.SignalListener;

class QueryInfoCallback extends QueryInfoGenerationCallback {

    private final String data;
    private final SignalListener listener;

    QueryInfoCallback(String data, SignalListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(data, queryInfo.getQuery());
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }
}
