// Stand-in for the push SDK's background service (the SDK is not served by any registry). Push is
// not rebuilt: the service runs nothing and can't be bound.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
