/*
 * Sits in front of ConfigureNote2x2Activity and hands it the launch intent only once storage write
 * permission is held. Permission is checked first, and if it is missing the user is asked for it.
 * The configure screen's answer comes back in onActivityResult. On RESULT_OK this activity updates
 * the widget, sends the update broadcasts and returns the widget id to its own caller. In every
 * case it then finishes.
 */
package cn.zenrilia.calendar.google.settings;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CheckPermissionActivity extends Activity
{
    /**
     * Stays 0 when the launch intent has no extras, and is INVALID_APPWIDGET_ID when extras exist
     * without the id key.
     */
    int widgetId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK skips straight to finish with no result set, so the
        // caller receives RESULT_CANCELED.
        if(resultCode == Activity.RESULT_OK) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(getApplicationContext());
            // Pushes a fresh RemoteViews built from widget_past_days_6x3 to the widget with this
            // id.
            RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_past_days_6x3);
            mgr.updateAppWidget(widgetId, rv);

            Intent intent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WIDGETNOTE2X2.UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,widgetId);
            IntentUtils.sendIntent(this,intent);

            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(Activity.RESULT_OK, result);
            // "startdialog" defaults to false; only true sends the second broadcast.
            boolean startdialog = data.getBooleanExtra("startdialog", false);
            if(startdialog) {
                Intent startintent = new Intent("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGETNOTE2X2_STARTDIALOG");
                startintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                IntentUtils.sendIntent(this,startintent);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent launchIntent = getIntent();

        Bundle extra = launchIntent.getExtras();

        if (extra != null) {
            widgetId = extra.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if(PermissionUtils.hasStoragePermission(this)) {
            // setClass only retargets the launch intent, so its extras, the widget id among them,
            // reach the configure screen; its answer arrives in onActivityResult.
            launchIntent.setClass(this, ConfigureNote2x2Activity.class);
            startActivityForResult(launchIntent, 0);
        } else {
            // On denial the toast points the user to the app's storage permission setting, and the
            // activity finishes without a result.
            PermissionUtils.requestPermissions(this,new PermissionCallback(){
                @Override
                public void onResult(boolean success) {
                    super.onResult(success);
                    if(success) {
                        launchIntent.setClass(CheckPermissionActivity.this, ConfigureNote2x2Activity.class);
                        startActivityForResult(launchIntent, 0);
                    } else {
                        ViewUtils.showToast(getApplicationContext(), "请开启存储权限：设置-应用-中华万年历-存储空间");
                        finish();
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
