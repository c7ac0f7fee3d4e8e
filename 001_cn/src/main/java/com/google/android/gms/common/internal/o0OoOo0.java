package com.google.android.gms.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

/**
 * IGoogleCertificatesApi (Oooo0 is its proxy, o000oOoO its stub): whether a package's
 * certificate is a known one (OooOO0), two forms of the same query with extended details
 * (OooOo00, OooOoO) and whether the service answers them at all (OooO0oO).
 */
public interface o0OoOo0 extends IInterface {
    boolean OooOO0(zzs query, ObjectWrapper wrapper) throws RemoteException;

    zzq OooOo00(zzo request) throws RemoteException;

    zzq OooOoO(zzo request) throws RemoteException;

    boolean OooO0oO() throws RemoteException;
}
