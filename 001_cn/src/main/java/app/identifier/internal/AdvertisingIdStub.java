/*
 * Gives the identifier service a binder-side base and an asInterface. That method returns the
 * local implementation when called in-process, or wraps a remote binder in AdvertisingIdProxy.
 */
package app.identifier.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderBase implements AdvertisingIdService {
    public static AdvertisingIdService asInterface(IBinder iBinder) {
        // Null in gives null out.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdvertisingIdService) {
            return (AdvertisingIdService) queryLocalInterface;
        }
        return new AdvertisingIdProxy(iBinder);
    }
}
