// Stand-in for Play Games' buffer of saved games.
package snapshots;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class SnapshotBuffer extends AbstractDataBuffer {

    public SnapshotBuffer(DataHolder holder) {
        super(holder);
    }

    public SnapshotRef get(int position) {
        return new SnapshotRef(holder.getRow(position));
    }
}
