/*
 * Holds a volatile default CompatImpl and two static methods, both with empty bodies.
 */
package app.identifier.internal;

import android.annotation.TargetApi;

public final class Compat {
    private static volatile CompatImpl defaultImpl = new DefaultCompatImpl();

    @TargetApi(28)
    public static void onApi28() {
    }

    public static void checkApi(int i) {
    }
}
