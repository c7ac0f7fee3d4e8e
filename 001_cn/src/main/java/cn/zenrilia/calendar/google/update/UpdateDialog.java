/*
 * Dialog that offers a new version, either installing an APK already downloaded for it or queueing
 * a download through the market download service. bindInfo must run before show: it fills the
 * title and text, checks the recorded APK and, in mode 0, decides whether the update is forced by
 * comparing the installed version code with the server level. Forced dialogs hide the close and
 * later buttons. show and dismiss toggle the shared AppStatus ready flag, and each view and click
 * is logged with an event id.
 */
package cn.zenrilia.calendar.google.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.manager.ImageFileHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import cn.zenrilia.calendar.google.R;

import java.io.File;

import jallalor.mobi.market.download.DownloadMarketService;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private View rootView;
    private TextView contentView;
    private TextView titleView;
    private TextView laterView;
    private TextView confirmButton;
    private Activity ownerActivity;
    private ImageView closeButton;
    private UpdateResult updateInfo;
    /**
     * Set only by bindInfo in mode 0; it hides the dismissal buttons and makes dismiss clear the
     * app state.
     */
    private boolean forceUpdate = false;
    /**
     * When true, dismiss queues a background download on Wi-Fi; the confirm button clears it so
     * dismiss does not start one as well.
     */
    private boolean autoDownload = false;
    /**
     * Result of isApkReady for the bound info; when set, confirm installs instead of downloading.
     */
    private boolean apkReady = false;
    private int mode = 0; //为0时判断强制更新，并在关闭后自动下载

    public UpdateDialog(Activity context, int mode) {
        super(context, R.style.UpdateDialog);
        this.ownerActivity = context;
        this.mode = mode;
        rootView = LayoutInflater.from(context).inflate(R.layout.vip_app_update_dialog, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);

        //background dim_amount
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            w.setDimAmount(0.6f);
        }
        // The window size is taken from the StoragePaths counts instead of wrapping the content.
        lp.width = StoragePaths.minCount;
        lp.height = StoragePaths.maxCount;
        w.setAttributes(lp);
        // Touches outside do not close the dialog, so only the buttons end it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(rootView);
    }

    /**
     * An APK counts as ready when the recorded file exists and its recorded version is neither
     * older than the offer nor differently named. A stale file causes the whole APK folder to be
     * deleted, and the method returns false.
     */
    private boolean isApkReady(Activity context, UpdateResult updateResult) {
        InstallRecorder ir = InstallRecorder.getInstance(context);
        String apk = ir.getDownApkPath();
        File apkFile = new File(apk);
        if (apkFile.exists()) {
            int versionCode = ir.getDownApkVersionCode();
            String versionName = ir.getDownApkVersionName();
            if (updateResult.versionCode > versionCode || (updateResult.versionCode == versionCode && !TextUtils.equals(updateResult.versionName, versionName))) {
                ImageFileHelper.deleteRecursively(new File(StoragePaths.apksDir));
            } else {
                return true;
            }
        }
        return false;
    }

    private void initViews() {
        ImageView updateSplash = (ImageView) rootView.findViewById(R.id.update_splash);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) updateSplash.getLayoutParams();
        lp.width = StoragePaths.minCount - ViewUtils.dip2px(ownerActivity, 60);
        // Keeps the splash at a 945:522 aspect ratio with integer math, e.g. a width of 900 gives
        // 900 * 522 / 945 = 497.
        lp.height = lp.width * 522 / 945;
        LinearLayout updateLayouts = (LinearLayout) rootView.findViewById(R.id.update_layouts);
        int colorBg = ownerActivity.getResources().getColor(R.color.white);
        float radius = ViewUtils.dip2px(ownerActivity, 4);
        ViewUtils.setShapeBackground(updateLayouts, 0, colorBg, colorBg, colorBg, colorBg, 0, 0, radius, radius);
        contentView = (TextView) rootView.findViewById(R.id.update_dialog_content);
        confirmButton = (TextView) rootView.findViewById(R.id.save_confirm);
        confirmButton.setOnClickListener(this);
        ViewUtils.setRoundBackground(confirmButton, ViewUtils.dip2px(ownerActivity, 22), ownerActivity.getResources().getColor(R.color.menu_text_color), ownerActivity.getResources().getColor(R.color.menu_text_color));
        laterView = (TextView) rootView.findViewById(R.id.save_later);
        laterView.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.update_dialog_title);
        closeButton = (ImageView) rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    public void bindInfo(UpdateResult info) {
        // With null info, the earlier state stays and only the button visibility is refreshed.
        if (info != null) {
            updateInfo = info;
            if (!TextUtils.isEmpty(info.title)) {
                titleView.setText(info.title);
            }
            if (!TextUtils.isEmpty(info.versionDesc)) {
                contentView.setText(info.versionDesc);
            }
            autoDownload = false;
            apkReady = isApkReady(ownerActivity, info); //判断apk是否存在，直接接安装，不自动下载
            if (mode == 0) {
                // The update is forced when the installed version code is below the server level;
                // other modes never force it.
                forceUpdate = new AppInfo(ownerActivity).getVersionCode() < info.level;
                if (!apkReady) {
                    autoDownload = true;
                }
            }
        }
        if (forceUpdate) {
            this.closeButton.setVisibility(View.GONE);
            this.laterView.setVisibility(View.GONE);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
            this.laterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The deferred download starts only when the network type name equals WIFI; on other
        // networks nothing is queued.
        if (autoDownload && (updateInfo != null) && TextUtils.equals("WIFI", ViewUtils.getNetworkTypeName(ownerActivity))) {
            DownloadMarketService.queueAppDownload(ownerActivity, ownerActivity.getString(R.string.app_name), this.updateInfo.url, true, this.updateInfo.md5, true, this.updateInfo.versionCode, this.updateInfo.versionName, 0);
        }
        if (forceUpdate) {
            // Any way of closing a forced dialog also clears the app state.
            ApplicationManager.getInstance().clearAppState();
        }
        // Paired with show, so UpdateChecker may offer a dialog again once this one ends.
        AppStatus.getInstance().setReady(false);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Cleared before dismiss so the deferred Wi-Fi download there is skipped; the chosen
            // action runs right after instead.
            autoDownload = false;
            this.dismiss();
            if (apkReady) {
                String apk = InstallRecorder.getInstance(ownerActivity).getDownApkPath();
                ApkInstaller.install(ownerActivity, apk);
            } else if (updateInfo != null) {
                DownloadMarketService.queueAppDownload(ownerActivity, ownerActivity.getResources().getString(R.string.app_name), this.updateInfo.url, true, this.updateInfo.md5, false, this.updateInfo.versionCode, this.updateInfo.versionName, 0);
            }
            if (forceUpdate) {
                // Confirm logs id -1154 for a forced dialog and -1152 otherwise, while close and
                // later log -1153, matching the ids show logs as viewed.
                AdEventLogger.logEventDetailed("click", -1154L, 15, 0, "", "");
            } else {
                AdEventLogger.logEventDetailed("click", -1152L, 15, 0, "", "");
            }
        } else if (v == closeButton || v == laterView) {
            this.dismiss();
            AdEventLogger.logEventDetailed("click", -1153L, 15, 0, "", "");
        }
    }

    @Override
    public void show() {
        super.show();
        AppStatus.getInstance().setReady(true);
        if (forceUpdate) {
            AdEventLogger.logEventDetailed("view", -1154L, 15, 0, "", "");
        } else {
            AdEventLogger.logEventDetailed("view", -1152L, 15, 0, "", "");
            // Both ids are logged as viewed because the confirm and the dismissal buttons are
            // visible together.
            AdEventLogger.logEventDetailed("view", -1153L, 15, 0, "", "");
        }
    }
}
