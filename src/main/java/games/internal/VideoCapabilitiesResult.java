package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.video.VideoCapabilities;

/**
 * A simple implementation of the Result interface.
 */
final class VideoCapabilitiesResult implements Result {
    private final VideoCapabilities capabilities;
    private final Status status;

    /**
     * Instantiate a result holding a status and video capabilities.
     *
     * @param status A status for this Result.
     * @param capabilities The video capabilities for this Result.
     */
    VideoCapabilitiesResult(Status status, VideoCapabilities capabilities) {
        this.status = status;
        this.capabilities = capabilities;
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
