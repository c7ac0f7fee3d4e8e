/*
 * Parcelable.Creator for GetServiceRequest in the SafeParcel format. createFromParcel fills locals
 * with defaults, reads fields by id until the object's end position, and passes the locals to the
 * GetServiceRequest constructor in id order 1 to 15. OooO00o writes with the same ids, so adding
 * or renumbering a field means changing both methods together. Id 9 is neither written nor read.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class o00000 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        // Scopes default to GetServiceRequest.OooOoO0 and the bundle to a new empty Bundle, so
        // both stay non-null when field 6 or 7 is absent.
        Scope scopes[] = GetServiceRequest.OooOoO0;
        Bundle bundle = new Bundle();
        Feature features1[] = GetServiceRequest.OooOoO;
        // features2 takes the default array before the loop, so reading field 10 leaves it
        // unchanged; each feature field keeps GetServiceRequest.OooOoO unless its own id arrives.
        Feature features2[] = features1;
        // Without their fields, s, binder, account and attributionTag stay null, the ints stay 0
        // and the booleans false.
        String s = null;
        IBinder binder = null;
        Account account = null;
        String attributionTag = null;
        int version = 0;
        int minVersion = 0;
        int apiLevel = 0;
        boolean skipAuth = false;
        int sdkVersion = 0;
        boolean useSessionCache = false;
        // Fields may arrive in any order and are read until the end position from validateObjectHeader is
        // reached. A repeated id overwrites the earlier value.
        while (parcel.dataPosition() < header) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    minVersion = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    apiLevel = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 4:
                    s = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                case 6:
                    scopes = SafeParcelReader.createTypedArray(parcel, fieldHeader, Scope.CREATOR);
                    break;
                case 7:
                    bundle = SafeParcelReader.createBundle(parcel, fieldHeader);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, fieldHeader, Account.CREATOR);
                    break;
                case 10:
                    features1 = SafeParcelReader.createTypedArray(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 11:
                    features2 = SafeParcelReader.createTypedArray(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 12:
                    skipAuth = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 13:
                    sdkVersion = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 14:
                    useSessionCache = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 15:
                    attributionTag = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                // Ids with no case here, including 9, go to skipUnknownField instead of ending the parse.
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // ensureAtEnd throws unless the reads stopped exactly at the end position, so a field
        // whose length runs past the object fails here and is not read into the following data.
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new GetServiceRequest(version, minVersion, apiLevel, s, binder, scopes, bundle, account, features1, features2, skipAuth, sdkVersion, useSessionCache, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }

    /**
     * Passes flags on to the nested Parcelables. Because the reference writes pass false, a null
     * value writes no field at all, and the reader then keeps its default, for example an empty
     * Bundle for a null field 7.
     */
    static void OooO00o(GetServiceRequest request, Parcel parcel, int flags) {
        // The start value is handed to finishObjectHeader at the end, so every field write has to sit between
        // these two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, request.OooOO0O);
        SafeParcelWriter.writeInt(parcel, 2, request.OooOO0o);
        SafeParcelWriter.writeInt(parcel, 3, request.OooOOO0);
        SafeParcelWriter.writeString(parcel, 4, request.OooOOO, false);
        SafeParcelWriter.writeIBinder(parcel, 5, request.OooOOOO, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, request.OooOOOo, flags, false);
        SafeParcelWriter.writeBundle(parcel, 7, request.OooOOo0, false);
        SafeParcelWriter.writeParcelable(parcel, 8, request.OooOOo, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 10, request.OooOOoo, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 11, request.OooOo00, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 12, request.OooOo0);
        SafeParcelWriter.writeInt(parcel, 13, request.OooOo0O);
        SafeParcelWriter.writeBoolean(parcel, 14, request.OooOo0o);
        // Field 15 comes from the Oooo00O() method rather than a field, so its return value is
        // what createFromParcel reads back as attributionTag.
        SafeParcelWriter.writeString(parcel, 15, request.Oooo00O(), false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
