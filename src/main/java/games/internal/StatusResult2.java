/*
 * Pairs a Status with a results.ResultHolder as a Result, storing both references as given;
 * getStatus returns that Status unchanged, even null.
 */
package games.internal;

import com.google.android.gms.common.api.Status;

final class StatusResult2 implements com.google.android.gms.common.api.Result {

    private final Status status;
    private final results.ResultHolder resultData;

    StatusResult2(Status status, results.ResultHolder resultHolder)
    {
        this.status = status;
        this.resultData = resultHolder;
    }

    @Override
    public final Status getStatus()
    {
        return status;
    }
}
