package games.internal;

import android.os.IInterface;

import com.google.android.gms.internal.games.zzfr;

/**
 * Interface that supplies the {@link zzfr} object written back to the games service.
 */
public interface IContentsSource extends IInterface {
    /**
     * GamesClientStub calls this for transaction 1001 and writes the value as its reply.
     */
    zzfr getContentsSource();
}
