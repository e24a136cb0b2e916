// Stand-in for Play Games' saved game, copied out of its buffer.
package snapshots;

import android.os.Bundle;

public final class SnapshotEntity {

    private final Bundle data;

    SnapshotEntity(Bundle data) {
        this.data = data;
    }
}
