/*
 * Builds a Result from a DataHolder by copying its first metadata row into a MetadataEntry, or
 * leaving entry null when there are no rows.
 */
package games.internal;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.DataHolder;

import games.metadata.Metadata;
import games.metadata.MetadataBuffer;
import games.metadata.MetadataEntry;

final class FirstEntryResult extends DataBufferBase implements Result {

    private final MetadataEntry entry;

    FirstEntryResult(DataHolder data) {
        super(data);
        MetadataBuffer buffer = new MetadataBuffer(data);
        try {
            if (buffer.getCount() > 0) {
                Metadata metadata = buffer.get(0);
                entry = new MetadataEntry(metadata);
            } else {
                entry = null;
            }
        } finally {
            // Runs in finally, so the temporary buffer is released on both paths and also if
            // reading row 0 throws.
            buffer.release();
        }
    }
}
