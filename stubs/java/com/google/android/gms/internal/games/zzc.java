// Stand-in for Play Games' internal Parcel helpers (obfuscated name zzc); a nullable object is led by 0 or 1.
package com.google.android.gms.internal.games;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzc {

    public static Object zza(Parcel in, Parcelable.Creator<?> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    public static void zzc(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    public static void zzd(Parcel out, Parcelable value) {
        write(out, value, 0);
    }

    /**
     * Writes a value returned from a call.
     */
    public static void zze(Parcel out, Parcelable value) {
        write(out, value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static void zzf(Parcel out, IInterface value) {
        out.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static boolean zzg(Parcel in) {
        return in.readInt() != 0;
    }

    private static void write(Parcel out, Parcelable value, int flags) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            value.writeToParcel(out, flags);
        }
    }
}
