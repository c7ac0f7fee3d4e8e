/*
 * Drives the system settings screen for a SystemSettingView: showing the version label, checking
 * the server for an update, and clearing cache folders. checkVersion lazily creates the shared
 * InstallRecorder and AppInfo. resolveUpdate reads that same InstallRecorder, so checkVersion must
 * run before checkUpdate, or the resulting exception reaches onError. The update check and the
 * cache clear both run on an RxJava io thread and report to the view on the main thread. The
 * recorder's stored update code links the two flows: resolveUpdate writes it and checkVersion
 * displays it.
 */
package cn.zenrilia.calendar.google.ui.settings.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.CheckUpdateBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.update.InstallRecorder;
import cn.zenrilia.calendar.google.update.UpdateInfo;
import cn.zenrilia.calendar.google.update.UpdateResult;
import cn.zenrilia.calendar.google.ui.settings.view.SystemSettingView;

import java.io.File;

/**
 * 系统设置
 */

public class SystemSettingPresenter implements Presenter {

    private SystemSettingView mSystemSettingView;
    /**
     * Shared by checkVersion and resolveUpdate, but only checkVersion assigns it.
     */
    private InstallRecorder   updatePre;

    private AppInfo mPackageHelper;

    public SystemSettingPresenter(SystemSettingView mSystemSettingView) {
        this.mSystemSettingView = mSystemSettingView;
    }

    /**
     * 验证版本信息
     */
    public void checkVersion(Context context)
    {
        if (updatePre == null)
        {
            updatePre = InstallRecorder.getInstance(context);
        }
        if (mPackageHelper == null)
        {
            mPackageHelper = new AppInfo(context);
        }
        String mVersion = updatePre.getNeedUpdateCode();
        // A non-empty stored update code means an earlier check found a newer version, so that
        // code is shown with the flag true. Otherwise the version label plus the installed version
        // name is shown with false.
        if (!TextUtils.isEmpty(mVersion))
        {
            mSystemSettingView.showVersion(mVersion, true);
        }
        else
        {
            mSystemSettingView.showVersion(context.getResources().getString(R.string.my_setting_lable_versions) + mPackageHelper.getVersionName(), false);
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdate(final Context context)
    {
        mSystemSettingView.showLoadingResource(R.string.loading_check_update);
        // resolveUpdate emits at most one bean and never calls onCompleted, so the dialog is
        // dismissed in onNext or onError.
        Observable.<CheckUpdateBean>create(callback -> resolveUpdate(context, callback)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<CheckUpdateBean>()
                {

                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        mSystemSettingView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(CheckUpdateBean checkUpdateBean)
                    {
                        mSystemSettingView.showUpdateInfo(checkUpdateBean);
                        mSystemSettingView.dismissLoadingDialog();
                    }

                });
    }

    /**
     * 处理版本更新
     */
    private void resolveUpdate(Context context, Subscriber callback)
    {
        if (mPackageHelper == null)
        {
            mPackageHelper = new AppInfo(context);
        }
        try
        {
            CheckUpdateBean mUpdateBean = new CheckUpdateBean();
            // The check time is recorded before the request is made, so it is stored even if the
            // request then fails.
            updatePre.setUpdateTime(System.currentTimeMillis());
            UpdateInfo mUpdateInfo = new UpdateInfo();
            mUpdateInfo.requestUpdateInfo(context, mPackageHelper.getPackageName());
            UpdateResult mVersion = mUpdateInfo.getResult();
            mUpdateBean.us = mUpdateInfo;
            //比较服务器与本地版本 谁新 谁旧
            boolean isForceUpdate = false;
            int device_versionNum = 0;
            int serve_versionNum = 0;
            try
            {
                if (!TextUtils.isEmpty(mPackageHelper.getVersionName().trim()))
                {
                    // Dots are removed so the version name compares as one number; for example
                    // "2.3.1" becomes 231. A name that does not parse leaves 0 and only logs the
                    // exception.
                    device_versionNum = Integer.parseInt(mPackageHelper.getVersionName().trim().replaceAll("\\.", ""));
                }
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage());
            }
            try
            {
                if (!TextUtils.isEmpty(mVersion.versionName))
                {
                    serve_versionNum = Integer.parseInt(mVersion.versionName.trim().replaceAll("\\.", ""));
                }
            }
            catch (Exception e)
            {
                Logger.e(e.getMessage());
            }
            //编译版本一致且版本名不同时 比较版本号数字
            if (mVersion.versionCode <= mPackageHelper.getVersionCode()
                    && (mVersion.versionCode != mPackageHelper.getVersionCode()
                    || TextUtils.equals(mVersion.versionName, mPackageHelper.getVersionName())
                    || device_versionNum >= serve_versionNum))
            {//当前客户端为最新版本
                // When the server returned a non-zero code, the pending-update record and any
                // downloaded APK file are removed, and status 12 is reported.
                if (mVersion.versionCode != 0)
                {//清除本地更新记录
                    updatePre.setNeedCheckUpdate(false);
                    updatePre.setNeedUpdateCode("");
                    File f = new File(InstallRecorder.getInstance(context).getDownApkPath());
                    if (f.exists())
                    {
                        f.delete();
                    }
                    mUpdateBean.status = 12;
                    callback.onNext(mUpdateBean);
                }
                else
                {//服务器版本号为0 按返回码判断是否异常
                    // With a server code of 0, status 12 is reported when the server status is
                    // 1000, and status 13 otherwise.
                    if (mVersion.status == 1000)
                    {
                        mUpdateBean.status = 12;
                        callback.onNext(mUpdateBean);
                    }
                    else
                    {
                        mUpdateBean.status = 13;
                        callback.onNext(mUpdateBean);
                    }
                }
            }
            else
            {//版本更新
                //判断是否为强制更新
                if (mPackageHelper.getVersionCode() < mVersion.level)
                {
                    isForceUpdate = true;
                }
                updatePre.setNeedCheckUpdate(isForceUpdate);
                updatePre.setNeedUpdateCode(mVersion.versionName);
                mUpdateBean.status = 10;
                callback.onNext(mUpdateBean);
            }
        }
        catch (Exception e)
        {
            // Any exception here is logged and passed on as an error for this check.
            Logger.e(e.getMessage());
            callback.onError(e);
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache(final Context context)
    {
        mSystemSettingView.showLoadingResource(R.string.loading);
        Observable.create(emitter -> {
            SystemInfoStore.deleteRecursively(StoragePaths.tempDir);
            SystemInfoStore.deleteRecursively(StoragePaths.recordDir);
            SystemInfoStore.deleteRecursively(StoragePaths.delayDir);
            // The icon folder is deleted only when SyncSettings holds a non-empty uid.
            if (!TextUtils.isEmpty(SyncSettings.getInstance(context).getUid()))
            {
                SystemInfoStore.deleteRecursively(StoragePaths.iconDir);
            }
            // Only onNext is emitted, so the dialog and the success toast are handled there, and
            // onCompleted is never reached.
            emitter.onNext(null);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<Object>()
                {

                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // A failure in any delete hides the dialog without showing a toast.
                        mSystemSettingView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Object o)
                    {
                        mSystemSettingView.dismissLoadingDialog();
                        mSystemSettingView.showToastResource(R.string.tip_success);
                    }

                });
    }

    @Override
    public void clear()
    {
    }
}
