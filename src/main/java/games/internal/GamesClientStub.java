/*
 * Binder stub for the games client interface that handles only transaction code 1001 and replies
 * with the object from getContentsSource.
 */
package games.internal;

import android.os.Parcel;

import com.google.android.gms.internal.games.zzb;
import com.google.android.gms.internal.games.zzc;
import com.google.android.gms.internal.games.zzfr;

/**
 * A Stub implementation of the IGamesClient class.
 */
public abstract class GamesClientStub extends zzb implements IContentsSource {
    public GamesClientStub() {
        super("com.google.android.gms.games.internal.IGamesClient");
    }

    @Override
    protected final boolean zza(int code, Parcel in, Parcel out, int flags) {
        // Returning false leaves every other transaction code unhandled here.
        if (code != 1001) {
            return false;
        } else {
            zzfr contents = getContentsSource();
            // The no-exception header goes in before the payload, matching the order the Binder
            // caller reads the reply.
            out.writeNoException();
            zzc.zze(out, contents);
            return true;
        }
    }
}
