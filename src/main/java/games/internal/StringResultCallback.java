package games.internal;

import com.google.android.gms.common.api.internal.e_2;

/**
 * Simple ResultCallback implementation for API calls that return a String
 * and a status code.
 */
final class StringResultCallback extends ResultCallbackBase {

    StringResultCallback(e_2 callback) {
        super(callback);
    }

    @Override
    public final void onStatusMessage(int statusCode, String message) {
        // Code and message go into the result unchanged; no code is treated as failure here.
        setResult(new StringResult(statusCode, message));
    }
}
