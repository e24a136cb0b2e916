// Stand-in for the games client's result of a call that returns a String.
package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class StringResult implements Result {

    private final Status status;
    private final String value;

    StringResult(int statusCode, String value) {
        this.status = new Status(statusCode);
        this.value = value;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
