package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A certificate query's answer; QueryResultCreator reads fields 1 to 4.
 */
public final class zzq implements Parcelable {
    public static final Parcelable.Creator<zzq> CREATOR = new QueryResultCreator();

    private final boolean doesMatch;
    private final String key;
    private final int updateUrgency;
    private final int updateStatus;

    zzq(boolean doesMatch, String key, int updateUrgency, int updateStatus) {
        this.doesMatch = doesMatch;
        this.key = key;
        this.updateUrgency = updateUrgency;
        this.updateStatus = updateStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, doesMatch);
        SafeParcelWriter.writeString(parcel, 2, key, false);
        SafeParcelWriter.writeInt(parcel, 3, updateUrgency);
        SafeParcelWriter.writeInt(parcel, 4, updateStatus);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
