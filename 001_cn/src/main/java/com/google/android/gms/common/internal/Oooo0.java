/*
 * Client-side binder proxy for the IGoogleCertificatesApi service. Each method writes its
 * arguments into a fresh parcel in a fixed order and sends it with its own transaction code (5, 6,
 * 7 or 8). It then reads the typed result from the reply and recycles the reply parcel.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.dynamic.ObjectWrapper;
import app.binder.ParcelHelper;
import app.binder.ProxyBase;

import com.google.android.gms.common.zzo;
import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

public final class Oooo0 extends ProxyBase implements o0OoOo0 {
   Oooo0(IBinder binder) {
      // The descriptor must match the one the remote service uses when it checks incoming calls.
      super(binder, "com.google.android.gms.common.internal.IGoogleCertificatesApi");
   }

   @Override
   public final boolean OooOO0(zzs query, ObjectWrapper wrapper) throws RemoteException {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, query);
      ParcelHelper.writeStrongInterface(parcel, wrapper);
      // The request is sent with code 5. The variable now refers to the reply parcel, which the
      // next lines read and then recycle.
      parcel = this.transact(5, parcel);
      // Read the result before recycling the parcel, because a recycled parcel must not be read.
      boolean result = ParcelHelper.readBoolean(parcel);
      parcel.recycle();
      return result;
   }

   @Override
   public final zzq OooOo00(zzo request) throws RemoteException {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, request);
      // Codes 6 and 8 use the same request and reply layout and differ only in the transaction
      // code.
      parcel = this.transact(6, parcel);
      zzq result = (zzq) ParcelHelper.readParcelable(parcel, zzq.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final zzq OooOoO(zzo request) throws RemoteException {
      Parcel parcel = this.obtainParcel();
      ParcelHelper.writeParcelable(parcel, request);
      // Same layout as the code 6 call, sent with code 8.
      parcel = this.transact(8, parcel);
      zzq result = (zzq) ParcelHelper.readParcelable(parcel, zzq.CREATOR);
      parcel.recycle();
      return result;
   }

   @Override
   public final boolean OooO0oO() throws RemoteException {
      // Code 7 sends no arguments beyond what obtainParcel writes, and the reply holds a single
      // boolean.
      Parcel parcel = this.transact(7, this.obtainParcel());
      boolean result = ParcelHelper.readBoolean(parcel);
      parcel.recycle();
      return result;
   }
}
