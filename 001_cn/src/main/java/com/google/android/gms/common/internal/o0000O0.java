/*
 * Binder proxy for the IAccountAccessor descriptor; OooO0O0 sends transaction code 2 and reads an
 * Account from the reply.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.ProxyBase;

public final class o0000O0 extends ProxyBase implements OooO0o_2 {
    o0000O0(IBinder binder) {
        super(binder, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account OooO0O0() throws RemoteException {
        Parcel parcel2 = obtainParcel();
        parcel2 = transact(2, parcel2);
        Account result = (Account) ParcelHelper.readParcelable(parcel2, Account.CREATOR);
        // The reply is recycled only after the Account has been read from it.
        parcel2.recycle();
        return result;
    }
}
