// Stand-in for Play Services' Contents of a saved game; the stand-in carries none.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class Contents implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
