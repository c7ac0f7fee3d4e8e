/*
 * Decides on a background thread whether to offer an app update, then shows the update dialog on
 * the main thread. The server is asked only when the stored force flag is set or a day has passed
 * since the last check. The fetched result is compared with the installed version, the stored
 * flags are updated, and an offer goes to a Handler as message 1000. When the server reports a
 * valid version that is not newer, the downloaded APK folder is cleared.
 */
package cn.zenrilia.calendar.google.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.AppStatus;

import java.io.File;
import java.util.Date;

public class UpdateChecker {
    /**
     * Set by checkUpdate and read later by the handler, so the dialog attaches to the activity
     * from the latest call.
     */
    private Activity activity;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs this object; that thread must have one, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // Skips the dialog if the activity is finishing or AppStatus is already marked
                // ready, a flag UpdateDialog.show sets while a dialog is up.
                if (activity != null && !activity.isFinishing() && !AppStatus.getInstance().isReady()) {
                    UpdateResult updateResult = (UpdateResult) msg.obj;
                    if (updateResult != null) {
                        UpdateDialog dialog = new UpdateDialog(activity, 0);
                        dialog.bindInfo(updateResult);
                        dialog.show();
                    }
                }
            }
        }
    };

    public void checkUpdate(final Activity activity) {
        this.activity = activity;
        new Thread() {
            @Override
            public void run() {
                try {
                    InstallRecorder ir = InstallRecorder.getInstance(UpdateChecker.this.activity);
                    long now = new Date().getTime();
                    // 服务器下发需要检查更新 或者 间隔时间超过一天,更新时间
                    if (ir.isNeedCheckUpdate() || now - ir.getUpdateTime() >= (1000 * 60 * 60 * 24)) {
                        // The time is stored before the request, so a failed request still waits a
                        // full day unless the force flag is set.
                        ir.setUpdateTime(now);
                    } else {
                        return;
                    }
                    AppInfo appInfo = new AppInfo(activity);
                    UpdateInfo store = new UpdateInfo();
                    //请求到最新版本信息
                    store.requestUpdateInfo(UpdateChecker.this.activity.getApplication(), appInfo.getPackageName());
                    UpdateResult updateResult = store.getResult();
                    String local_vn = appInfo.getVersionName();
                    String new_vn = updateResult.versionName;
                    // Version names become integers by dropping dots, e.g. 5.2.1 gives 521 and
                    // 5.3.0 gives 530; a name that does not parse leaves 0.
                    int local_code = 0, new_code = 0;
                    try {
                        if (!TextUtils.isEmpty(local_vn.trim())) {
                            local_code = Integer.parseInt(local_vn.trim().replaceAll("\\.", ""));
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (!TextUtils.isEmpty(new_vn)) {
                            new_code = Integer.parseInt(new_vn.trim().replaceAll("\\.", ""));
                        }
                    } catch (Exception e) {
                    }
                    // An offer is made when the server version code is higher, or when the codes
                    // match, the names differ and the dot-stripped server name is the larger
                    // number.
                    if (updateResult.versionCode > appInfo.getVersionCode() || (updateResult.versionCode == appInfo.getVersionCode() && !TextUtils.equals(updateResult.versionName, appInfo.getVersionName()) && local_code < new_code)) {
                        // Keeps the force flag set while the installed code is below the server
                        // level, so the next call checks again without waiting a day.
                        ir.setNeedCheckUpdate(appInfo.getVersionCode() < updateResult.level);
                        ir.setNeedUpdateCode(updateResult.versionName);
                        handler.obtainMessage(1000, updateResult).sendToTarget();
                    } else if (updateResult.versionCode != 0) {
                        ir.setNeedCheckUpdate(false);
                        ir.setNeedUpdateCode("");
                        ImageFileHelper.deleteRecursively(new File(StoragePaths.apksDir)); //清除已失效的apk文件
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
