// Stand-in for Play Games' helper that turns a status code into a Status.
package games;

import com.google.android.gms.common.api.Status;

public final class StatusHelper {

    public static Status fromCode(int statusCode) {
        return new Status(statusCode);
    }
}
