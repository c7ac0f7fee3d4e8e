package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.OooO00o_2;
import com.google.android.gms.common.internal.safeparcel.OooO0O0_2;

/**
 * Creator for GetServiceRequest. Field ids read here must match the ids written by OooO00o below.
 */
public final class o00000 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = OooO00o_2.OooOo0(parcel);
        // When a field is absent, scopes and both feature arrays fall back to shared defaults from
        // GetServiceRequest, and the bundle falls back to a new empty Bundle rather than null.
        Scope scopes[] = GetServiceRequest.OooOoO0;
        Bundle bundle = new Bundle();
        Feature features1[] = GetServiceRequest.OooOoO;
        // features2 copies the default before the loop runs. A missing field 11 therefore keeps
        // the default and never picks up the value read for field 10.
        Feature features2[] = features1;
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
        // Fields may arrive in any order and are read until the end position from OooOo0 is
        // reached. A repeated id overwrites the earlier value.
        while (parcel.dataPosition() < header) {
            int fieldHeader = OooO00o_2.OooOOO(parcel);
            switch (OooO00o_2.OooO0oo(fieldHeader)) {
                case 1:
                    version = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 2:
                    minVersion = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 3:
                    apiLevel = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 4:
                    s = OooO00o_2.OooO0Oo(parcel, fieldHeader);
                    break;
                case 5:
                    binder = OooO00o_2.OooOOOO(parcel, fieldHeader);
                    break;
                case 6:
                    scopes = OooO00o_2.OooO0o(parcel, fieldHeader, Scope.CREATOR);
                    break;
                case 7:
                    bundle = OooO00o_2.OooO00o(parcel, fieldHeader);
                    break;
                case 8:
                    account = OooO00o_2.OooO0OO(parcel, fieldHeader, Account.CREATOR);
                    break;
                case 10:
                    features1 = OooO00o_2.OooO0o(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 11:
                    features2 = OooO00o_2.OooO0o(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 12:
                    skipAuth = OooO00o_2.OooO(parcel, fieldHeader);
                    break;
                case 13:
                    sdkVersion = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 14:
                    useSessionCache = OooO00o_2.OooO(parcel, fieldHeader);
                    break;
                case 15:
                    attributionTag = OooO00o_2.OooO0Oo(parcel, fieldHeader);
                    break;
                // Ids with no case here, including 9, go to OooOo00 instead of ending the parse.
                default:
                    OooO00o_2.OooOo00(parcel, fieldHeader);
                    break;
            }
        }
        OooO00o_2.OooO0oO(parcel, header);
        return new GetServiceRequest(version, minVersion, apiLevel, s, binder, scopes, bundle, account, features1, features2, skipAuth, sdkVersion, useSessionCache, attributionTag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GetServiceRequest[size];
    }

    /**
     * Writer for the same layout. Ids 1–8 and 10–15 must stay in step with the switch in
     * createFromParcel. Id 15 comes from Oooo00O() rather than a field.
     */
    static void OooO00o(GetServiceRequest request, Parcel parcel, int flags) {
        // The start value is handed to OooO0O0 at the end, so every field write has to sit between
        // these two calls.
        int start = OooO0O0_2.OooO00o(parcel);
        OooO0O0_2.OooOO0(parcel, 1, request.OooOO0O);
        OooO0O0_2.OooOO0(parcel, 2, request.OooOO0o);
        OooO0O0_2.OooOO0(parcel, 3, request.OooOOO0);
        OooO0O0_2.OooOOOO(parcel, 4, request.OooOOO, false);
        OooO0O0_2.OooO(parcel, 5, request.OooOOOO, false);
        OooO0O0_2.OooOOo0(parcel, 6, request.OooOOOo, flags, false);
        OooO0O0_2.OooO0o0(parcel, 7, request.OooOOo0, false);
        OooO0O0_2.OooOOO(parcel, 8, request.OooOOo, flags, false);
        OooO0O0_2.OooOOo0(parcel, 10, request.OooOOoo, flags, false);
        OooO0O0_2.OooOOo0(parcel, 11, request.OooOo00, flags, false);
        OooO0O0_2.OooO0OO(parcel, 12, request.OooOo0);
        OooO0O0_2.OooOO0(parcel, 13, request.OooOo0O);
        OooO0O0_2.OooO0OO(parcel, 14, request.OooOo0o);
        OooO0O0_2.OooOOOO(parcel, 15, request.Oooo00O(), false);
        OooO0O0_2.OooO0O0(parcel, start);
    }
}
