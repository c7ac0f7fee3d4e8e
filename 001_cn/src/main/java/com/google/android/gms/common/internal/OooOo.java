/*
 * Server-side binder stub for the IGmsCallbacks interface. It unpacks transaction codes 1 to 3
 * from the incoming Parcel and forwards each to an abstract callback method that subclasses
 * implement. Handled calls get a reply with no exception; other codes return false.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelHelper;
import app.binder.StubBinder;

public abstract class OooOo extends StubBinder implements OooO_2 {
   public OooOo() {
      // The interface descriptor must match the one the calling side writes, or incoming calls
      // will not match this stub.
      super("com.google.android.gms.common.internal.IGmsCallbacks");
   }

   @Override
   protected final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
         case 1:
            // Fields are read in exactly the order the sender wrote them: result code, binder,
            // then bundle.
            int resultCode = data.readInt();
            IBinder binder = data.readStrongBinder();
            Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            OooOo(resultCode, binder, bundle);
            break;
        case 2:
            resultCode = data.readInt();
            Bundle resultBundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            OooOOo0(resultCode, resultBundle);
            break;
        case 3:
            resultCode = data.readInt();
            IBinder serviceBinder = data.readStrongBinder();
            // Code 3 carries a zzj parcelable in place of the bundle that code 1 carries.
            zzj connectionInfo = (zzj) ParcelHelper.readParcelable(data, zzj.CREATOR);
            ParcelHelper.enforceNoDataAvail(data);
            OooOoOO(resultCode, serviceBinder, connectionInfo);
            break;
        // Unknown codes return false and no reply is written.
        default:
            return false;
       }
      // Writes the no-exception header that the calling proxy reads before any results.
      reply.writeNoException();
      return true;
	}

}
