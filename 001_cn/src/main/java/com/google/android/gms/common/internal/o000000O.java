/*
 * Parcelable.Creator that rebuilds a ConnectionTelemetryConfiguration from ids 1 to 6: a nested
 * RootTelemetryConfiguration, two booleans, two int arrays and an int. The constructor takes them
 * in id order (cfg, flag1, flag2, counterArr1, batchSize, counterArr2), so the int at id 5 sits
 * between the two arrays.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o000000O implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        RootTelemetryConfiguration cfg = null;
        boolean flag1 = false;
        boolean flag2 = false;
        // A missing array reaches the constructor as null, not empty, and a missing cfg stays
        // null; the booleans default to false and batchSize to 0.
        int counterArr1[] = null;
        int counterArr2[] = null;
        int batchSize = 0;
        while (parcel.dataPosition() < header) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    cfg = SafeParcelReader.createParcelable(parcel, fieldHeader, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    flag1 = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 3:
                    flag2 = SafeParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 4:
                    counterArr1 = SafeParcelReader.createIntArray(parcel, fieldHeader);
                    break;
                case 5:
                    batchSize = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 6:
                    counterArr2 = SafeParcelReader.createIntArray(parcel, fieldHeader);
                    break;
                // Any other id is handed to skipUnknownField and the loop continues.
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new ConnectionTelemetryConfiguration(cfg, flag1, flag2, counterArr1, batchSize, counterArr2);
    }

    @Override
    public final Object[] newArray(int size) {
        // Sized array of nulls for Parcel typed-array reads.
        return new ConnectionTelemetryConfiguration[size];
    }
}
