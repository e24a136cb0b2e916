/*
 * Adapts a callback to a result-setting interface, calling its a() for both setResult and
 * setFailedResult.
 */
package games.internal;

import com.google.android.gms.common.api.Status;

final class ResultCallbackAdapter implements com.google.android.gms.common.api.internal.e_2 {
    final com.google.android.gms.common.internal.d_2.e_2 callback;

    ResultCallbackAdapter(com.google.android.gms.common.internal.d_2.e_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void setFailedResult(Status result) {
        this.callback.a();
    }

    @Override
    public final void setResult(Object r) {
        // Anything other than a Status throws ClassCastException; the status is not passed on.
        Status result = (Status) r;
        setFailedResult(result);
    }
}
