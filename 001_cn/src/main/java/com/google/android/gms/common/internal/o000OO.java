/*
 * Stub side of ICertData. Subclasses supply OooO0OO and OooO0Oo, and dispatchTransact maps codes 1
 * and 2 to them, writing the no-exception header before each result. Oooo0 returns the local
 * object when queryLocalInterface yields an o0000O and otherwise wraps the binder in the o0000O0O
 * proxy.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;
import app.binder.ParcelHelper;
import app.binder.StubBinder;

public abstract class o000OO extends StubBinder implements o0000O {
    public o000OO() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    public static o0000O Oooo0(IBinder binder) {
        IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.ICertData");
        if (local instanceof o0000O) {
            return (o0000O) local;
        }
        return new o0000O0O(binder);
    }

    @Override
    protected final boolean dispatchTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                ObjectWrapper cert = OooO0Oo();
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, cert);
                return true;
            case 2:
                int size = OooO0OO();
                reply.writeNoException();
                reply.writeInt(size);
                return true;
            // Other codes return false and are left unhandled.
            default:
                return false;
        }
    }
}
