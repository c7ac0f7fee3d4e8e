/*
 * Decodes a zzs from a safe-parcel: a string, a binder and two booleans read by field id until the
 * object's end, after which reading must have stopped exactly there.
 */
package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServiceInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.validateObjectHeader(in);
        String packageName = null;
        IBinder extendedInfo = null;
        boolean isBuildDebug = false;
        boolean isInternalService = false;
        // Fields may come in any order; absent ones keep null or false, unknown ids are skipped,
        // and a repeated id keeps its last value.
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.readHeader(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                packageName = SafeParcelReader.createString(in, option);
            } else if (type == 2) {
                extendedInfo = SafeParcelReader.readIBinder(in, option);
            } else if (type == 3) {
                isBuildDebug = SafeParcelReader.readBoolean(in, option);
            } else if (type != 4) {
                SafeParcelReader.skipUnknownField(in, option);
            } else {
                isInternalService = SafeParcelReader.readBoolean(in, option);
            }
        }
        SafeParcelReader.ensureAtEnd(in, optionsEnd);
        // Arguments are in field id order, 1 through 4.
        return new zzs(packageName, extendedInfo, isBuildDebug, isInternalService);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }
}
