package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * IGmsCallbacks: what a service calls back with after a connection request (OooOo is its stub):
 * a result code with the service binder and extras (OooOo), a result code with extras alone
 * (OooOOo0), or a result code with the binder and the connection's details (OooOoOO).
 */
public interface OooO_2 extends IInterface {
    void OooOo(int resultCode, IBinder binder, Bundle bundle) throws RemoteException;

    void OooOOo0(int resultCode, Bundle bundle) throws RemoteException;

    void OooOoOO(int resultCode, IBinder binder, zzj connectionInfo) throws RemoteException;
}
