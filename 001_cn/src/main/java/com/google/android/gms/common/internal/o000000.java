package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.OooO00o_2;

/**
 * Creator for zzj with fields 1–4. The constructor takes them in id order. Any field that is
 * absent stays null, or 0 for the version.
 */
public final class o000000 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = OooO00o_2.OooOo0(parcel);
        Bundle bundle = null;
        ConnectionTelemetryConfiguration telemetryCfgParc = null;
        int version = 0;
        Feature features[] = null;
        while (parcel.dataPosition() < header) {
            int fieldHeader = OooO00o_2.OooOOO(parcel);
            switch (OooO00o_2.OooO0oo(fieldHeader)) {
                case 1:
                    bundle = OooO00o_2.OooO00o(parcel, fieldHeader);
                    break;
                case 2:
                    features = OooO00o_2.OooO0o(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 3:
                    version = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 4:
                    telemetryCfgParc = OooO00o_2.OooO0OO(parcel, fieldHeader, ConnectionTelemetryConfiguration.CREATOR);
                    break;
                // Ids without a case are passed to OooOo00 so the remaining fields can still be
                // read.
                default:
                    OooO00o_2.OooOo00(parcel, fieldHeader);
                    break;
            }
        }
        OooO00o_2.OooO0oO(parcel, header);
        return new zzj(bundle, features, version, telemetryCfgParc);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
