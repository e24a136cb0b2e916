// Stand-in for the games client's callbacks that hand a result to a pending call.
package games.internal;

import com.google.android.gms.common.api.internal.e_2;

abstract class ResultCallbackBase extends GamesCallbacksStub {

    private final e_2 callback;

    ResultCallbackBase(e_2 callback) {
        this.callback = callback;
    }

    void setResult(Object result) {
        callback.setResult(result);
    }
}
