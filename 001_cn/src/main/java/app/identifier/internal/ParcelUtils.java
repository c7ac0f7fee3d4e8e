package app.identifier.internal;

import android.os.Parcel;

public final class ParcelUtils {

    static {
        ParcelUtils.class.getClassLoader();
    }

    private ParcelUtils() {
    }

    /**
     * Any nonzero int reads as true, matching the int encoding of booleans.
     */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean z) {
        parcel.writeInt(1);
    }
}
