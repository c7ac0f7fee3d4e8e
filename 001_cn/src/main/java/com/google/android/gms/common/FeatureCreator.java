/*
 * Decodes a Feature from a safe-parcel: a name, an int version and a long version, read by field
 * id until the object's end.
 */
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.validateObjectHeader(in);
        String name = null;
        // A parcel without field 3 leaves version at -1, while a missing field 2 leaves oldVersion
        // at 0.
        long version = -1L;
        int oldVersion = 0;
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.readHeader(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                name = SafeParcelReader.createString(in, option);
            } else if (type == 2) {
                oldVersion = SafeParcelReader.readInt(in, option);
            } else if (type != 3) {
                SafeParcelReader.skipUnknownField(in, option);
            } else {
                version = SafeParcelReader.readLong(in, option);
            }
        }
        SafeParcelReader.ensureAtEnd(in, optionsEnd);
        // The int from field 2 is passed before the long from field 3.
        return new Feature(name, oldVersion, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
