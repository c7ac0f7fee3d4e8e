/*
 * Parcelable.Creator that rebuilds a zzj from a SafeParcel object: a Bundle at id 1, a Feature
 * array at id 2, an int at id 3 and a ConnectionTelemetryConfiguration at id 4. It passes them to
 * the zzj constructor in that id order.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o000000 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int header = SafeParcelReader.validateObjectHeader(parcel);
        // Every field defaults to null or 0, so a missing id reaches the constructor as null or 0,
        // not as an empty Bundle or array.
        Bundle bundle = null;
        ConnectionTelemetryConfiguration telemetryCfgParc = null;
        int version = 0;
        Feature features[] = null;
        while (parcel.dataPosition() < header) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    bundle = SafeParcelReader.createBundle(parcel, fieldHeader);
                    break;
                case 2:
                    features = SafeParcelReader.createTypedArray(parcel, fieldHeader, Feature.CREATOR);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 4:
                    telemetryCfgParc = SafeParcelReader.createParcelable(parcel, fieldHeader, ConnectionTelemetryConfiguration.CREATOR);
                    break;
                // Ids without a case are passed to skipUnknownField so the remaining fields can still be
                // read.
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Throws unless the reads stopped exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new zzj(bundle, features, version, telemetryCfgParc);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
