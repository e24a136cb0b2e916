// Stand-in for Play Games' PlayerEntity; the stand-in carries no player data.
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerEntity implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
