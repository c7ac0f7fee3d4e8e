/*
 * Forwards a widget action, named by the actionType extra, through IntentUtils.sendAction from an
 * activity whose window is shrunk to one pixel in the top-left corner and which finishes itself in
 * onResume. Before sending, it asks ViewUtils whether MyService is running. If not, it starts the
 * service (below Android O only) and delays the send by 1500 ms on the main looper; otherwise it
 * sends at once.
 */
package cn.zenrilia.calendar.google.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.service.MyService;

public class KeepWidgetLiveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.x = 0;
        attr.y = 0;
        attr.width = 1;
        attr.height = 1;
        window.setAttributes(attr);

        final String actionType = getIntent().getStringExtra("actionType");

        // true: send the action at once instead of waiting for the service
        boolean isFront;
        try {
            isFront = ViewUtils.isServiceRunning(this, MyService.class.getName());
        } catch (Exception e) {
            isFront = true;
            e.printStackTrace();
        }
        if (!isFront) {
            try {
                Intent intent = new Intent(this, MyService.class);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isFront) {
            IntentUtils.sendAction(this, actionType);
        } else {
            // The posted runnable is not removed when the activity finishes, so it still fires
            // after onResume has called finish.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.sendAction(KeepWidgetLiveActivity.this, actionType);
                }
            }, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }

}
