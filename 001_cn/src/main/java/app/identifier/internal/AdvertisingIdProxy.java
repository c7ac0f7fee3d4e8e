/*
 * Client proxy that calls the remote identifier service through two transaction codes: code 1
 * reads an ID string, and code 2 reads a boolean flag.
 */
package app.identifier.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 sends nothing beyond the interface token. The ID string is read before the reply
        // is recycled.
        Parcel reply = transact(1, obtainParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
        Parcel request = obtainParcel();
        ParcelHelper.writeBoolean(request, true);
        Parcel reply = transact(2, request);
        boolean limited = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return limited;
    }
}
