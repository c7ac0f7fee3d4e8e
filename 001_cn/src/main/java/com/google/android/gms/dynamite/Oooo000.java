/*
 * Acts as the client-side Binder proxy for IDynamiteLoaderV2. Its two calls share one argument
 * layout (wrapper, string, int, second wrapper) and differ only in transaction code, 2 or 3. Each
 * call returns the binder from the reply wrapped as an ObjectWrapper and recycles the reply after
 * reading it.
 */
package com.google.android.gms.dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.ProxyBase;
import app.dynamic.ObjectWrapper;

public final class Oooo000 extends ProxyBase implements IInterface {
    Oooo000(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final ObjectWrapper Oooo0O0(ObjectWrapper iObjectWrapper, String str, int i, ObjectWrapper iObjectWrapper2) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        data.writeInt(i);
        ParcelHelper.writeStrongInterface(data, iObjectWrapper2);
        // Code 2 alone picks this remote method, because the parcel contents look the same for
        // both calls.
        Parcel reply = transact(2, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final ObjectWrapper Oooo0OO(ObjectWrapper iObjectWrapper, String str, int i, ObjectWrapper iObjectWrapper2) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeStrongInterface(data, iObjectWrapper);
        data.writeString(str);
        data.writeInt(i);
        ParcelHelper.writeStrongInterface(data, iObjectWrapper2);
        // Code 3 picks the other remote method. Exchanging it with the code above would swap the
        // operations without any error, since the arguments match.
        Parcel reply = transact(3, data);
        ObjectWrapper result = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
