/*
 * Server side of the IMeasurementService binder interface. Oooo00o reads the arguments for each
 * transaction code from the incoming Parcel in a fixed order and calls the matching abstract
 * method. It then writes a no-exception header, followed by any result, to the reply and returns
 * true. Any code without a case returns false.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class o0OoOoOo extends com.google.android.gms.internal.measurement.o0000O implements o0O000Oo {
    public o0OoOoOo() {
        // Interface descriptor the base class is built with; callers on the other side of the
        // binder use the same string.
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * The read order in each case must match the order in which the client wrote its arguments; a
     * mismatch would misparse every later field.
     */
    @Override // com.google.android.gms.internal.measurement.o0000O
    protected final boolean Oooo00o(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Layout: event parcelable, then app info. Each parcelable is read with its
                // CREATOR through o0000OO0.OooO00o, and o0000OO0.OooO0OO is called on data after
                // the last read in every case.
                zzaw eventParcel = (zzaw) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzaw.CREATOR);
                zzq appInfo = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOo0(eventParcel, appInfo);
                // writeNoException comes before any result data, since the client reads the
                // exception header first.
                reply.writeNoException();
                return true;
            case 2:
                // Layout: user attribute parcelable, then app info.
                zzkw userAttribute = (zzkw) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzkw.CREATOR);
                zzq appInfo2 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOoo(userAttribute, appInfo2);
                reply.writeNoException();
                return true;
            case 4:
                // Layout: app info only; nothing is returned beyond the header.
                zzq appInfo3 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOo0O(appInfo3);
                reply.writeNoException();
                return true;
            case 5:
                zzaw eventParcel2 = (zzaw) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzaw.CREATOR);
                // Layout: event parcelable, then two strings read with readString, so a null
                // string sent by the client arrives as null.
                String read = data.readString();
                String read2 = data.readString();
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOoo0(eventParcel2, read, read2);
                reply.writeNoException();
                return true;
            case 6:
                zzq appInfo4 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooO0o0(appInfo4);
                reply.writeNoException();
                return true;
            case 7:
                zzq appInfo5 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                // Layout: app info, then a boolean read through o0000OO0.OooO0oO.
                boolean readBoolean = com.google.android.gms.internal.measurement.o0000OO0.OooO0oO(data);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                List userProperties = OooOO0O(appInfo5, readBoolean);
                reply.writeNoException();
                // writeTypedList writes a length of -1 for a null list, so a null result reaches
                // the client as null.
                reply.writeTypedList(userProperties);
                return true;
            case 9:
                zzaw eventParcel3 = (zzaw) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzaw.CREATOR);
                // Layout: event parcelable, then one string; the result is a byte array.
                String read3 = data.readString();
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                byte[] result = OooOO0o(eventParcel3, read3);
                reply.writeNoException();
                // writeByteArray also encodes a null array as length -1.
                reply.writeByteArray(result);
                return true;
            case 10:
                // Layout: one long, then three strings, with no parcelables.
                long readLong = data.readLong();
                String readString = data.readString();
                String readString2 = data.readString();
                String readString3 = data.readString();
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOoO0(readLong, readString, readString2, readString3);
                reply.writeNoException();
                return true;
            case 11:
                zzq appInfo6 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                // Layout: app info only; a string result follows the header.
                String appInstanceId = OooOOO(appInfo6);
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                // Layout: conditional property parcelable, then app info.
                zzac conditionalUserProperty = (zzac) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzac.CREATOR);
                zzq appInfo7 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                Oooo00O(conditionalUserProperty, appInfo7);
                reply.writeNoException();
                return true;
            case 13:
                // Layout: conditional property parcelable only.
                zzac conditionalUserProperty2 = (zzac) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzac.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooO(conditionalUserProperty2);
                reply.writeNoException();
                return true;
            case 14:
                // Layout: two strings, a boolean, then app info; returns a typed list.
                String readString4 = data.readString();
                String readString5 = data.readString();
                boolean readBoolean2 = com.google.android.gms.internal.measurement.o0000OO0.OooO0oO(data);
                zzq appInfo8 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                List userPropertiesByName = OooOooo(readString4, readString5, readBoolean2, appInfo8);
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByName);
                return true;
            case 15:
                // Layout: three strings, then a boolean; returns a typed list.
                String readString6 = data.readString();
                String readString7 = data.readString();
                String readString8 = data.readString();
                boolean readBoolean3 = com.google.android.gms.internal.measurement.o0000OO0.OooO0oO(data);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                List conditionalProperties = OooO0oo(readString6, readString7, readString8, readBoolean3);
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            case 16:
                // Layout: two strings, then app info; returns a typed list.
                String readString12 = data.readString();
                String readString13 = data.readString();
                zzq appInfo12 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                List conditionalPropertiesForApp = OooOo0o(readString12, readString13, appInfo12);
                reply.writeNoException();
                reply.writeTypedList(conditionalPropertiesForApp);
                return true;
            case 17:
                // Layout: three strings; returns a typed list.
                String readString9 = data.readString();
                String readString10 = data.readString();
                String readString11 = data.readString();
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                List queryConditionalProperties = OooOOOo(readString9, readString10, readString11);
                reply.writeNoException();
                reply.writeTypedList(queryConditionalProperties);
                return true;
            case 18:
                zzq appInfo9 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                Oooo000(appInfo9);
                reply.writeNoException();
                return true;
            case 19:
                // Layout: a Bundle read with Bundle.CREATOR, then app info.
                Bundle bundle2 = (Bundle) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, Bundle.CREATOR);
                zzq appInfo10 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooO0o(bundle2, appInfo10);
                reply.writeNoException();
                return true;
            case 20:
                // Layout: app info only.
                zzq appInfo11 = (zzq) com.google.android.gms.internal.measurement.o0000OO0.OooO00o(data, zzq.CREATOR);
                com.google.android.gms.internal.measurement.o0000OO0.OooO0OO(data);
                OooOooO(appInfo11);
                reply.writeNoException();
                return true;
            default:
                // Returning false reports the code as unhandled; codes 3 and 8 and any code above
                // 20 end here.
                return false;
        }
    }
}
