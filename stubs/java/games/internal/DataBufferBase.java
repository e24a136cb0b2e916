// Stand-in for the games client's base of results that hold a DataHolder.
package games.internal;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

abstract class DataBufferBase implements Result, Releasable {

    private final DataHolder dataHolder;

    DataBufferBase(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public Status getStatus() {
        return new Status(dataHolder.getStatusCode());
    }

    @Override
    public void release() {
        dataHolder.close();
    }
}
