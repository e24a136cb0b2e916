package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A simple implementation of the Result interface.
 */
final class StatusResult implements Result {
    private final Status status;
    private final boolean success;

    /**
     * Instantiate a simple result from which only status can be read.
     *
     * @param status A status for this Result.
     * @param success A flag stored with the status.
     */
    StatusResult(Status status, boolean success) {
        this.status = status;
        this.success = success;
    }

    /**
     * Returns the Result's status.
     *
     * @return A status for this Result.
     */
    @Override
    public final Status getStatus() {
        return status;
    }
}
