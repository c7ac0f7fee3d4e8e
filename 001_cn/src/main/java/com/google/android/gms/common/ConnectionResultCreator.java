/*
 * Rebuilds a ConnectionResult from a safe-parcel: the object header gives the position where the
 * object ends, each field header up to that point is read and dispatched by id, and the decoded
 * values go to the constructor.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int optionsEnd = SafeParcelReader.validateObjectHeader(in);
        // Defaults for absent fields: a parcel carrying only ids 1 and 2 yields a null resolution
        // and a null message.
        PendingIntent resolution = null;
        int statusCode = 0;
        String message = null;
        int version = 0;
        // Fields may arrive in any order; a repeated id overwrites the earlier value, and unknown
        // ids are skipped instead of failing the read.
        while (in.dataPosition() < optionsEnd) {
            int option = SafeParcelReader.readHeader(in);
            int type = SafeParcelReader.getFieldId(option);
            if (type == 1) {
                version = SafeParcelReader.readInt(in, option);
            } else if (type == 2) {
                statusCode = SafeParcelReader.readInt(in, option);
            } else if (type == 3) {
                resolution = SafeParcelReader.createParcelable(in, option, PendingIntent.CREATOR);
            } else if (type != 4) {
                SafeParcelReader.skipUnknownField(in, option);
            } else {
                message = SafeParcelReader.createString(in, option);
            }
        }
        SafeParcelReader.ensureAtEnd(in, optionsEnd);
        return new ConnectionResult(version, statusCode, resolution, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResult[size];
    }
}
