/*
 * Wraps two DataHolders as a Result: the first yields at most one frozen snapshot from its first
 * row, and the second backs both the base buffer and a MetadataBuffer.
 */
package games.internal;

import com.google.android.gms.common.data.DataHolder;

import snapshots.MetadataBuffer;
import snapshots.SnapshotBuffer;
import snapshots.SnapshotEntity;
import snapshots.SnapshotRef;

final class SnapshotResult extends DataBufferBase implements com.google.android.gms.common.api.Result, com.google.android.gms.common.api.Releasable
{
    private final snapshots.SnapshotEntity snapshot;

    private final snapshots.MetadataBuffer dataBuffer;

    SnapshotResult(DataHolder dataHolder, DataHolder dataHolder2)
    {
        super(dataHolder2);
        SnapshotBuffer snapshotBuffer = new SnapshotBuffer(dataHolder);
        try
        {
            // An empty buffer leaves snapshot null; rows after the first are ignored.
            if (snapshotBuffer.getCount() > 0)
            {
                snapshot = (SnapshotEntity)((SnapshotRef)snapshotBuffer.get(0)).freeze();
            }
            else
            {
                snapshot = null;
            }
        }
        finally
        {
            // Released in finally even if get or freeze throws; only the frozen entity is kept.
            snapshotBuffer.release();
        }
        dataBuffer = new MetadataBuffer(dataHolder2);
    }
}
