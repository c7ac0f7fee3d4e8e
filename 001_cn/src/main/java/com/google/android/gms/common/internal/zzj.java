package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * What a service hands back with its binder on connecting (OooOo, code 3): extras, the features
 * it offers, a version and its telemetry settings; o000000 reads fields 1 to 4.
 */
public final class zzj implements Parcelable {
    public static final Parcelable.Creator<zzj> CREATOR = new o000000();

    final Bundle bundle;
    final Feature[] features;
    final int version;
    final ConnectionTelemetryConfiguration telemetryConfiguration;

    zzj(Bundle bundle, Feature[] features, int version, ConnectionTelemetryConfiguration telemetryConfiguration) {
        this.bundle = bundle;
        this.features = features;
        this.version = version;
        this.telemetryConfiguration = telemetryConfiguration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 1, bundle, false);
        SafeParcelWriter.writeTypedArray(parcel, 2, features, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, version);
        SafeParcelWriter.writeParcelable(parcel, 4, telemetryConfiguration, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
