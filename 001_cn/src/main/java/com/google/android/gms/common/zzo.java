package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A certificate query's extended details; ExtendedInfoCreator reads fields 1 to 5.
 */
public final class zzo implements Parcelable {
    public static final Parcelable.Creator<zzo> CREATOR = new ExtendedInfoCreator();

    private final String developerKey;
    private final boolean isUriDebug;
    private final boolean useServiceInternal;
    private final IBinder authorizedApps;
    private final boolean allowMozart;

    zzo(String developerKey, boolean isUriDebug, boolean useServiceInternal, IBinder authorizedApps, boolean allowMozart) {
        this.developerKey = developerKey;
        this.isUriDebug = isUriDebug;
        this.useServiceInternal = useServiceInternal;
        this.authorizedApps = authorizedApps;
        this.allowMozart = allowMozart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, developerKey, false);
        SafeParcelWriter.writeBoolean(parcel, 2, isUriDebug);
        SafeParcelWriter.writeBoolean(parcel, 3, useServiceInternal);
        SafeParcelWriter.writeIBinder(parcel, 4, authorizedApps, false);
        SafeParcelWriter.writeBoolean(parcel, 5, allowMozart);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
