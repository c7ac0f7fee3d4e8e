/*
 * Acts as a short-lived trampoline that opens another app or a web page and then closes itself.
 * onCreate builds launchIntent from the "packageName" and "appActivityName" extras. The launch
 * itself waits until the window has focus and then runs 50 ms later.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class ThirdPartyProxyActivity extends EFragmentActivity {
    /**
     * Filled in onCreate and read by the delayed runnable. If neither branch in onCreate matches,
     * it stays an empty intent.
     */
    final Intent launchIntent = new Intent();

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String packageName = intent.getStringExtra("packageName");
        String appActivityName = intent.getStringExtra("appActivityName");

        // A fixed keyword in packageName selects a web page view, with the R.string.hwbid value
        // appended to the query.
        if (StringUtils.equalsContent("baidu", packageName)) {
            final Uri uri = Uri.parse("http://m.baidu.com?from=" + getString(R.string.hwbid));
            launchIntent.setAction(Intent.ACTION_VIEW);
            launchIntent.setData(uri);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (!StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(appActivityName)) {
            launchIntent.setComponent(new ComponentName(packageName, appActivityName));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window gains focus, a new delayed launch is posted.
        if (hasFocus) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        startActivity(launchIntent);
                    } catch (Exception obj) {
                        ViewUtils.log("e", "ThirdPartyProxyActivity", obj.getMessage());
                    }
                    // Runs whether or not startActivity threw, so the activity always closes after
                    // an attempt.
                    finish();
                }
            }, 50);
        }
    }
}
