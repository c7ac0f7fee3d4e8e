package lib.android.support.os.handler.delay;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for delayed and cross-thread work of views and screens.
 */
public class DelayedHandler extends Handler {

    public DelayedHandler() {
        super(Looper.getMainLooper());
    }

    public DelayedHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
