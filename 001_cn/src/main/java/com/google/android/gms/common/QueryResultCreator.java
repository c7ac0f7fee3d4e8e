/*
 * Decodes a zzq from a safe-parcel: a boolean, a string and two ints, matched by field id until
 * the object's end, which is then checked.
 */
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class QueryResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.validateObjectHeader(in);
        String key = null;
        int updateStatus = 0;
        boolean doesMatch = false;
        int updateUrgency = 0;
        // Missing fields keep their defaults of false, null and 0; unknown ids are skipped, and a
        // repeated id keeps its last value.
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.readHeader(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                doesMatch = SafeParcelReader.readBoolean(in, option);
            } else if (type == 2) {
                key = SafeParcelReader.createString(in, option);
            } else if (type == 3) {
                updateUrgency = SafeParcelReader.readInt(in, option);
            } else if (type != 4) {
                SafeParcelReader.skipUnknownField(in, option);
            } else {
                updateStatus = SafeParcelReader.readInt(in, option);
            }
        }
        SafeParcelReader.ensureAtEnd(in, optionsEnd);
        // Arguments follow field id order 1 to 4, not the order of the local declarations.
        return new zzq(doesMatch, key, updateUrgency, updateStatus);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzq[size];
    }
}
