// Stand-in for Play Games' buffer over a DataHolder's rows.
package games;

import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.data.DataHolder;

public final class HolderBuffer extends AbstractDataBuffer {

    public HolderBuffer(DataHolder holder) {
        super(holder);
    }
}
