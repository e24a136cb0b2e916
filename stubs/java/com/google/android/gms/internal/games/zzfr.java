// Stand-in for Play Games' internal contents sent back to the service (obfuscated name zzfr); it carries none.
package com.google.android.gms.internal.games;

import android.os.Parcel;
import android.os.Parcelable;

public class zzfr implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
