/*
 * Handler subclass that only passes a Looper, and optionally a callback, to the platform Handler
 * constructors.
 */
package app.binder;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
