/*
 * Defines a binder interface with no methods. Its Stub's asInterface turns an IBinder into an
 * ObjectWrapper, returning the local object when it lives in the same process and a proxy
 * otherwise.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.StubBinder;

public interface ObjectWrapper extends IInterface {
    abstract class Stub extends StubBinder implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder iBinder) {
            // A null binder maps to null rather than to a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
