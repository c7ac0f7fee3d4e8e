/*
 * Binder interface with an int query and an ObjectWrapper query, proxied by o0000O0O and served by
 * o000OO.
 */
package com.google.android.gms.common.internal;

import android.os.IInterface;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;

public interface o0000O extends IInterface {
    int OooO0OO() throws RemoteException;

    ObjectWrapper OooO0Oo() throws RemoteException;
}
