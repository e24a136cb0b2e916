// Stand-in for Play Services' AbstractDataBuffer: the rows of a DataHolder, read one by one.
package com.google.android.gms.common.data;

public abstract class AbstractDataBuffer {

    protected final DataHolder holder;

    protected AbstractDataBuffer(DataHolder holder) {
        this.holder = holder;
    }

    public int getCount() {
        return holder.getCount();
    }

    /**
     * Closes the holder; items read before stay usable only once frozen.
     */
    public void release() {
        holder.close();
    }
}
