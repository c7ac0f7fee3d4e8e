/*
 * Shows the details of one app, passed in as JSON through the launching intent, with a row of
 * screenshots and one action area that downloads, updates or launches the app. initViews fills the
 * views, starts the screenshot loads and sets needsDownload by comparing the installed version
 * with the advertised one. The screenshot callback finds each view by URL through urlIndexMap. A
 * click on the action area queues a download with DownloadMarketService, and downloadListener then
 * updates the status text and progress bar for callbacks that match downloadUrl. On success it
 * swaps in launchClickListener, so the next click installs or launches; onCreate must set
 * screenshotHeight before initViews, and onDestroy detaches the listener and frees the bitmaps.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AppBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ImageLoader;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.util.HashMap;
import java.util.Map;

import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;
import jallalor.mobi.market.download.DownloadTaskManager;
import jallalor.mobi.market.download.InstallTracker;

public class AppsGamesDetailActivity extends EFragmentActivity implements OnClickListener {

    private RelativeLayout headerLayout;
    private TextView titleTextView;
    private TextView headerTextView;
    private TextView subtitleTextView;
    private TextView extraTextView;
    private TextView infoTextView;
    private ETIconButtonTextView backButton;

    private RelativeLayout actionLayout;
    private ProgressBar progressBar;
    private TextView statusTextView;
    private ETNetworkImageView iconImageView;

    /**
     * Filled from the intent extra in initViews; its actionUrl, pkg, versionCode and images fields
     * drive the rest of the screen.
     */
    private AppBean appInfo = new AppBean();
    /**
     * True when the package has no launch intent or its installed versionCode is lower than the
     * advertised one; onClick uses it to choose between queueing a download and starting
     * launchIntent.
     */
    private boolean needsDownload = true;
    /**
     * Trimmed actionUrl; it is both the URL handed to the download service and the value each
     * listener callback is compared with.
     */
    private String downloadUrl = "";
    /**
     * Set only by onDownloadSuccess and read by launchClickListener when it hands the downloaded
     * file to downloadApk.
     */
    private String apkPath = "";
    private String apkFileName = "";
    /**
     * Null when the package is not installed or has no launchable activity.
     */
    private Intent launchIntent;

    private LinearLayout screenshotsLayout;
    private ImageLoader bitmapLoader;
    /**
     * Keeps each decoded screenshot keyed by its view, so recycleBitmaps can free all of them on
     * destroy.
     */
    private HashMap<ImageView, Bitmap> loadedBitmaps = new HashMap<ImageView, Bitmap>();
    /**
     * Maps a screenshot URL to its position, because the load callback reports only the URL; if a
     * URL appears twice, the later position wins.
     */
    private HashMap<String, Integer> urlIndexMap = new HashMap<String, Integer>();
    private ImageView[] screenshotViews;
    /**
     * Pixel height for 240dp, used to scale each screenshot's width to its aspect ratio.
     */
    private int screenshotHeight;

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        setTheme(headerLayout);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        headerTextView = (TextView) findViewById(R.id.headerTextView);
        subtitleTextView = (TextView) findViewById(R.id.subtitleTextView);
        extraTextView = (TextView) findViewById(R.id.extraTextView);
        infoTextView = (TextView) findViewById(R.id.infoTextView);
        backButton = (ETIconButtonTextView) findViewById(R.id.backButton);
        // The back button and the action area share this activity's onClick, which switches on the
        // view id.
        backButton.setOnClickListener(this);

        actionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        actionLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusTextView = (TextView) findViewById(R.id.statusTextView);

        iconImageView = (ETNetworkImageView) findViewById(R.id.iconImageView);

        String appStr = getIntent().getStringExtra("AppsGamesData");
        appInfo.parseJson(appStr);
        downloadUrl = appInfo.actionUrl.trim();
        titleTextView.setText(appInfo.title);
        headerTextView.setText(appInfo.title);
        subtitleTextView.setText(appInfo.size);
        // The description line is hidden when the text is null or empty.
        if (TextUtils.isEmpty(appInfo.desc))
            extraTextView.setVisibility(View.GONE);
        else {
            extraTextView.setVisibility(View.VISIBLE);
            extraTextView.setText(appInfo.desc);
        }
        infoTextView.setText(appInfo.details);
        iconImageView.loadUrl(appInfo.icon, -1);

        screenshotsLayout = (LinearLayout) findViewById(R.id.screenshotsLayout);
        bitmapLoader = new ImageLoader(getApplicationContext());

        // Any exception while building the screenshot row is printed and skipped, so the rest of
        // setup, including the install check, still runs; views added before the failure stay in
        // the row.
        try {
            screenshotsLayout.setVisibility(View.VISIBLE);

            // A value such as "a.png,b.png" gives two views, at positions 0 and 1.
            String[] imageUrls = appInfo.images.split(",");
            final int len = imageUrls.length;
            screenshotViews = new ImageView[len];
            for (int i = 0; i < len; i++) {
                final int index = i;
                screenshotViews[i] = new ImageView(this);
                screenshotViews[i].setImageResource(R.drawable.default_apk_cover_1);
                // The URL is mapped before the load starts, so the callback can find its view even
                // if it fires at once.
                urlIndexMap.put(imageUrls[i], index);
                bitmapLoader.loadBitmap(imageUrls[i], screenshotLoadCallback);

                screenshotViews[i].setScaleType(ScaleType.FIT_XY);
                screenshotsLayout.addView(screenshotViews[i]);
                final String[] imageUrl = imageUrls;
                // Tapping a screenshot opens the viewer with every URL and the tapped index, so it
                // starts at that image.
                screenshotViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppsGamesDetailActivity.this, ImageViewer.class);
                        intent.putExtra("pic_paths", imageUrl);
                        intent.putExtra("downloaderDir", StoragePaths.tempDir);
                        intent.putExtra("position", index);
                        AppsGamesDetailActivity.this.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        launchIntent = getPackageManager().getLaunchIntentForPackage(appInfo.pkg);
        if (launchIntent == null) {
            statusTextView.setText(R.string.download);
            needsDownload = true;
        } else {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(appInfo.pkg, 0);
                // For example, installed code 5 and advertised "7" shows the update label;
                // installed 7 or higher shows the launch label.
                if (packageInfo.versionCode < Integer.valueOf(appInfo.versionCode).intValue()) {
                    statusTextView.setText(R.string.update);
                    needsDownload = true;
                } else {
                    statusTextView.setText(R.string.launch);
                    needsDownload = false;
                }
            } catch (NameNotFoundException e) {
                statusTextView.setText(R.string.launch);
                needsDownload = false;
                e.printStackTrace();
            } catch (NumberFormatException e) {
                statusTextView.setText(R.string.launch);
                needsDownload = false;
                ViewUtils.log("e", "NumberFormatException", "AppsGamesDetailActivity App: " + appInfo.title + ", vercode: " + appInfo.versionCode);
            }
        }

        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme(titleTextView, this);
        // Set to null again in onDestroy.
        DownloadMarketService.setTaskListener(downloadListener);
    }

    ImageLoader.BitmapCallback screenshotLoadCallback = new ImageLoader.BitmapCallback() {
        @Override
        public void onBitmap(Bitmap bitmap, String url) {
            // A failed load leaves the placeholder image and the default layout.
            if (bitmap == null)
                return;

            int index = urlIndexMap.get(url);
            int  bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            loadedBitmaps.put(screenshotViews[index], bitmap);
            screenshotViews[index].setImageBitmap(loadedBitmaps.get(screenshotViews[index]));

            // Keeps the aspect ratio at a fixed height: a 480x800 bitmap with screenshotHeight 720
            // gives 720*480/800 = 432 px. Multiplying before dividing avoids losing the fraction
            // early.
            int displayWidth = screenshotHeight * bitmapWidth / bitmapHeight;
            ViewUtils.log("AppsGamesDetailActivity", "bitmapWidth:" + bitmapWidth + ",bitmapHeight:" + bitmapHeight + ",displayWidth:" + displayWidth);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(displayWidth,
                    LayoutParams.MATCH_PARENT);
            // 4dp of space on each side of every loaded screenshot.
            layoutParams.leftMargin = ViewUtils.dip2px(getApplicationContext(), 4.0F);
            layoutParams.rightMargin = ViewUtils.dip2px(getApplicationContext(), 4.0F);
            screenshotViews[index].setLayoutParams(layoutParams);
        }
    };

    /**
     * Frees every stored bitmap, skipping ones already recycled, and then empties the map.
     */
    private void recycleBitmaps() {
        Bitmap bitmap;
        for (Map.Entry<ImageView, Bitmap> entry : loadedBitmaps.entrySet()) {
            bitmap = entry.getValue();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
        loadedBitmaps.clear();
    }

    DownloadMarketService.TaskListener downloadListener =  new DownloadMarketService.TaskListener() {
        @Override
        public void onTaskUpdated(DownloadTask info) {
            // Callbacks for other downloads, or ones that arrive after this screen is finishing or
            // no longer alive, are ignored.
            if (isAlive && !isFinishing() && downloadUrl.equals(info.key)) {
                if (info.status == 1) {
                    // Percent done: 250 of 1000 bytes gives 25, and anything below 1 is raised to
                    // 1 so a running download never shows 0.
                    double p = info.downloadedBytes * 100 / info.contentLength;
                    // show at least 1% once the download is running
                    if (p < 1.0) {
                        p = 1.0;
                    }
                    int t = (int)p;
                    statusTextView.setText(t + "%");
                    progressBar.setProgress(t);
                } else if (info.status == 2) {
                    statusTextView.setText("\u4e0b\u8f7d\u5b8c\u6210");
                    progressBar.setProgress(100);
                } else if (info.status == 404) {
                    statusTextView.setText("\u4e0b\u8f7d\u5931\u8d25");
                    progressBar.setProgress(0);
                }
            }
        }

        @Override
        public void onTaskCanceled(String url) {
        }

        @Override
        public void onTaskStopped(String url) {
            if (isAlive && !isFinishing() && downloadUrl.equals(url)) {
                statusTextView.setText("\u91cd\u65b0\u5b89\u88c5");
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onDownloadSuccess(String path, String fileName) {
            // Stores the downloaded file and replaces the action area's click listener, so later
            // clicks go to launchClickListener instead of onClick.
            if (isAlive && !isFinishing() && downloadUrl.equals(fileName)) {
                statusTextView.setText("\u4e0b\u8f7d\u5b8c\u6210");
                progressBar.setProgress(100);
                apkPath = path;
                apkFileName = fileName;
                actionLayout.setOnClickListener(launchClickListener);
            }
        }

        @Override
        public void onTaskFailed(String url) {
            if (isAlive && !isFinishing() && downloadUrl.equals(url)) {
                statusTextView.setText("\u4e0b\u8f7d\u5931\u8d25");
                progressBar.setProgress(0);
            }
        }
    };

    private OnClickListener launchClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lookup is repeated because the app may have been installed since the screen
            // opened; if it still has no launch intent, the stored download is installed instead.
            launchIntent = getPackageManager().getLaunchIntentForPackage(appInfo.pkg);
            if (launchIntent == null) {
                downloadApk(apkPath, apkFileName);
            } else
                startActivity(launchIntent);
        }
    };

    /**
     * Installs the file only when its path ends in ".apk", in any case. If the archive parses, it
     * then records the install on a background thread, using the size and package of the matching
     * DownloadTaskManager task.
     */
    private void downloadApk(String path, final String fileName) {
        if (path.toLowerCase().endsWith(".apk")) {
            ApkInstaller.install(getApplicationContext(), path);
            final PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            // getPackageArchiveInfo returns null when the archive cannot be parsed, and then
            // nothing is recorded.
            if (packageInfo != null) {
                ApplicationManager.getInstance().executeBackground(new Runnable() {
                    @Override
                    public void run() {
                        InstallTracker oSettingsInstallTracker = InstallTracker.getInstance(AppsGamesDetailActivity.this.getApplicationContext());
                        DownloadTask task = DownloadTaskManager.findTask(fileName);
                        oSettingsInstallTracker.record(fileName, packageInfo.packageName, task.totalSize, task.packageName, System.currentTimeMillis(), 0L);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backButton:
            finish();

            break;
        case R.id.actionLayout:
            // needsDownload is fixed in initViews; after a successful download this branch is no
            // longer reached, because the listener has been replaced.
            if (needsDownload) {
                if (NetworkManager.isNetworkAvailable(getApplicationContext())) {
                    // The file name is the last path segment, so ".../files/game.apk" gives
                    // "game.apk"; with no slash, lastIndexOf returns -1 and the whole URL is used.
                    String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                    DownloadMarketService.queueVisibleDownload(getApplicationContext(), fileName, false, "", downloadUrl, "");
                } else {
                    // Without a network, only a toast is shown and nothing is queued.
                    ViewUtils.showToast(this, R.string.network_unavilable);
                }
            } else
                startActivity(launchIntent);

            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apps_games_detail);
        // Set before initViews so screenshot callbacks scale against a real height rather than 0.
        screenshotHeight = ViewUtils.dip2px(getApplicationContext(), 240.0F);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The listener is detached and the loader shut down before recycling, so no callback
        // touches the views or bitmaps while they are being freed.
        DownloadMarketService.setTaskListener(null);
        bitmapLoader.shutdown();
        recycleBitmaps();
        super.onDestroy();
    }

}
