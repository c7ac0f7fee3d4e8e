package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * IAccountAccessor: hands out the account a client works for (o0000O0 is its proxy).
 */
public interface OooO0o_2 extends IInterface {
    Account OooO0O0() throws RemoteException;
}
