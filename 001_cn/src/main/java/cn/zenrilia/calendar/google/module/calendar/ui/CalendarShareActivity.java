/*
 * Renders up to five calendar share cards into a staging frame one after another, turns each into
 * a bitmap, and shows them in a horizontal snapping list. The selected card can be shared to a
 * chat channel or saved to the gallery. Pages are built as a chain: each show step adds a card
 * view to mShareContentLayout and posts the matching add step 50 ms later. That step captures the
 * frame, appends to shareItems and pageTypes, and calls the next show step. The time, horoscope
 * and festival pages are skipped when initCards built no view for them, and the final step hands
 * shareItems to the adapter, while selectedPosition, set by the scroll listener, picks the card
 * that blurBackground, reportShareClick and the save or share tasks read.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import rx.schedulers.Schedulers;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.BitmapUtil;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ClickUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarShareAdapter;
import cn.zenrilia.calendar.google.module.calendar.component.widget.AlmanacCardShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.CalendarCardShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarAstroShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarFestivalShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarTimeYiJiShareView;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;
import cn.zenrilia.calendar.google.calendar.image.BitmapInfo;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import cn.zenrilia.calendar.google.R;

/**
 * 分享
 */
public class CalendarShareActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    /**
     * Built by initCards from the loaded card list; these three stay null when no card of their
     * module type is found, which makes the matching show step skip its page.
     */
    private CalendarAstroShareView astroShareView;
    private CalendarFestivalShareView festivalShareView;
    /**
     * The calendar and almanac views are always built, for the date taken from the intent.
     */
    private CalendarCardShareView calendarCardShareView;
    private AlmanacCardShareView almanacCardShareView;
    private CalendarTimeYiJiShareView timeYiJiShareView;
    /**
     * Staging frame: each card is added here and captured, then the frame is emptied and hidden by
     * the capture method.
     */
    @BindView(2131300324)
    FrameLayout mShareContentLayout;
    /**
     * Shows a scaled-down, blurred copy of the background chosen for the selected page's type.
     */
    @BindView(2131298459)
    ImageView mBlurBgImg;
    @BindView(R.id.mRecyclerView)
    RecyclerView mShareRv;
    @BindView(2131300419)
    View mStatusBarView;

    private LinearLayoutManager layoutManager;
    private CalendarShareAdapter shareAdapter;
    private ShareDialog shareDialog;
    /**
     * Captured pages in build order; the list goes to the adapter only when the chain ends, so
     * adapter positions match indexes here and in pageTypes.
     */
    private final List<BitmapInfo> shareItems = new ArrayList<>();
    /**
     * Page type of each entry in shareItems, in the same order.
     */
    private final List<Integer> pageTypes = new ArrayList<>();
    /**
     * Background per page type: 0 calendar, 1 almanac, 2 time, 3 horoscope, 4 festival. This is
     * the order in which pages are appended to shareItems. blurBackground ignores any index
     * outside 0..4.
     */
    private final int[] blurBgResIds = {2131231068, 2131230818,
            2131232076, 2131232115, 2131232032};

    /**
     * Adapter position of the card on show; it starts at 0 and changes only when a scroll comes to
     * rest.
     */
    private int selectedPosition;
    /**
     * Scale used for the time, horoscope and festival pages, minCount over 560 dp in pixels;
     * addSharePage turns it into each item's count.
     */
    private float shareScale;

    /**
     * 保存当前的图片
     */
    private void saveCurrentImage(final rx.Subscriber<? super File> callback) {
        // With no item or a null bitmap (a failed capture) nothing is emitted and the stream only
        // completes, so the subscriber closes the loading dialog without a toast.
        BitmapInfo item = shareAdapter.getItem(selectedPosition);
        if (item != null && item.bitmap != null) {
            String dirPath = Environment.getExternalStorageDirectory() + "/Pictures/";
            String fileName = "calendar-" + System.currentTimeMillis();
            BitmapUtil.saveBitmapAsPng(dirPath, item.bitmap, fileName);
            // The emitted File is built by appending ".png" to the name given to saveBitmapAsPng;
            // the subscriber checks that it exists before reporting success.
            callback.onNext(new File(dirPath + fileName + ".png"));
        }
        callback.onCompleted();
    }

    private void blurBackground() {
        try {
            // Out-of-range types are skipped by the check below, and any exception while decoding
            // or blurring is logged, leaving the previous background in place.
            int type = pageType(selectedPosition);
            if (type >= 0 && type < blurBgResIds.length) {
                Bitmap bgBitmap = BitmapUtils.scaleBitmap(ViewUtils.drawableToBitmap(
                        ContextCompat.getDrawable(this, blurBgResIds[type])), 5);
                Bitmap blurBitmap = BitmapUtils.blurBitmap(bgBitmap, 4, true);
                mBlurBgImg.setImageBitmap(blurBitmap);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private int pageType(int position) {
        // Positions with a recorded type map to it; any other position, negative or past the end,
        // is returned unchanged. Example: before any page is captured, position 0 yields 0, so
        // initView's early blurBackground uses the calendar background.
        return position >= 0 && position < pageTypes.size() ? pageTypes.get(position) : position;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    private void initCards() {
        final Calendar calendar = Calendar.getInstance();
        Intent intent = getIntent();
        // Missing extras fall back to today's year and day and to the Calendar month field minus
        // one; the same three values go to both always-built views.
        final int year = intent.getIntExtra("extra_year", calendar.get(Calendar.YEAR));
        final int month = intent.getIntExtra("extra_month", calendar.get(Calendar.MONTH) - 1);
        final int date = intent.getIntExtra("extra_date", calendar.get(Calendar.DAY_OF_MONTH));
        calendarCardShareView = new CalendarCardShareView(this);
        calendarCardShareView.setDate(year, month, date);
        almanacCardShareView = new AlmanacCardShareView(this);
        almanacCardShareView.setDate(year, month, date);

        // Only the module types "should", "horoscope" and "festival" build views; if a type
        // repeats, the later card replaces the view built for the earlier one.
        for (CalendarCardBean item : CalendarCardManager.loadCalendarCards()) {
            switch (item.module_type) {
                case "should":
                    timeYiJiShareView = new CalendarTimeYiJiShareView(this);
                    timeYiJiShareView.setBindData(item);
                    break;
                case "horoscope":
                    astroShareView = new CalendarAstroShareView(this);
                    astroShareView.setBindData(item);
                    break;
                case "festival":
                    festivalShareView = new CalendarFestivalShareView(this);
                    festivalShareView.setBindData(item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores year, month and date under the extra keys initCards reads; month is passed through as
     * given.
     */
    public static void start(Context context, int year, int month, int date) {
        Intent intent = new Intent(context, CalendarShareActivity.class);
        intent.putExtra("extra_year", year);
        intent.putExtra("extra_month", month);
        intent.putExtra("extra_date", date);
        context.startActivity(intent);
    }


    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), false);
        // The status bar spacer is sized to the real status bar height only on KitKat or later.
        if (StatusBarUtil.isKitKatOrLater()) {
            mStatusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(this);
        }
        // Cards must exist before showCalendarCardPage starts the chain; blurBackground runs here
        // while selectedPosition is still 0.
        initCards();
        blurBackground();
        // Example: with minCount 1080 and dip2px(560) giving 1680 at a density of 3, shareScale is
        // about 0.643.
        shareScale = StoragePaths.minCount * 1f / ViewUtils.dip2px(this, 560f);
        // Starts empty; shareItems is handed over with replaceData when the capture chain
        // finishes.
        shareAdapter = new CalendarShareAdapter(new ArrayList<>());
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mShareRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. Once the list rests, the first
                // visible position whose item view ClickUtils reports as visible becomes
                // selectedPosition, and the list is smoothly scrolled to it with its background
                // re-blurred.
                if (newState == 0) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    for (int i = first; i <= last; i++) {
                        BaseViewHolder holder = (BaseViewHolder) mShareRv.findViewHolderForAdapterPosition(i);
                        boolean isGlobalVisibleRect = ClickUtils.isViewVisible(holder.itemView);
                        if (isGlobalVisibleRect) {
                            selectedPosition = i;
                            scrollToPosition(selectedPosition);
                            Logger.i("scrolled to current position: " + selectedPosition);
                            break;
                        }
                    }
                }
            }
        });
        mShareRv.setLayoutManager(layoutManager);
        mShareRv.setAdapter(shareAdapter);
        // The snap helper settles one card after a fling, and the idle callback above then records
        // which card is showing.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mShareRv);
        // The dialog is set up once with empty content and dismissed at once; later shares set the
        // image path on it and call the static ShareDialog.shareController.
        shareDialog = new ShareDialog(this);
        shareDialog.markAllShareTypesEnabled();
        shareDialog.setShareContent("", "", "", "");
        shareDialog.setLifeCircleMode(false);
        shareDialog.prepare();
        shareDialog.dismiss();
        // Starts the capture chain; the loading dialog it shows is closed only where the chain
        // ends.
        showCalendarCardPage();
    }

    private void addCalendarCardPage(float scale) {
        // Captures the calendar card as page type 0 with the scale computed for 715 dp, then
        // starts the almanac step.
        addSharePage(calendarCardShareView, true, scale);
        pageTypes.add(0);
        showAlmanacPage();
    }

    private void addLayoutPage(float scale) {
        // Captures mShareContentLayout itself, through captureView, rather than the child card
        // inside it.
        addSharePage(mShareContentLayout, false, scale);
    }

    private void addFestivalPage() {
        addLayoutPage(shareScale);
        // Records type 3, which blurBgResIds and reportShareClick treat as horoscope; this step is
        // posted by showAstroPage, so the captured frame holds the astro view.
        pageTypes.add(3);
        showFestivalPage();
    }

    private void reportShareClick(String type) {
        // Event payload: share_to holds the button's label and type holds the selected page's
        // label.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("share_to", type);
        // Labels follow the page type of the selected page and are reported verbatim.
        int page = pageType(selectedPosition);
        if (page == 0) {
            jsonObject.addProperty("type", "calander");
        } else if (page == 1) {
            jsonObject.addProperty("type", "almanac");
        } else if (page == 2) {
            jsonObject.addProperty("type", "time");
        } else if (page == 3) {
            jsonObject.addProperty("type", "horoscope");
        } else {
            jsonObject.addProperty("type", "festival");
        }
        AdEventLogger.logEventDetailed("click", -9001L, 88, 0, "", jsonObject.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492914);
        // Binding must happen before initView, which uses every bound view.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -900L, 88);
    }

    private void finishFestivalPage() {
        // Last step of the full chain: records type 4, closes the loading dialog and hands every
        // captured page to the adapter.
        addLayoutPage(shareScale);
        pageTypes.add(4);
        dismissLoadingDialog();
        shareAdapter.replaceData(shareItems);
    }

    private void showAstroPage() {
        // The frame is cleared before the astro view is added and captured 50 ms later by
        // addFestivalPage; with no astro view the chain goes straight to the festival step.
        if (astroShareView != null) {
            mShareContentLayout.setVisibility(View.VISIBLE);
            mShareContentLayout.removeAllViews();
            mShareContentLayout.addView(astroShareView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mShareContentLayout.postDelayed(this::addFestivalPage, 50);
        } else {
            showFestivalPage();
        }
    }

    private void finishTimePage() {
        addLayoutPage(shareScale);
        // Records the time page as type 2, then moves on to the astro step.
        pageTypes.add(2);
        showAstroPage();
    }

    private void showFestivalPage() {
        if (festivalShareView != null) {
            mShareContentLayout.setVisibility(View.VISIBLE);
            mShareContentLayout.removeAllViews();
            mShareContentLayout.addView(festivalShareView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mShareContentLayout.postDelayed(this::finishFestivalPage, 50);
        } else {
            // With no festival view the chain ends here with the pages captured so far, so on this
            // path the list holds two to four pages.
            dismissLoadingDialog();
            shareAdapter.replaceData(shareItems);
        }
    }

    private void showTimeYiJiPage() {
        // With no time view the chain skips to the astro step and no type 2 entry is recorded.
        if (timeYiJiShareView != null) {
            mShareContentLayout.setVisibility(View.VISIBLE);
            mShareContentLayout.removeAllViews();
            mShareContentLayout.addView(timeYiJiShareView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mShareContentLayout.postDelayed(this::finishTimePage, 50);
        } else {
            showAstroPage();
        }
    }

    private void showCalendarCardPage() {
        // This loading dialog stays up until the chain ends in showFestivalPage or
        // finishFestivalPage.
        showTimedLoading("", 0);
        // Example: with minCount 1080 and a density of 3, dip2px(715) is 2145 and scale is 1080 /
        // 2145 ≈ 0.503.
        float scale = StoragePaths.minCount * 1f / ViewUtils.dip2px(this, 715f);
        mShareContentLayout.setVisibility(View.VISIBLE);
        mShareContentLayout.addView(calendarCardShareView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The capture is posted 50 ms after the view is added to the frame, and
        // addCalendarCardPage then chains to the almanac step.
        mShareContentLayout.postDelayed(() -> addCalendarCardPage(scale), 50);
    }

    private void showAlmanacPage() {
        // The almanac uses 900 dp: with minCount 1080 and a density of 3, scale is 1080 / 2700 =
        // 0.4.
        float scale = StoragePaths.minCount * 1f / ViewUtils.dip2px(this, 900f);
        mShareContentLayout.setVisibility(View.VISIBLE);
        mShareContentLayout.addView(almanacCardShareView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mShareContentLayout.postDelayed(() -> addAlmanacPage(scale), 50);
    }

    private Bitmap captureView(View rootView) {
        try {
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap drawingCache = rootView.getDrawingCache();
            Bitmap bitmap = null;
            if (drawingCache != null) {
                // Copies the drawing cache into a new RGB_565 bitmap of the view's measured size;
                // only on this path is the frame emptied and hidden, otherwise null is returned
                // and any Throwable is logged.
                bitmap = Bitmap.createBitmap(rootView.getMeasuredWidth(),
                        rootView.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(drawingCache, 0, 0, paint);
                rootView.destroyDrawingCache();
                mShareContentLayout.removeAllViews();
                mShareContentLayout.setVisibility(View.GONE);
                return bitmap;
            }
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    private Bitmap captureViewGroup(ViewGroup rootView) {
        try {
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            // The bitmap comes from ClickUtils.viewToBitmap, with the drawing cache built and
            // destroyed around it; the frame is then emptied and hidden so the next step adds its
            // card alone.
            Bitmap bitmap = ClickUtils.viewToBitmap(rootView);
            rootView.destroyDrawingCache();
            mShareContentLayout.removeAllViews();
            mShareContentLayout.setVisibility(View.GONE);
            return bitmap;
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    private void addAlmanacPage(float scale) {
        addSharePage(almanacCardShareView, true, scale);
        pageTypes.add(1);
        showTimeYiJiPage();
    }

    private void addSharePage(ViewGroup rootView, boolean isCalendar, float scale) {
        // Calendar and almanac cards are captured with captureViewGroup and every other page with
        // captureView; a failed capture still appends an item with a null bitmap, which save and
        // share skip.
        Bitmap bitmap = isCalendar ? captureViewGroup(rootView) : captureView(rootView);
        BitmapInfo item = new BitmapInfo();
        item.bitmap = bitmap;
        // count equals minCount × 430 dp divided by the page's own dp size, in pixels. Example
        // with minCount 1080 at density 3: calendar 0.503 × 1290 ≈ 649, almanac 0.4 × 1290 = 516,
        // the others 0.643 × 1290 ≈ 829.
        item.count = (int) (scale * ViewUtils.dip2px(this, 430f));
        shareItems.add(item);
    }

    private void scrollToPosition(int selectedPosition) {
        // blurBackground reads the field selectedPosition, not this parameter; the scroll listener
        // sets the field first, so both match.
        blurBackground();
        mShareRv.smoothScrollToPosition(selectedPosition);
    }

    /**
     * 点击分享 当前图片到微信好友 或者朋友圈
     */
    private void shareImageTo(String channel) {
        // Without storage permission a toast is shown and nothing is written or shared.
        if (!PermissionUtils.hasStoragePermission(this)) {
            ViewUtils.showToast(this, getString(2131755838));
            return;
        }
        showPersistentLoading(getString(2131756047), 0);
        // The file is written inside the stream. onError receives the Throwable and onNext the
        // path, and both close the loading dialog.
        rx.Observable.<String>unsafeCreate(callback -> shareCurrentImagePath(callback))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String path) {
                        dismissLoadingDialog();
                        // The temp file's path becomes the dialog's image content before sharing
                        // to the channel, "wx" or "pyq".
                        shareDialog.setShareContent("", "", path, "");
                        ShareDialog.shareController.shareTo(channel);
                    }
                });
    }

    /**
     * 保存当前页面的临时分享图片
     */
    private void shareCurrentImagePath(final rx.Subscriber<? super String> callback) {
        // Always writes shot.jpg in StoragePaths.tempDir, so each share overwrites the last; the
        // path is emitted only if the file exists afterwards, and the stream completes either way.
        BitmapInfo item = shareAdapter.getItem(selectedPosition);
        if (item != null && item.bitmap != null) {
            BitmapUtil.saveBitmap(StoragePaths.tempDir, item.bitmap, "shot.jpg");
            File file = new File(StoragePaths.tempDir + "shot.jpg");
            if (file.exists()) {
                callback.onNext(file.getAbsolutePath());
            }
        }
        callback.onCompleted();
    }

    /**
     * 保存图片截图到系统相册目录下
     */
    private void saveImageToGallery() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            ViewUtils.showToast(this, getString(2131755838));
            return;
        }
        showPersistentLoading(getString(2131756047), 0);
        // saveCurrentImage runs on the io scheduler, and results are delivered to the main thread,
        // where the toasts and broadcast run.
        rx.Observable.<File>unsafeCreate(callback -> saveCurrentImage(callback))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(File file) {
                        dismissLoadingDialog();
                        if (file == null || !file.exists()) {
                            showToast(getString(2131755856));
                            return;
                        }
                        showToast(getString(2131756767));
                        // Broadcasting the saved file to the media scanner makes it show up in the
                        // gallery.
                        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanner.setData(Uri.fromFile(file));
                        sendBroadcast(scanner);
                    }
                });
    }

    @OnClick({R.id.back_btn, R.id.share_item_wechat, R.id.share_item_friends, R.id.share_item_download})
    public void onViewClicked(View view) {
        // Each button reports its click before acting; the chat button reports "wechat" but passes
        // the channel "wx".
        switch (view.getId()) {
            case R.id.share_item_wechat:
                reportShareClick("wechat");
                shareImageTo("wx");
                break;
            case R.id.share_item_friends:
                reportShareClick("pyq");
                shareImageTo("pyq");
                break;
            case R.id.share_item_download:
                reportShareClick("download");
                saveImageToGallery();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }
}
