// Stand-in for Play Games' view of one saved game inside its buffer.
package snapshots;

import android.os.Bundle;

public final class SnapshotRef {

    private final Bundle row;

    SnapshotRef(Bundle row) {
        this.row = row;
    }

    /**
     * A copy that stays usable after the buffer is released.
     */
    public SnapshotEntity freeze() {
        return new SnapshotEntity(new Bundle(row));
    }
}
