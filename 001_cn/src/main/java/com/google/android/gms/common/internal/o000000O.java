package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.OooO00o_2;

/**
 * Creator for ConnectionTelemetryConfiguration with fields 1–6, passed to the constructor in id
 * order. Missing arrays stay null, not empty, and missing flags stay false.
 */
public final class o000000O implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = OooO00o_2.OooOo0(parcel);
        RootTelemetryConfiguration cfg = null;
        boolean flag1 = false;
        boolean flag2 = false;
        int counterArr1[] = null;
        int counterArr2[] = null;
        int batchSize = 0;
        while (parcel.dataPosition() < header) {
            int fieldHeader = OooO00o_2.OooOOO(parcel);
            switch (OooO00o_2.OooO0oo(fieldHeader)) {
                case 1:
                    cfg = OooO00o_2.OooO0OO(parcel, fieldHeader, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    flag1 = OooO00o_2.OooO(parcel, fieldHeader);
                    break;
                case 3:
                    flag2 = OooO00o_2.OooO(parcel, fieldHeader);
                    break;
                case 4:
                    counterArr1 = OooO00o_2.OooO0O0(parcel, fieldHeader);
                    break;
                case 5:
                    batchSize = OooO00o_2.OooOOOo(parcel, fieldHeader);
                    break;
                case 6:
                    counterArr2 = OooO00o_2.OooO0O0(parcel, fieldHeader);
                    break;
                // Any other id is handed to OooOo00 and the loop continues.
                default:
                    OooO00o_2.OooOo00(parcel, fieldHeader);
                    break;
            }
        }
        OooO00o_2.OooO0oO(parcel, header);
        return new ConnectionTelemetryConfiguration(cfg, flag1, flag2, counterArr1, batchSize, counterArr2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionTelemetryConfiguration[size];
    }
}
