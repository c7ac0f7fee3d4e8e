/*
 * Decodes a zzo from a safe-parcel, reading a string, three booleans and a binder by field id
 * until the object's end, then checking that reading stopped exactly there.
 */
package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExtendedInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.validateObjectHeader(in);
        String developerKey = null;
        IBinder authorizedApps = null;
        // Each boolean stays false, and the string and binder stay null, when their field is
        // absent.
        boolean useServiceInternal = false;
        boolean isUriDebug = false;
        boolean allowMozart = false;
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.readHeader(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                developerKey = SafeParcelReader.createString(in, option);
            } else if (type == 2) {
                isUriDebug = SafeParcelReader.readBoolean(in, option);
            } else if (type == 3) {
                useServiceInternal = SafeParcelReader.readBoolean(in, option);
            } else if (type == 4) {
                authorizedApps = SafeParcelReader.readIBinder(in, option);
            } else if (type != 5) {
                SafeParcelReader.skipUnknownField(in, option);
            } else {
                allowMozart = SafeParcelReader.readBoolean(in, option);
            }
        }
        SafeParcelReader.ensureAtEnd(in, optionsEnd);
        // Arguments are passed in field id order, 1 through 5.
        return new zzo(developerKey, isUriDebug, useServiceInternal, authorizedApps, allowMozart);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzo[size];
    }
}
