// Stand-in for Play Games' buffer of saved games' metadata.
package snapshots;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class MetadataBuffer extends AbstractDataBuffer {

    public MetadataBuffer(DataHolder holder) {
        super(holder);
    }
}
