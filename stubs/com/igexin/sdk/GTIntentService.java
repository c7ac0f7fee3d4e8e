// Stand-in for the push SDK's receiving contract (the SDK is not served by any registry): the
// app's receiver extends it and is named in the manifest, and the SDK hands it each pass-through
// message. Push is not rebuilt: nothing here receives or hands on a message.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);
}
