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
        Parcel transact = transact(1, obtainParcel());
        String readString = transact.readString();
        // Recycled here because transact hands ownership of the reply to the caller.
        transact.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelHelper.writeBoolean(obtainParcel, true);
        Parcel transact = transact(2, obtainParcel);
        boolean readBoolean = ParcelHelper.readBoolean(transact);
        transact.recycle();
        return readBoolean;
    }
}
