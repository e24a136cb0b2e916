// Stand-in for Play Games' change to a saved game's metadata; the stand-in carries none.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadataChangeEntity implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
