// Stand-in for Play Games' internal binder stub base (obfuscated name zzb): hands incoming calls to zza.
package com.google.android.gms.internal.games;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class zzb extends Binder implements IInterface {

    protected zzb(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return zza(code, data, reply, flags);
    }

    /**
     * Returns false for a code it does not handle.
     */
    protected abstract boolean zza(int code, Parcel in, Parcel out, int flags) throws RemoteException;
}
