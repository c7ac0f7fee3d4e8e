/*
 * Proxy for the ObjectWrapper interface on the remote side; it adds no calls and only binds the
 * descriptor to ProxyBase.
 */
package app.dynamic;

import android.os.IBinder;

import app.binder.ProxyBase;

public final class ObjectWrapperProxy extends ProxyBase implements ObjectWrapper {
    ObjectWrapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
