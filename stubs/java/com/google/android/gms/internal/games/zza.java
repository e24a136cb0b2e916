// Stand-in for Play Games' internal binder proxy base (obfuscated name zza): sends Parcels to the remote service.
package com.google.android.gms.internal.games;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    protected zza(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A request Parcel that starts with the interface descriptor.
     */
    protected final Parcel zza() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Sends the request and returns the reply, which the caller recycles.
     */
    protected final Parcel zzb(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        remote.transact(code, data, reply, 0);
        reply.readException();
        data.recycle();
        return reply;
    }

    /**
     * Sends the request and drops the reply.
     */
    protected final void zzc(int code, Parcel data) throws RemoteException {
        zzb(code, data).recycle();
    }
}
