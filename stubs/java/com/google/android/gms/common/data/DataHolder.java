// Stand-in for Play Services' DataHolder: a status code and rows of values, sent as a Parcel.
package com.google.android.gms.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public final class DataHolder implements Parcelable {

    public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel in) {
            return new DataHolder(in.readInt(), in.createTypedArrayList(Bundle.CREATOR));
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final int statusCode;
    private List<Bundle> rows;

    public DataHolder(int statusCode, List<Bundle> rows) {
        this.statusCode = statusCode;
        this.rows = rows;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCount() {
        return rows.size();
    }

    public Bundle getRow(int position) {
        return rows.get(position);
    }

    /**
     * A closed holder has no rows left.
     */
    public void close() {
        rows = Collections.emptyList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the status code and the Bundle rows are written, unlike the real DataHolder, which
        // parcels its columns and cursor windows.
        dest.writeInt(statusCode);
        dest.writeTypedList(rows);
    }
}
