package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServiceInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.OooOo0(in);
        String packageName = null;
        IBinder extendedInfo = null;
        boolean isBuildDebug = false;
        boolean isInternalService = false;
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.OooOOO(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                packageName = SafeParcelReader.OooO0Oo(in, option);
            } else if (type == 2) {
                extendedInfo = SafeParcelReader.OooOOOO(in, option);
            } else if (type == 3) {
                isBuildDebug = SafeParcelReader.OooO(in, option);
            } else if (type != 4) {
                SafeParcelReader.OooOo00(in, option);
            } else {
                isInternalService = SafeParcelReader.OooO(in, option);
            }
        }
        SafeParcelReader.OooO0oO(in, optionsEnd);
        return new zzs(packageName, extendedInfo, isBuildDebug, isInternalService);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzs[size];
    }
}
