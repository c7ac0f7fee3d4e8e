package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

/**
 * A client's request for a service binder; o00000 reads and writes its fields 1 to 8 and 10 to
 * 15, in constructor order.
 */
public class GetServiceRequest implements Parcelable {
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new o00000();
    /** What an absent scopes field reads as. */
    static final Scope[] OooOoO0 = new Scope[0];
    /** What an absent features field reads as. */
    static final Feature[] OooOoO = new Feature[0];

    final int OooOO0O;
    final int OooOO0o;
    final int OooOOO0;
    String OooOOO;
    IBinder OooOOOO;
    Scope[] OooOOOo;
    Bundle OooOOo0;
    Account OooOOo;
    Feature[] OooOOoo;
    Feature[] OooOo00;
    final boolean OooOo0;
    final int OooOo0O;
    boolean OooOo0o;
    private final String OooOoo0;

    GetServiceRequest(int version, int minVersion, int apiLevel, String packageName, IBinder accountAccessor, Scope[] scopes, Bundle extras, Account account, Feature[] defaultFeatures, Feature[] apiFeatures, boolean skipAuth, int sdkVersion, boolean useSessionCache, String attributionTag) {
        this.OooOO0O = version;
        this.OooOO0o = minVersion;
        this.OooOOO0 = apiLevel;
        this.OooOOO = packageName;
        this.OooOOOO = accountAccessor;
        this.OooOOOo = scopes;
        this.OooOOo0 = extras;
        this.OooOOo = account;
        this.OooOOoo = defaultFeatures;
        this.OooOo00 = apiFeatures;
        this.OooOo0 = skipAuth;
        this.OooOo0O = sdkVersion;
        this.OooOo0o = useSessionCache;
        this.OooOoo0 = attributionTag;
    }

    /** The attribution tag (field 15). */
    public final String Oooo00O() {
        return OooOoo0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        o00000.OooO00o(this, parcel, flags);
    }
}
