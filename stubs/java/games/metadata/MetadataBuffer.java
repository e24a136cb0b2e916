// Stand-in for Play Games' buffer of metadata rows.
package games.metadata;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class MetadataBuffer extends AbstractDataBuffer {

    public MetadataBuffer(DataHolder holder) {
        super(holder);
    }

    public Metadata get(int position) {
        return new Metadata(holder.getRow(position));
    }
}
