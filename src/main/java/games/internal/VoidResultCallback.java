package games.internal;

import com.google.android.gms.common.api.internal.e_2;

import games.StatusHelper;

/**
 * Callback that delivers a success status once the operation completes.
 */
final class VoidResultCallback extends ResultCallbackBase {

    VoidResultCallback(e_2 callback) {
        super(callback);
    }

    @Override
    public final void onComplete() {
        // No status arrives with this callback, so success is reported as code 0.
        setResult(StatusHelper.fromCode(0));
    }
}
