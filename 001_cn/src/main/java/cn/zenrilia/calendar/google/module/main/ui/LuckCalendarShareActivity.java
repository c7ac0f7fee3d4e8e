/*
 * Shows one month's calendar built around the type string passed to start(), then saves that view
 * as an image or hands it to a share target. Month data loads asynchronously, and whichever of
 * data arrival and onResume happens second calls prepareShotCache. That method captures the share
 * layout once, on a background thread, into shot.jpg in the temp directory. getShotFile reuses
 * that file or captures synchronously when it is missing, and each share button works from it.
 * onCreate deletes any earlier shot.jpg before loading so an image left by an earlier visit is not
 * reused.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog2;
import cn.zenrilia.calendar.google.common.util.BitmapUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.CalendarTopView;
import cn.zenrilia.calendar.google.common.CalendarMonthView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class LuckCalendarShareActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.add_health_code_txt)
    TextView mMonthTxt;
    @BindView(2131300742)
    CalendarMonthView mMonthView;
    @BindView(R.id.exception_weather_layout)
    ConstraintLayout mShareContentLayout;
    @BindView(R.id.tv_weekday)
    TextView mTitleTxt;
    @BindView(2131303955)
    TextView mYearTxt;
    @BindView(R.id.lv_main)
    CalendarTopView mWeekTitleView;
    /**
     * Prepared and dismissed in initViews; the share buttons only set its content path and call
     * the static shareController.
     */
    private ShareDialog shareDialog;
    /**
     * Makes prepareShotCache schedule at most one capture per activity instance.
     */
    private boolean cacheScheduled;
    /**
     * dataLoaded and isResumed together gate the background capture; whichever is set last
     * triggers it.
     */
    private boolean dataLoaded;
    private boolean isResumed;

    @OnClick({R.id.go_back, R.id.share_item_download, R.id.share_item_friends, R.id.share_item_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_back://返回
                onBackPressed();
                break;
            case R.id.share_item_download:// downLoad
                // The save runs only after write-storage permission is granted; a denial shows a
                // toast instead.
                PermissionUtils.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onResult(boolean allow) {
                        super.onResult(allow);
                        if (allow) {
                            shareImage();
                        } else {
                            LuckCalendarShareActivity activity = LuckCalendarShareActivity.this;
                            ViewUtils.showToast(activity.activity, activity.getString(R.string.please_allow_medialab_permission));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Logged on every tap, whatever the permission outcome.
                AdEventLogger.logEventDetailed("share", -42L, 99,
                        0, "",
                        AdEventLogger.toJsonString("type", "download"));
                break;
            case R.id.share_item_wechat:// 微信
                File shotFile = getShotFile();
                // When no image can be obtained, a toast is shown and the activity stays open; the
                // share event is logged either way.
                if (null != shotFile && shotFile.exists()) {
                    // The dialog gets the same temp path getShotFile checked, then the static
                    // controller shares to the chosen target and the activity closes.
                    shareDialog.setShareContent("", "", StoragePaths.tempDir + "shot.jpg", "");
                    ShareDialog.shareController.shareTo("wx");
                    closeActivity();
                } else {
                    ViewUtils.showToast(this, getString(R.string.toast_get_pic_failed));
                }
                AdEventLogger.logEventDetailed("share", -42L, 99,
                        0, "",
                        AdEventLogger.toJsonString("type", "wechat"));
                break;
            case R.id.share_item_friends:// 朋友圈
                File shotFriendsFile = getShotFile();
                if (null != shotFriendsFile && shotFriendsFile.exists()) {
                    shareDialog.setShareContent("", "", StoragePaths.tempDir + "shot.jpg", "");
                    ShareDialog.shareController.shareTo("pyq");
                    closeActivity();
                } else {
                    ViewUtils.showToast(this, getString(R.string.toast_get_pic_failed));
                }
                AdEventLogger.logEventDetailed("share", -42L, 99,
                        0, "",
                        AdEventLogger.toJsonString("type", "pyq"));
                break;
            default:
                break;
        }
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Calendar calendar = Calendar.getInstance();
            // Year and month fall back to today's. The month is 1-based, hence Calendar.MONTH + 1,
            // so January gives 0 + 1 = 1.
            int year = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
            int month = intent.getIntExtra("month", calendar.get(Calendar.MONTH) + 1);
            // The day is always today's date, never an extra, and is passed to setData together
            // with the loaded month.
            int day = calendar.get(Calendar.DATE);
            String luck = intent.getStringExtra("type");
            mYearTxt.setText(getString(R.string.le_calendar_app_year_value_string, String.valueOf(year)));
            mMonthTxt.setText(String.valueOf(month));
            mTitleTxt.setText(getString(R.string.share_calendar_suit_str1, luck));
            mMonthView.setDayYiSelectStr(luck);
            // The Handler binds to the main looper because onCreate runs there; the callback hands
            // the result to onCalendarDataLoaded.
            ApplicationManager.getInstance().loadMonthAsync(year, month,
                    (calendarDateBeans, isSuccess) -> {
                        onCalendarDataLoaded(day, calendarDateBeans, isSuccess);
                    }, new Handler(), false);

        } else {
            closeActivity();
        }

    }

    /**
     * Returns the cached shot if present. Otherwise it captures the share layout synchronously on
     * the caller's thread and checks again, returning null if the file still does not exist.
     */
    private File getShotFile() {
        File file = new File(StoragePaths.tempDir + "shot.jpg");
        if (file.exists()) {
            return file;
        } else {
            ScreenshotHelper.saveWithLogo(mShareContentLayout, false);
            file = new File(StoragePaths.tempDir + "shot.jpg");
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    private void prepareShotCache() {
        if (cacheScheduled) {
            return;
        }
        cacheScheduled = true;
        // The 100 ms delay gives the month view time to lay out the freshly set data before it is
        // captured.
        mMonthView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on an io thread. The file is emitted only when the bitmap was captured and
                // saved, and the source never completes.
                Observable.create((Subscriber<? super File> subscriber) -> {
                    Bitmap bitmap = ScreenshotHelper.captureGroupWithLogo(mShareContentLayout, false);
                    if (null != bitmap) {
                        BitmapUtil.saveBitmap(StoragePaths.tempDir, bitmap, "shot.jpg");
                        File file = new File(StoragePaths.tempDir + "shot.jpg");
                        if (file.exists()) {
                            subscriber.onNext(file);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(File file) {
                        // Nothing is consumed here; the file left on disk is the cache that
                        // getShotFile later finds.
                        Logger.d("luck cache is ready");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while capturing or saving reaches this toast.
                        showErrorToast();
                    }
                });
            }
        }, 100);
    }

    private void onCalendarDataLoaded(int day, ArrayList calendarDateBeans, boolean isSuccess) {
        mMonthView.setData(calendarDateBeans, day);
        // Marks the data ready. If the activity is already resumed, the capture is scheduled now;
        // otherwise onResume does it.
        dataLoaded = true;
        if (isResumed) {
            prepareShotCache();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);
        ButterKnife.bind(this);
        initViews();
        // Removes a shot left by an earlier visit so that image is not shared for this month.
        new File(StoragePaths.tempDir + "shot.jpg").delete();
        loadIntentData();
    }

    private void initViews() {
        // Region index 0 selects week-start value 0 for the header; every other region uses 1.
        if (SettingsStore.getInstance(this).getRegionIndex() == 0) {
            mWeekTitleView.setWeekFirstDay(0);
        } else {
            mWeekTitleView.setWeekFirstDay(1);
        }
        mMonthView.setCalendarMode(4);
        WeakReference weakReference = new WeakReference(this);
        shareDialog = new ShareDialog((Activity) weakReference.get());
        shareDialog.markAllShareTypesEnabled();
        shareDialog.setShareContent("", "", "", "");
        shareDialog.setLifeCircleMode(false);
        shareDialog.prepare();
        shareDialog.dismiss();
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Passes year, month and type as the extras loadIntentData reads, and disables the enter
     * animation. The month should be 1-based, like loadIntentData's default.
     */
    public static void start(Activity fragmentActivity, int year, int month, String type) {
        Intent intent = new Intent(fragmentActivity, LuckCalendarShareActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("type", type);
        fragmentActivity.startActivity(intent);
        fragmentActivity.overridePendingTransition(0, 0);
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (dataLoaded) {
            prepareShotCache();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also disables the exit animation, matching the one skipped in start.
        overridePendingTransition(0, 0);
    }

    /**
     * Copies the cached shot into a PNG under the external Pictures directory, asks the media
     * scanner to index it, then closes the activity.
     */
    private void shareImage() {
        File file = getShotFile();
        if (null != file && file.exists()) {
            LoadingDialog2 dialog = new LoadingDialog2(this);
            dialog.setMessage(getResources().getString(R.string.share_saving));
            dialog.show();
            // Posting lets the loading dialog appear before the decode and save, which still run
            // on the main thread.
            mShareContentLayout.post(() -> {
                Bitmap bitmap = BitmapUtil.decodeFile(file);
                if (bitmap != null) {
                    String imagePath = Environment.getExternalStorageDirectory() + "/Pictures/";
                    // The file name is health- plus the current epoch millis; for example, 123
                    // gives health-123.png.
                    String name = "health-" + System.currentTimeMillis();
                    BitmapUtil.saveBitmapAsPng(imagePath, bitmap, name);
                    File pngFile = new File(imagePath + name + ".png");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(pngFile);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    dialog.dismiss();
                    ViewUtils.showToast(this,
                            getString(R.string.share_save_into_your_phone));
                    closeActivity();
                } else {
                    dialog.dismiss();
                    ViewUtils.showToast(this,
                            getString(R.string.toast_get_pic_failed));
                }
            });
        } else {
            ViewUtils.showToast(this, getString(R.string.toast_get_pic_failed));
        }
    }
}
