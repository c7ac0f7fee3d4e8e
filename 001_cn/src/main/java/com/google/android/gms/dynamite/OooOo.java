/*
 * Acts as the client-side Binder proxy for the IDynamiteLoader interface. Each method writes its
 * arguments into a Parcel in a fixed order, sends one transaction code, and reads back a single
 * int or binder. Parcel data is positional, so the write order and the codes must match what the
 * remote side reads. Binder results are wrapped as ObjectWrapper, and each reply is recycled after
 * it is read.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.ProxyBase;
import app.dynamic.ObjectWrapper;

public final class OooOo extends ProxyBase implements IInterface {
    OooOo(IBinder iBinder) {
        // This descriptor names the remote interface that the base proxy talks to.
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * Transaction 7 sends a wrapper, a string, a boolean and a long, in that order, and reads back
     * a binder.
     */
    public final ObjectWrapper Oooo(ObjectWrapper iObjectWrapper, String str, boolean flag, long value) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        ParcelHelper.writeBoolean(data, flag);
        data.writeLong(value);
        Parcel reply = transact(7, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        // The reply is recycled only after the binder has been read out, because reading a
        // recycled Parcel is invalid.
        reply.recycle();
        return result;
    }

    /**
     * Transaction 6 sends no arguments and reads back one int.
     */
    public final int Oooo0O0() throws RemoteException {
        Parcel reply = transact(6, obtainParcel());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Transactions 3 and 5 share this wrapper, string and boolean layout. Swapping their codes
     * would call the other remote method without any error.
     */
    public final int Oooo0OO(ObjectWrapper iObjectWrapper, String str, boolean flag) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        ParcelHelper.writeBoolean(data, flag);
        Parcel reply = transact(3, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Transactions 2 and 4 share this wrapper, string and int layout, so only the code tells them
     * apart.
     */
    public final ObjectWrapper Oooo0o(ObjectWrapper iObjectWrapper, String str, int i) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = transact(2, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final int Oooo0o0(ObjectWrapper iObjectWrapper, String str, boolean flag) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        ParcelHelper.writeBoolean(data, flag);
        Parcel reply = transact(5, data);
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    /**
     * Transaction 8 adds a second wrapper after the int, and the remote side reads the fields in
     * exactly this order.
     */
    public final ObjectWrapper Oooo0oO(ObjectWrapper iObjectWrapper, String str, int i, ObjectWrapper iObjectWrapper2) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        data.writeInt(i);
        ParcelHelper.writeStrongInterface(data, iObjectWrapper2);
        Parcel reply = transact(8, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final ObjectWrapper Oooo0oo(ObjectWrapper iObjectWrapper, String str, int i) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        data.writeInt(i);
        Parcel reply = transact(4, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
