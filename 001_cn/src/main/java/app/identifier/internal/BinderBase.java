/*
 * Binder that is its own IInterface, so asBinder returns this same object.
 */
package app.identifier.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderBase extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
