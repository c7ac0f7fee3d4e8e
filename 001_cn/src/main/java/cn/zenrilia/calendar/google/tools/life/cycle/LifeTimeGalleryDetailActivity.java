/*
 * Shows a horizontally swiped gallery of background pages with like, comment, share, download and
 * wallpaper actions. Pages come either from a JSON array and start position passed in the intent,
 * or, when "from" is 1, from a cached list expanded to one entry per date and opened at its last
 * entry. The flow view recycles three MainBgView pages, and position tracks which bgBeans entry
 * the current page shows, with the neighbours refilled on each swipe. Worker threads and EventBus
 * events reach the views through the main-looper handler, whose message 4003 redraws counts on the
 * current page.
 */
package cn.zenrilia.calendar.google.tools.life.cycle;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.ActionDialog;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MyFlowViewHorizontal;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StatsHelper;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.data.holder.AnchorStub;
import cn.zenrilia.calendar.google.data.holder.PendingTask;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.night.NightTalkApi;
import cn.zenrilia.calendar.google.MainBgView;
import cn.zenrilia.calendar.google.remind.UnLockView;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;
import cn.zenrilia.calendar.google.tools.share.ShareGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class LifeTimeGalleryDetailActivity extends EFragmentActivity {

    /**
     * Slide control whose unlock callback closes the screen.
     */
    private UnLockView unlockView;
    private MyFlowViewHorizontal flowView;
    /**
     * Ordered page data; position indexes into it, and neighbours are position - 1 and position +
     * 1.
     */
    private ArrayList<LifeTimeMainBgBean> bgBeans = new ArrayList<>();
    /**
     * Date timestamps already placed in bgBeans by buildDateBgList, used to keep one entry per
     * date.
     */
    private ArrayList<Long> bgIds = new ArrayList<>();
    /**
     * True while a like request is in flight; set and cleared on the main thread so taps are not
     * stacked.
     */
    private boolean loading;
    /**
     * Index in bgBeans of the page on screen; set from the intent or, on the cache path, to the
     * last index.
     */
    private int position;
    private boolean isPreview;
    private ActionDialog actionDialog;
    private Activity activity;
    private CircleLoader bgCache;
    /**
     * Ad data from message 4005, handed to every page view and to each neighbour refilled on a
     * swipe.
     */
    private AdItemList nightTalkBean;
    private int from = 0;
    /**
     * Ad data from message 4000, shown only on the current page and reapplied to each newly
     * selected page.
     */
    private AdItemList pendingNightTalkBean;
    /**
     * Makes the sticky AnchorStub event trigger at most one reload.
     */
    private boolean stickyHandled = false;

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Swipe-back gestures are allowed only on the first page and only when the app manager counts
     * other activities. Both flip directions are reset to allowed, then blocked at the ends: with
     * 3 pages, position 0 blocks right flips and position 2 blocks left flips; with 1 page both
     * are blocked.
     */
    public void refreshFlowState() {
        if (position <= 0 && appManager.getActivityCount() > 0) {
            setIsGestureViewEnable(true);
        } else {
            setIsGestureViewEnable(false);
        }
        flowView.setFlipEnabled(true, true);

        if (position <= 0) {
            flowView.setIsCanRightFlip(false);
        }

        if (position >= bgBeans.size() - 1) {
            flowView.setIsCanLeftFlip(false);
        }


    }

    /**
     * Opens MainActivity with start-screen status 1 and tab extras only when the app manager
     * counts no activities, so leaving this screen still lands on the main screen.
     */
    private void jumpToMainTab() {
        if (appManager.getActivityCount() <= 0) {
            Intent homeIntent = new Intent(activity, MainActivity.class);
            homeIntent.putExtra(MainActivity.startScreenStatusKey, 1);
            homeIntent.putExtra("jumpToTab", 3);
            homeIntent.putExtra("tab_id", "71");
            activity.startActivity(homeIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // The main screen is started before super finishes this activity, then a fade-out
        // transition replaces the default exit animation.
        jumpToMainTab();
        super.onBackPressed();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_gallery);

        from = getIntent().getIntExtra("from", 0);

        unlockView = (UnLockView) findViewById(R.id.unlockView);

        flowView = (MyFlowViewHorizontal) findViewById(R.id.mainBgFlowView);
        flowView.setIsUseAnimationWhenScroll(false);
        // The flow view calls this after it has moved, so getNowSelectView is already the newly
        // shown page. The position moves by one and the view now on the far side is refilled:
        // going next from 4 to 5 fills the next view with bgBeans[6] if it exists.
        flowView.setMyFlowViewHorizontalListener(
                new MyFlowViewHorizontal.PageChangeListener() {
                    @Override
                    public void onPageChanged(boolean is_next) {
                        MainBgView now = ((MainBgView) flowView.getNowSelectView());

                        now.updateAdVisibility(pendingNightTalkBean, true);
                        ((MainBgView) flowView.getNowSelectView()).reportGalleryShow();
                        if (is_next) {
                            position++;
                            if (position + 1 >= 0 && position + 1 < bgBeans.size()) {
                                StatsHelper.recordSourceEvents("");
                                MainBgView nextView = (MainBgView) flowView.getNextView();
                                nextView.setBgData(bgBeans.get(position + 1), 1);
                                nextView.setNightTalkBean(nightTalkBean);
                            }
                        } else {
                            position--;
                            if (position - 1 >= 0 && position - 1 < bgBeans.size()) {
                                StatsHelper.recordSourceEvents("");
                                MainBgView preView = (MainBgView) flowView.getPreView();
                                preView.setBgData(bgBeans.get(position - 1), 1);
                                preView.setNightTalkBean(nightTalkBean);
                            }
                        }
                        refreshFlowState();
                    }
                }
        );
        // Unlock gesture closes the screen; scroll offsets are ignored.
        unlockView.setScrollOnListener(
                new UnLockView.UnLockScrollListener() {
                    @Override
                    public void onScrolled(int x) {

                    }

                    @Override
                    public void onUnlock() {
                        close();
                    }
                }
        );
        if (pendingFitWindows) {
            isPreview = true;
        }

        // All three pages use mode 1 and the preview flag; addThreePages takes them as current,
        // previous and next.
        MainBgView mainView = new MainBgView(this,
                1, isPreview, false);
        MainBgView preView = new MainBgView(this,
                1, isPreview, false);
        MainBgView nextView = new MainBgView(this,
                1, isPreview, false);

        flowView.addThreePages(mainView, preView, nextView);
        // Each page gets its own handler instance, but every handler acts on the current page and
        // position.
        mainView.setMainBgViewCallBack(new PageActionHandler());
        preView.setMainBgViewCallBack(new PageActionHandler());
        nextView.setMainBgViewCallBack(new PageActionHandler());

        // The list is loaded before registering with EventBus; registration then delivers any
        // sticky AnchorStub, which reloads the cache path once.
        loadBgList();
        EventBus.getDefault().register(this);
    }

    /**
     * Fills bgBeans from the cache or the intent, binds the entries at position - 1, position and
     * position + 1 to the three views when in range, updates flip limits, and starts both ad loads
     * with the main handler. An empty list closes the screen.
     */
    private void loadBgList() {
        if (from == 1) {
            if (bgCache == null) {
                bgCache = new CircleLoader(getClass().getName());
            }

            ArrayList<LifeTimeMainBgBean> local = bgCache.loadCachedMainBgs(activity);
            // With no cached list, a request is started and the pages stay empty. The sticky
            // AnchorStub handler calls this method again.
            if (local == null || local.size() == 0) {
                bgCache.refreshMainBgGallery(activity);
                return;
            } else {
                buildDateBgList(local);
            }
        } else {
            // Intent path: the starting index is taken as given and checked against the list size
            // below.
            Intent intent = getIntent();
            position = intent.getIntExtra("position", 0);

            String array = getIntent().getStringExtra("array");
            if (TextUtils.isEmpty(array)) {
                close();
            }

            try {
                JSONArray json = new JSONArray(array);
                // Each array element is a JSON string parsed into a new bean, keeping the array
                // order.
                for (int i = 0; i < json.length(); i++) {
                    LifeTimeMainBgBean item = new LifeTimeMainBgBean();
                    item.parseJson(json.optString(i));
                    bgBeans.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                close();
            }
        }

        try {
            if (bgBeans.size() > 0) {
                if (position >= 0 && position < bgBeans.size()) {
                    StatsHelper.recordSourceEvents("");
                    ((MainBgView) flowView.getNowSelectView()).setBgData(bgBeans.get(position), 1);
                }

                if (position - 1 >= 0 && position - 1 < bgBeans.size()) {
                    ((MainBgView) flowView.getPreView()).setBgData(bgBeans.get(position - 1), 1);
                }

                if (position + 1 >= 0 && position + 1 < bgBeans.size()) {
                    ((MainBgView) flowView.getNextView()).setBgData(bgBeans.get(position + 1), 1);
                }

                refreshFlowState();
                // Both ad requests get the main-looper handler, so their replies are handled on
                // the UI thread.
                NightTalkApi.loadRadioAds(getApplicationContext(), handler);
                NightTalkApi.loadDetailAds(getApplicationContext(), handler);
            } else {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    private void toggleLike() { // 点赞
        // The network call runs off the main thread. Counts and the like flag are changed on the
        // main thread and redrawn through message 4003.
        // Taps are dropped while an earlier like request is still running.
        if (loading) {
            return;
        }

        if (bgBeans == null || bgBeans.isEmpty()) {
            return;
        }

        // The bean is captured once so the request and any rollback act on the page tapped, even
        // after a swipe.
        final LifeTimeMainBgBean mainBgBean = bgBeans.get(position);

        loading = true;

        // A bean not yet liked is liked; a liked one has its like cancelled.
        final boolean is_favorite = mainBgBean.isLike == 0 ? true : false; // 是否喜欢

        // 提前设置点赞选中状态以便能实时显示爱心
        if (is_favorite) {
            mainBgBean.isLike = 1;
            mainBgBean.like++;
        } else {
            mainBgBean.isLike = 0;
            mainBgBean.like--;
        }
        handler.sendEmptyMessage(4003);

        new Thread() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // The request counts as successful only when a non-empty reply parses as JSON
                    // with status 1000; any exception leaves it failed.
                    String Json = LifeCache.getInstance().favoriteItemWithFlag(activity, "" + mainBgBean.id, is_favorite, 0L, true);

                    if (!TextUtils.isEmpty(Json) && new JSONObject(Json).optInt("status", 0) == 1000) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result) {
                    // On success a PendingTask with the bean id and like direction is posted on
                    // EventBus for subscribers.
                    PendingTask task = new PendingTask();
                    task.content = String.valueOf(mainBgBean.id);
                    task.done = is_favorite;
                    EventBus.getDefault()
                            .post(task);
                } else {
                    // On failure the toast, the rollback and the redraw are queued on the same
                    // main looper in that order, so the count is restored before 4003 redraws it:
                    // a like that moved 10 to 11 shows 10 again.
                    if (is_favorite) {
                        Message message = handler.obtainMessage();
                        message.what = 4004;
                        message.obj = activity.getString(R.string.like_failed);
                        handler.sendMessage(message);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainBgBean.isLike = 0;
                                mainBgBean.like--;
                            }
                        });
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 4004;
                        message.obj = activity.getString(R.string.cancel_like_failed);
                        handler.sendMessage(message);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainBgBean.isLike = 1;
                                mainBgBean.like++;
                            }
                        });
                    }
                    handler.sendEmptyMessage(4003);
                }

                // Posted last, so the next tap is accepted only after the rollback has run.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                });
            }

        }.start();
    }

    /**
     * Only the cache path reacts; it reloads the list once after the cache refresh posts this
     * sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnchorStub event) {
        if (!stickyHandled && from == 1) {
            stickyHandled = true;
            loadBgList();
        }
    }

    /**
     * Updates the first bean whose id text equals task.content. Priority -1 likes or unlikes,
     * changing state only when it differs, so a repeated event never counts twice and an unlike
     * never drops below 0. Priority 0 adds a comment and 1 removes one, floored at 0. Other
     * priorities change nothing but still trigger the redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PendingTask task) {
        // 更新评论或点赞数量
        if (bgBeans.size() > 0) {
            for (int i = 0; i < bgBeans.size(); i++) {
                LifeTimeMainBgBean o = bgBeans.get(i);
                if (TextUtils.equals(o.id + "", task.content)) {
                    boolean success = false;
                    if (task.priority == -1) { // 点赞或取消点赞
                        if (task.done) { // 点赞
                            if (o.isLike == 0) {
                                o.isLike = 1;
                                o.like++;
                                success = true;
                            }
                        } else if (o.isLike == 1) { // 取消点赞
                            o.isLike = 0;
                            if (o.like >= 1) {
                                o.like--;
                            }
                            success = true;
                        }
                    } else { // 评论或删除评论
                        if (task.priority == 0) { // 评论
                            o.comments++;
                        } else if (task.priority == 1) { // 删除评论
                            if (o.comments >= 1) {
                                o.comments--;
                            }
                        }
                        success = true;
                    }

                    if (success) {
                        handler.sendEmptyMessage(4003);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Keeps entries that start no later than today at 23:59 and gives each date one entry. An
     * entry spanning several dates is copied per date through a JSON round trip; a single-date
     * entry is reused. The first entry seen for a date wins: A over days 1 to 3 then B on day 3
     * gives three copies of A and drops B. The list is then sorted by LifeTimeDateComparator and
     * opened at its last index.
     */
    private void buildDateBgList(ArrayList<LifeTimeMainBgBean> bgCategories) {
        if (bgCategories != null && bgCategories.size() > 0) {
            bgIds.clear();
            bgBeans.clear();

            Calendar calendar = Calendar.getInstance();
            // Only hour and minute are set; seconds and milliseconds keep the current time's
            // values.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23, 59);
            long globalEndTime = calendar.getTimeInMillis();
            for (int i = 0; i < bgCategories.size(); i++) {
                LifeTimeMainBgBean index = bgCategories.get(i);
                if (index.startTime <= globalEndTime) {
                    ArrayList<cn.zenrilia.calendar.google.bean.DateBean> dateBeanList = ViewUtils.getDatesBetween(index.startTime, index.stopTime);
                    if (dateBeanList.size() > 1) {
                        for (int j = 0; j < dateBeanList.size(); j++) {
                            LifeTimeMainBgBean clone = new LifeTimeMainBgBean();
                            clone.parseJson(index.toJson());
                            clone.date = dateBeanList.get(j);

                            if (!bgIds.contains(clone.date.timestamp)) {
                                bgIds.add(clone.date.timestamp);
                                // Insertion order is irrelevant here because the list is sorted
                                // afterwards.
                                bgBeans.add(0, clone);
                            }
                        }
                    } else {
                        index.date = dateBeanList.get(0);

                        if (!bgIds.contains(index.date.timestamp)) {
                            bgIds.add(index.date.timestamp);
                            bgBeans.add(0, index);
                        }
                    }
                }
            }


            if (bgBeans.size() > 0) {
                LifeTimeDateComparator c = new LifeTimeDateComparator();
                Collections.sort(bgBeans, c);
                position = bgBeans.size() - 1;
            }
        }
    }

    /**
     * The dialog is built on first use and reused, so its listeners always read the page on screen
     * when tapped.
     */
    private void showMoreMenu() {
        if (actionDialog == null) {
            actionDialog = new ActionDialog(activity);
            actionDialog.setTitle(R.string.option);
            actionDialog.setFirstItem(R.string.download_picture, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdEventLogger.logEventDetailed("click", -101L, 10, 0, "","");

                    // Saving runs off the main thread; the toasts are sent back to the UI thread.
                    appManager.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String folder = "";
                                // An existing DCIM/Camera folder is used; if it is missing and
                                // cannot be created, Pictures is used and created if needed.
                                File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

                                if (!file.exists()) {
                                    if (file.mkdirs()) {
                                        folder = file.getAbsolutePath();
                                    } else {
                                        file = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }

                                        folder = file.getAbsolutePath();
                                    }
                                } else {
                                    folder = file.getAbsolutePath();
                                }

                                // The page read here is the one on screen when the background task
                                // runs, captured with a watermark.
                                MainBgView mainBgView = (MainBgView) flowView.getNowSelectView();
                                final String path = ViewUtils.saveBitmap(folder, ScreenshotHelper.captureWithWatermark(getApplicationContext(), mainBgView.getRoot(), false));
                                if (!TextUtils.isEmpty(path)) {
                                    // The media scanner broadcast makes the saved file visible to
                                    // other apps' galleries.
                                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri contentUri = Uri.fromFile(new File(path));
                                    scannerIntent.setData(contentUri);
                                    sendBroadcast(scannerIntent);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty path from saveBitmap is reported as a failed
                                        // download.
                                        ViewUtils.showToast(activity, TextUtils.isEmpty(path) ? R.string.download_failed : R.string.download_success);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewUtils.showToast(activity, R.string.download_failed);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            actionDialog.setSecondItem(R.string.set_wallpaper, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdEventLogger.logEventDetailed("click", -102L, 10, 0, "",
                            "");
                    // The wallpaper is captured and set on the main thread; a failure is only
                    // logged, with no toast.
                    Bitmap captureBitmap = ScreenshotHelper.captureWithWatermark(getApplicationContext(),
                            ((MainBgView) flowView.getNowSelectView()).getRoot(), false);
                    try {
                        WallpaperManager.getInstance(
                                getApplicationContext()).setBitmap(captureBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        actionDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from EventBus so events stop arriving after destruction.
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Runs on the main looper so workers and callbacks can safely touch views. 4000 stores ad data
     * and shows it on the current page only; 4005 stores ad data, gives it to every page view and
     * reports a show for the current one; 4003 redraws like and comment counts; 4004 toasts the
     * string in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 4000: {
                    pendingNightTalkBean = (AdItemList) msg.obj;
                    int count = flowView.getChildCount();
                    for (int idx = 0; idx < count; idx++) {
                        if (flowView.getChildAt(idx) instanceof MainBgView) {
                            MainBgView mincontainer = (MainBgView) flowView.getChildAt(idx);
                            if (flowView.getNowSelectView() == mincontainer) {
                                mincontainer.updateAdVisibility(pendingNightTalkBean, true);
                            }
                        }
                    }
                    break;
                }

                case 4005: {
                    nightTalkBean = (AdItemList) msg.obj;
                    int count = flowView.getChildCount();
                    for (int idx = 0; idx < count; idx++) {
                        if (flowView.getChildAt(idx) instanceof MainBgView) {
                            MainBgView mincontainer = (MainBgView) flowView.getChildAt(idx);
                            mincontainer.setNightTalkBean(nightTalkBean);
                        }
                    }
                    ((MainBgView) flowView.getNowSelectView()).reportGalleryShow();
                    break;
                }

                case 4003: // 刷新点赞和评论数
                    ((MainBgView) flowView.getNowSelectView()).updateActionCounts(true);
                    break;

                case 4004: { // 显示失败提示
                    try {
                        String info = (String) msg.obj;
                        ViewUtils.showToast(activity, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Page callbacks shared by all three views; each action uses the current page or position.
     */
    private class PageActionHandler implements MainBgView.MainBgListener {

        @Override
        public void onBgClick() {
            // A tap on the background leaves like back navigation, but calls finish directly.
            jumpToMainTab();
            finish();

            overridePendingTransition(0, R.anim.alpha_out);
        }

        @Override
        public void onBgLongClick() {

            // Storage write permission is required before the menu, since the download item writes
            // to external storage.
            PermissionUtils.requestPermissions(LifeTimeGalleryDetailActivity.this, new PermissionCallback() {
                @Override
                public void onResult(boolean grantedAll) {
                    super.onResult(grantedAll);

                    if (grantedAll) {
                        showMoreMenu();
                    } else {
                        ViewUtils.showToast(activity, getString(R.string.auth_failed_save_pic));
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        @Override
        public void onLikeClick() {
            toggleLike();
        }

        @Override
        public void onShareClick() {
            // Shares the data bound to the page on screen, which matches bgBeans at position.
            ShareGalleryActivity.launch(LifeTimeGalleryDetailActivity.this,
                    ((MainBgView) flowView.getNowSelectView()).getBgData(), false);
        }

        @Override
        public void onCommentClick() {

            // The range check skips the launch when position lies outside the list; the id is
            // passed as text.
            if (position >= 0 && position < bgBeans.size()) {
                Intent intent = new Intent(activity, LifeDetailsActivity.class);
                intent.putExtra("tid", bgBeans.get(position).id + "");
                intent.putExtra("isFromLifeCircle", true);
                intent.putExtra("extra_from", "meitu");
                activity.startActivity(intent);
            }
        }

    }

}
