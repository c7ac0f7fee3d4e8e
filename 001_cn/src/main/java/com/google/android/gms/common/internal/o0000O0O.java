/*
 * Binder proxy for the ICertData descriptor. It uses the codes in o000OO.dispatchTransact: code 1
 * returns an ObjectWrapper from a strong binder and code 2 returns an int.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;
import app.binder.ProxyBase;

public final class o0000O0O extends ProxyBase implements o0000O {
    o0000O0O(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final int OooO0OO() throws RemoteException {
        Parcel parcel2 = obtainParcel();
        parcel2 = transact(2, parcel2);
        int version = parcel2.readInt();
        parcel2.recycle();
        return version;
    }

    @Override
    public final ObjectWrapper OooO0Oo() throws RemoteException {
        Parcel parcel2 = obtainParcel();
        parcel2 = transact(1, parcel2);
        // The strong binder is wrapped through ObjectWrapper.Stub.asInterface before the reply
        // parcel is recycled.
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(parcel2.readStrongBinder());
        parcel2.recycle();
        return result;
    }
}
