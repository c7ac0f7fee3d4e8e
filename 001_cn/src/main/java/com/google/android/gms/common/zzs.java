package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The package that a certificate query is about; ServiceInfoCreator reads fields 1 to 4.
 */
public final class zzs implements Parcelable {
    public static final Parcelable.Creator<zzs> CREATOR = new ServiceInfoCreator();

    private final String packageName;
    private final IBinder extendedInfo;
    private final boolean isBuildDebug;
    private final boolean isInternalService;

    zzs(String packageName, IBinder extendedInfo, boolean isBuildDebug, boolean isInternalService) {
        this.packageName = packageName;
        this.extendedInfo = extendedInfo;
        this.isBuildDebug = isBuildDebug;
        this.isInternalService = isInternalService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, packageName, false);
        SafeParcelWriter.writeIBinder(parcel, 2, extendedInfo, false);
        SafeParcelWriter.writeBoolean(parcel, 3, isBuildDebug);
        SafeParcelWriter.writeBoolean(parcel, 4, isInternalService);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
