/*
 * Builds a share page for a health check-in. The intent carries a JSON activity record plus
 * picture, title and source strings, and parseIntent turns them into background and tag candidate
 * lists. It then builds three or four share cards in a ViewPager. currentShareLayout tracks the
 * card on the selected page, and the share and save buttons act on that card. Background and tag
 * picks from HealthTagImgDialog are loaded through two loader views, cached by URL and pushed to
 * the cards, while the backdrop shows a blurred crop of the chosen background. Sharing and saving
 * capture the card as a bitmap on an IO thread and finish on the main thread.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import app.support.JsonUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.BitmapUtil;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.component.dialog.HealthTagImgDialog;
import cn.zenrilia.calendar.google.module.health.component.widget.share.HealthShareFirModuleView;
import cn.zenrilia.calendar.google.module.health.component.widget.share.HealthShareForModuleView;
import cn.zenrilia.calendar.google.module.health.component.widget.share.HealthShareSecModuleView;
import cn.zenrilia.calendar.google.module.health.component.widget.share.HealthShareThModuleView;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The activity has no presenter work of its own; EmptyPresenter and BaseView only satisfy
 * BaseActivity's generic contract.
 */
public class HealthClockShareActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {


    @BindView(R.id.share_top_layout)
    RelativeLayout mShareTopLayout;
    @BindView(R.id.share_viewPager)
    ViewPager mShareViewPager;
    /**
     * Its touches are forwarded to the pager in initViews, so the whole area around the cards can
     * be swiped.
     */
    @BindView(R.id.share_viewLayout)
    ConstraintLayout mShareViewLayout;
    @BindView(R.id.share_bg_img)
    ETNetworkImageView mShareBgImg;
    /**
     * Both cache views are used here only as loaders for switchBg and switchTag; their bitmaps go
     * into the caches and onto the cards.
     */
    @BindView(R.id.share_cacheBgImg)
    ETNetworkImageView mShareCacheBgImg;
    @BindView(R.id.share_cacheTag)
    ETNetworkImageView mShareCacheTagImg;

    /**
     * Created on the first open of the switch dialog and reused afterwards, so the lists and
     * indexes it received then are the only ones it sees.
     */
    private HealthTagImgDialog tagImgDialog;
    /**
     * Set from the dialog's selection, incremented after a successful switch and set to -1 when
     * the default is restored; an out-of-range value is read as 0.
     */
    private int bgIndex, tagIndex;
    /**
     * Element 0 is the intent's picture URL, followed by actBean.life_images.
     */
    private List<String> bgImages;
    /**
     * Mixed list: element 0 is a boxed drawable resource id chosen from heading_type, followed by
     * the entries of actBean.life_tags.
     */
    private List<Object> tagImages;
    /**
     * Full background bitmaps keyed by URL; the first bitmap stored for a URL is kept.
     */
    private HashMap<String, Bitmap> bgBitmapCache;
    /**
     * Blurred centre crops keyed by the same URLs and shown behind the pager; a newer crop
     * replaces an older one for the same URL.
     */
    private HashMap<String, Bitmap> blurBgCache;
    /**
     * Loaded tag bitmaps keyed by tag URL, created on the first successful tag load.
     */
    private HashMap<String, Bitmap> tagBitmapCache;

    /**
     * Filled in parseIntent; from only feeds the page-view event in onResume.
     */
    private String picUrl, title, from;
    /**
     * Starts as the card on page 0 and is updated in onPageSelected; while it is null, share and
     * save return at once.
     */
    private ConstraintLayout currentShareLayout;//当前正在展示的
    private HealthActBean actBean;
    /**
     * Built only when actBean reports a city rank, and then always placed first in the pager;
     * other code null-checks it.
     */
    private HealthShareForModuleView cityRankModuleView;
    private HealthShareFirModuleView firstModuleView;
    private HealthShareSecModuleView secondModuleView;
    private HealthShareThModuleView thirdModuleView;

    /**
     * Set up once in initShareModules and kept dismissed; shareToPyq only changes its content
     * before sharing.
     */
    private ShareDialog shareDialog;
    private ShareModuleAdapter pagerAdapter;


    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    /**
     * ButterKnife.bind must run before initViews and parseIntent, since both use the bound view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_clock_share_layout);
        ButterKnife.bind(this);

        initViews();
        parseIntent();

    }

    /**
     * Each switch, share and save click also logs an event; the three share-type clicks use one
     * event id and differ only by the type value in the JSON extra.
     */
    @OnClick({R.id.share_closeLayout, R.id.bt_switchImg, R.id.bt_share_pyq, R.id.bt_share_more, R.id.bt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.share_closeLayout:
                //关闭当前界面
                onBackPressed();
                break;
            case R.id.bt_switchImg:
                showTagDialog();
                AdEventLogger.logEvent("click", -3035L, 10);
                break;
            case R.id.bt_share_more:
                shareToWechat(currentShareLayout);
                AdEventLogger.logEventDetailed("click", -304L, 10, 0, "", AdEventLogger.toJsonString("type", "wechat"));
                break;
            case R.id.bt_share_pyq:
                shareToPyq(currentShareLayout, "pyq");
                AdEventLogger.logEventDetailed("click", -304L, 10, 0, "", AdEventLogger.toJsonString("type", "pyq"));
                break;
            case R.id.bt_save:
                // Asks for storage permission first; saveToGallery checks it again itself and
                // returns with a toast when it is missing.
                PermissionUtils.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onResult(boolean isPermissionOk) {
                        super.onResult(isPermissionOk);
                        if (isPermissionOk) {
                            saveToGallery(currentShareLayout);
                        } else {
                            ViewUtils.showToast(activity, getString(R.string.tips_storage_permission));
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                AdEventLogger.logEventDetailed("click", -304L, 10, 0, "", AdEventLogger.toJsonString("type", "download"));
                break;
        }

    }

    /**
     * Both exit paths apply the same pop transition, set right after the finish request so it
     * replaces the default window animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_exit);
    }

    @Override
    public void closeActivity() {
        super.closeActivity();
        this.overridePendingTransition(R.anim.activity_pop_in, R.anim.activity_pop_exit);
    }


    private void initViews() {
        // The status bar is made transparent so the top layout draws under it; on KitKat and later
        // that layout is padded by the status bar height so its buttons sit below the bar.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent), false);
        if (StatusBarUtil.isKitKatOrLater()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            mShareTopLayout.setPadding(0, statusBarHeight, 0, 0);
        }

        // Picks the pager's ratio from the screen shape. scale is height over width, so 2340x1080
        // gives about 2.17 and uses 50:89, a narrower card, while 1920x1080 gives about 1.78 and
        // uses 60:89. It is applied only when the pager's params are ConstraintLayout params.
        ViewGroup.LayoutParams layoutParams = mShareViewPager.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) layoutParams;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float scale = metrics.heightPixels * 1.0f / metrics.widthPixels;
            if (scale >= 1.86f) {
                lp.dimensionRatio = "50 : 89";
            } else {
                lp.dimensionRatio = "60 : 89";
            }
        }

        //拦截触摸
        mShareViewLayout.setOnTouchListener((view, event) -> dispatchShareTouch(view, event));
        // With at most four pages, a limit of 3 keeps every card attached from any position, so
        // destroyItem is not reached during normal swipes.
        mShareViewPager.setOffscreenPageLimit(3);
        mShareViewPager.setPageMargin(ViewUtils.dip2px(this, 20.0f));//设置每一个间距
        mShareViewPager.setPageTransformer(true, new ZoomPageTransformer());
    }

    /**
     * Swipes that start outside the pager's own bounds still turn pages; the pager's return value
     * tells the layout whether the event was consumed.
     */
    private boolean dispatchShareTouch(View view, MotionEvent event) {
        return mShareViewPager.dispatchTouchEvent(event);
    }

    /**
     * Builds the cards in pager order: the optional city-rank card, then the first, second and
     * third cards. onPageSelected below maps positions back using the same order, so the two must
     * change together.
     */
    private void initShareModules() {
        List<View> lists = new ArrayList<>();
        if (actBean != null && actBean.hasCityRank()) {
            cityRankModuleView = new HealthShareForModuleView(this);
            cityRankModuleView.bindData(actBean, picUrl, title);
            lists.add(cityRankModuleView);
        }

        firstModuleView = new HealthShareFirModuleView(this);
        firstModuleView.bindData(actBean, picUrl, title);
        lists.add(firstModuleView);

        secondModuleView = new HealthShareSecModuleView(this);
        secondModuleView.bindData(actBean, picUrl);
        lists.add(secondModuleView);

        thirdModuleView = new HealthShareThModuleView(this);
        thirdModuleView.bindBean(actBean, picUrl, title);
        lists.add(thirdModuleView);

        // The pager starts on page 0 and does not call onPageSelected for it, so the first card is
        // set here by hand.
        if (cityRankModuleView != null) {
            currentShareLayout = cityRankModuleView;
        } else {
            currentShareLayout = firstModuleView;
        }

        pagerAdapter = new ShareModuleAdapter(lists);
        mShareViewPager.setAdapter(pagerAdapter);
        mShareViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //重新切换currentShareLayout
                if (cityRankModuleView != null) {
                    // With the city-rank card, positions 0 to 3 map to the city-rank, first,
                    // second and third cards; without it, 0 to 2 map to the first, second and
                    // third cards. Any later position falls to the third card.
                    if (position == 0) {
                        currentShareLayout = cityRankModuleView;
                    } else if (position == 1) {
                        currentShareLayout = firstModuleView;
                    } else if (position == 2) {
                        currentShareLayout = secondModuleView;
                    } else {
                        currentShareLayout = thirdModuleView;
                    }
                } else {
                    if (position == 0) {
                        currentShareLayout = firstModuleView;
                    } else if (position == 1) {
                        currentShareLayout = secondModuleView;
                    } else {
                        currentShareLayout = thirdModuleView;
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The share dialog is prepared with empty content, its panels hidden and share types
        // registered, then dismissed, so it never shows here. shareToPyq later fills in the image
        // path and shares through the static ShareDialog.shareController.
        WeakReference<HealthClockShareActivity> weakReference = new WeakReference<>(this);
        shareDialog = new ShareDialog(weakReference.get());
        shareDialog.prepare();
        shareDialog.setShareContent("", "", "", "");
        shareDialog.hideSharePanels();
        shareDialog.registerShareTypes();
        shareDialog.dismiss();
    }

    private void loadBgImage(String bgImg) {
        // icon_health_bg is the placeholder handed to the loader for the default background.
        mShareBgImg.loadUrlWithCallback(bgImg, R.mipmap.icon_health_bg, new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView netImageView) {
                if (netImageView != null && netImageView.getImageBitmap() != null) {
                    // Caching the full bitmap under picUrl lets switchBg(true) restore the default
                    // without a network load; if this load fails nothing is cached and that
                    // restore pushes nothing.
                    if (bgBitmapCache == null) {
                        bgBitmapCache = new HashMap<>();
                    }
                    if (!bgBitmapCache.containsKey(bgImg)) {
                        bgBitmapCache.put(bgImg, netImageView.getImageBitmap());
                    }

                    //模糊背景，截取中间的一部分进行模糊
                    Bitmap bgBit = netImageView.getImageBitmap();
                    // Crops the centre ninth: each side is a third of the source, starting a third
                    // in, so a 900x1200 bitmap yields the 300x400 region at (300,400). The crop
                    // then goes through the BitmapUtils scale and blur helpers before being shown
                    // behind the pager.
                    int width = bgBit.getWidth();
                    int height = bgBit.getHeight();
                    int offWidth = width / 3;
                    int offHeight = height / 3;
                    Bitmap middleBit = Bitmap.createBitmap(bgBit, offWidth, offHeight, offWidth, offHeight);
                    // A failure while scaling or blurring is only logged; the full bitmap is
                    // already cached, and the backdrop keeps what it had.
                    try {
                        Bitmap newMiddleBit = BitmapUtils.scaleBitmap(middleBit, 5);
                        middleBit = BitmapUtils.blurBitmap(newMiddleBit, 4, true);
                        if (blurBgCache == null) {
                            blurBgCache = new HashMap<>();
                        }
                        blurBgCache.put(bgImg, middleBit);
                        mShareBgImg.setImageBitmap(middleBit);
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }

                }
            }

            @Override
            public void onError(ETNetImageView netImageView, String message) {

            }
        });

    }

    /**
     * Pushes one tag bitmap to each card that exists; a null bitmap is ignored, so the current tag
     * stays.
     */
    private void setTagToModules(Bitmap tagBitmap) {
        if (tagBitmap == null) {
            return;
        }
        if (firstModuleView != null) {
            firstModuleView.setHealthTagImg(tagBitmap);
        }
        if (secondModuleView != null) {
            secondModuleView.setHealthTagImg(tagBitmap);
        }
        if (thirdModuleView != null) {
            thirdModuleView.setHealthTagImg(tagBitmap);
        }
        if (cityRankModuleView != null) {
            cityRankModuleView.setHealthTagImg(tagBitmap);
        }
    }

    /**
     * The background counterpart of setTagToModules; cityRankModuleView is null-checked because it
     * exists only when actBean has a city rank.
     */
    private void setBgToModules(Bitmap bgBitmap) {
        if (bgBitmap == null) {
            return;
        }
        if (firstModuleView != null) {
            firstModuleView.setHealthBgImg(bgBitmap);
        }
        if (secondModuleView != null) {
            secondModuleView.setHealthBgImg(bgBitmap);
        }
        if (thirdModuleView != null) {
            thirdModuleView.setHealthBgImg(bgBitmap);
        }
        if (cityRankModuleView != null) {
            cityRankModuleView.setHealthBgImg(bgBitmap);
        }
    }

    /**
     * The loading dialog is dismissed in the error, value and completion callbacks.
     */
    private void shareToWechat(ConstraintLayout shareViewLayout) {
        // The capture runs on an IO thread and the callbacks on the main thread. When the capture
        // returns null only onCompleted fires, which still clears the loading dialog.
        if (shareViewLayout == null) {
            return;
        }
        showPersistentLoading(getString(R.string.tips_loading), 0L);
        rx.Observable.<Bitmap>unsafeCreate(emitter -> {
            Bitmap bit = ScreenshotHelper.captureViewGroup(shareViewLayout, true);
            if (bit != null) {
                emitter.onNext(bit);
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                dismissLoadingDialog();
            }

        });
    }


    //分享到朋友圈
    private void shareToPyq(ConstraintLayout shareViewLayout, final String type) {

        if (shareViewLayout == null) {
            return;
        }
        showPersistentLoading(getString(R.string.tips_loading), 0L);
        rx.Observable.<String>unsafeCreate(emitter -> {
            // Writes the capture as shot.jpg in StoragePaths.tempDir, overwriting any earlier
            // shot, and emits the absolute path only if the file is then present. The File path is
            // built by plain concatenation of tempDir and the name.
            Bitmap bit = ScreenshotHelper.captureViewGroup(shareViewLayout, false);
            if (bit != null) {
                BitmapUtil.saveBitmap(StoragePaths.tempDir, bit, "shot.jpg");
                File shotFile = new File(StoragePaths.tempDir + "shot.jpg");
                if (shotFile.exists()) {
                    emitter.onNext(shotFile.getAbsolutePath());
                }
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(String bitPath) {
                dismissLoadingDialog();
                shareDialog.setShareContent("", "", bitPath, "");
                ShareDialog.shareController.shareTo(type);
            }

        });
    }

    //保存到相册
    private void saveToGallery(ConstraintLayout shareViewLayout) {
        if (shareViewLayout == null) {
            return;
        }
        // This check repeats the one in the click handler, so any other caller also stops with a
        // toast when permission is missing.
        if (!hasStoragePermission()) {
            ViewUtils.showToast(this, getString(R.string.apply_permission_storage));
            return;
        }
        showPersistentLoading(getString(R.string.tips_loading), 0L);
        rx.Observable.<File>unsafeCreate(emitter -> {
            // Names the file "health-" plus the current millis, so each save gets a new name. The
            // emitted File is the directory, name and ".png" joined, and onNext checks that it
            // exists before reporting success.
            Bitmap bitmap = ScreenshotHelper.captureGroup(shareViewLayout);
            if (bitmap != null) {
                String saveDirPath = Environment.getExternalStorageDirectory() + "/Pictures/";
                String newFileName = "health" + "-" + System.currentTimeMillis();
                BitmapUtil.saveBitmapAsPng(saveDirPath, bitmap, newFileName);
                emitter.onNext(new File(saveDirPath + newFileName + ".png"));
            }
            emitter.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<File>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(File shotFile) {
                dismissLoadingDialog();
                if (shotFile == null || !shotFile.exists()) {
                    showToast(getString(R.string.tips_failed));
                } else {
                    showToast(getString(R.string.tips_saved));
                    // The media scanner broadcast asks the system to index the new file so gallery
                    // apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(shotFile));
                    sendBroadcast(intent);
                }
            }

        });

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is granted; a check that throws counts as not
     * granted.
     */
    public boolean hasStoragePermission() {
        try {
            int permission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    //单独弹出标签选择框
    private void showTagDialog() {
        // The dialog gets the lists and indexes only here, on first open.
        if (tagImgDialog == null) {
            tagImgDialog = new HealthTagImgDialog(this);
            tagImgDialog.setTagData(tagImages, tagIndex);
            tagImgDialog.setImgData(bgImages, bgIndex);
            tagImgDialog.setSelectListener(new HealthTagImgDialog.SelectListener() {
                @Override
                public void onImgSelected(int index) {
                    bgIndex = index;
                    switchBg(bgIndex == 0);
                }

                @Override
                public void onTagSelected(int index) {
                    tagIndex = index;
                    switchTag(tagIndex == 0);
                }
            });
        }

        // The dialog is shown, and its view event logged, only while the activity is neither
        // finishing nor destroyed.
        if (!this.isFinishing() && !this.isDestroyed()) {
            tagImgDialog.show();
            AdEventLogger.logEvent("view", -3036L, 10);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // With no intent or a blank health_share extra the page closes; the return here ends
        // parsing, and onCreate still runs to its end.
        if (intent == null) {
            closeActivity();
            return;
        }
        String shareBeanStr = intent.getStringExtra("health_share");
        if (StringUtils.isBlank(shareBeanStr)) {
            closeActivity();
            return;
        }
        actBean = (HealthActBean) JsonUtils.fromJson2(shareBeanStr, HealthActBean.class);
        picUrl = intent.getStringExtra("health_pic");
        title = intent.getStringExtra("health_title");
        from = intent.getStringExtra("health_from");
        /*标签*/
        int tagImgId;
        // Maps heading_type to a time-of-day tag: "noon", "afternoon" and "evening" get their own
        // icons and any other value gets the morning one. switchTag repeats this mapping for the
        // default tag, so keep the two in step.
        if (StringUtils.equalsContent(actBean.heading_type, "noon")) {
            //中午
            tagImgId = R.mipmap.action_time_noon;
        } else if (StringUtils.equalsContent(actBean.heading_type, "afternoon")) {
            //下午
            tagImgId = R.mipmap.action_time_afternoon;
        } else if (StringUtils.equalsContent(actBean.heading_type, "evening")) {
            //晚上
            tagImgId = R.mipmap.action_time_evening;
        } else {
            //上午
            tagImgId = R.mipmap.action_time_morning;
        }
        // Both lists put the default first, so dialog index 0 always means the default entry.
        tagImages = new ArrayList<>();
        tagImages.add(tagImgId);
        if (actBean.life_tags != null && !actBean.life_tags.isEmpty()) {
            tagImages.addAll(actBean.life_tags);
        }
        /*背景图*/
        bgImages = new ArrayList<>();
        bgImages.add(picUrl);
        if (actBean.life_images != null && !actBean.life_images.isEmpty()) {
            bgImages.addAll(actBean.life_images);
        }

        // Both calls need actBean, picUrl and title set above. loadBgImage fills the caches and
        // the backdrop only; the cards get picUrl through their bind calls in initShareModules.
        loadBgImage(picUrl);
        initShareModules();
    }

    @Override
    protected void onResume() {
        // Logs a page view on every resume, with the hour of day (0 to 23) as a string and the
        // source, or "single" when none was passed; a failure is only logged.
        super.onResume();
        try {
            Calendar ca = Calendar.getInstance();
            int hours = ca.get(Calendar.HOUR_OF_DAY);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("time", String.valueOf(hours));
            jsonObject.addProperty("from", StringUtils.isBlank(from) ? "single" : from);
            AdEventLogger.logEventWithArgs("page_view", -303L, 10, jsonObject.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * isNext true restores picUrl from the caches without loading anything. Otherwise it shows
     * bgImages[bgIndex], from bgBitmapCache when present, else by loading it through
     * mShareCacheBgImg.
     */
    private void switchBg(boolean isNext) {
        try {
            if (isNext) {
                //切换默认图片
                if (bgBitmapCache != null) {
                    Bitmap bitmap = bgBitmapCache.get(picUrl);
                    bgIndex = -1;//切换默认后，下一次从0开始
                    setBgToModules(bitmap);
                    //模糊背景
                    if (blurBgCache != null && blurBgCache.containsKey(picUrl)) {
                        Bitmap blurBit = blurBgCache.get(picUrl);
                        if (blurBit != null) {
                            mShareBgImg.setImageBitmap(blurBit);
                        }
                    }
                }
                return;
            }
            if (bgImages == null || bgImages.isEmpty()) {
                return;
            }
            // Out-of-range indexes, including the -1 left by a default restore, wrap to 0, so the
            // default URL is the fallback entry.
            if (bgIndex >= bgImages.size() || bgIndex < 0) {
                bgIndex = 0;
            }

            // Despite its name, this holds a background URL; it is the key for both background
            // caches.
            String tagUrl = bgImages.get(bgIndex);
            if (bgBitmapCache != null && bgBitmapCache.containsKey(tagUrl)) {
                Bitmap lastBitmap = bgBitmapCache.get(tagUrl);//从缓存拉取
                if (lastBitmap != null) {
                    setBgToModules(lastBitmap);
                    //模糊背景
                    if (blurBgCache != null && blurBgCache.containsKey(tagUrl)) {
                        Bitmap blurBit = blurBgCache.get(tagUrl);
                        if (blurBit != null) {
                            mShareBgImg.setImageBitmap(blurBit);
                        }
                    }
                    // After a cache hit the index moves past the shown entry. For example, showing
                    // index 2 of three entries leaves bgIndex at 3, which a later call without a
                    // new selection reads as 0.
                    bgIndex++;
                    return;
                }
            }

            // The loading dialog is cleared in onError, and in onSuccess once a bitmap has been
            // handled.
            showPersistentLoading(getString(R.string.tips_loading), 0L);
            //加载图片后建立缓存
            mShareCacheBgImg.loadUrlWithCallback(tagUrl, R.mipmap.icon_health_bg, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView imageView) {
                    if (imageView != null && imageView.getImageBitmap() != null) {
                        if (bgBitmapCache == null) {
                            bgBitmapCache = new HashMap<>();
                        }
                        //模糊背景
                        Bitmap lastBit = imageView.getImageBitmap();
                        // Uses the same middle-third crop and blur as loadBgImage. The blurred
                        // crop is cached before the full bitmap, and a blur failure is logged
                        // without stopping the full bitmap from reaching the cards.
                        int width = lastBit.getWidth();
                        int height = lastBit.getHeight();
                        int offWidth = width / 3;
                        int offHeight = height / 3;
                        Bitmap middleBit = Bitmap.createBitmap(lastBit, offWidth, offHeight, offWidth, offHeight);
                        try {
                            Bitmap newMiddleBit = BitmapUtils.scaleBitmap(middleBit, 5);
                            middleBit = BitmapUtils.blurBitmap(newMiddleBit, 4, true);
                            if (blurBgCache == null) {
                                blurBgCache = new HashMap<>();
                            }
                            blurBgCache.put(tagUrl, middleBit);
                            mShareBgImg.setImageBitmap(middleBit);
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                        if (!bgBitmapCache.containsKey(tagUrl)) {
                            bgBitmapCache.put(tagUrl, imageView.getImageBitmap());
                        }
                        setBgToModules(imageView.getImageBitmap());
                        bgIndex++;
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(ETNetImageView imageView, String message) {
                    dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Tag counterpart of switchBg. isNext true pushes the time-of-day drawable id to each existing
     * card and sets tagIndex to -1. Otherwise tagImages[tagIndex] comes from tagBitmapCache or is
     * loaded through mShareCacheTagImg.
     */
    private void switchTag(boolean isNext) {
        try {
            if (isNext) {
                //切换默认图片
                if (actBean != null) {
                    int tagImgId;
                    if (StringUtils.equalsContent(actBean.heading_type, "noon")) {
                        //中午
                        tagImgId = R.mipmap.action_time_noon;
                    } else if (StringUtils.equalsContent(actBean.heading_type, "afternoon")) {
                        //下午
                        tagImgId = R.mipmap.action_time_afternoon;
                    } else if (StringUtils.equalsContent(actBean.heading_type, "evening")) {
                        //晚上
                        tagImgId = R.mipmap.action_time_evening;
                    } else {
                        //上午
                        tagImgId = R.mipmap.action_time_morning;
                    }

                    if (firstModuleView != null) {
                        firstModuleView.setHealthTagImg(tagImgId);
                    }
                    if (secondModuleView != null) {
                        secondModuleView.setHealthTagImg(tagImgId);
                    }
                    if (thirdModuleView != null) {
                        thirdModuleView.setHealthTagImg(tagImgId);
                    }
                    if (cityRankModuleView != null) {
                        cityRankModuleView.setHealthTagImg(tagImgId);
                    }
                    tagIndex = -1;//切换默认后，下一次从0开始
                }
                return;
            }
            if (tagImages == null || tagImages.isEmpty()) {
                return;
            }
            // As in switchBg, -1 or a past-the-end index falls back to 0.
            if (tagIndex >= tagImages.size() || tagIndex < 0) {
                tagIndex = 0;
            }

            // Each entry is cast to String and used as both cache key and load URL; any exception
            // in this method is caught and logged.
            String tagUrl = (String) tagImages.get(tagIndex);
            if (tagBitmapCache != null && tagBitmapCache.containsKey(tagUrl)) {
                Bitmap lastBitmap = tagBitmapCache.get(tagUrl);
                if (lastBitmap != null) {
                    setTagToModules(lastBitmap);
                    tagIndex++;
                    return;
                }
            }

            showPersistentLoading(getString(R.string.tips_loading), 0L);
            // icon_health_moudle_warn_tag is the placeholder handed to the loader while the tag
            // loads.
            mShareCacheTagImg.loadUrlWithCallback(tagUrl, R.mipmap.icon_health_moudle_warn_tag, new ETNetImageView.LoadCallback() {
                @Override
                public void onSuccess(ETNetImageView imageView) {
                    if (imageView != null && imageView.getImageBitmap() != null) {
                        if (tagBitmapCache == null) {
                            tagBitmapCache = new HashMap<>();
                        }
                        // Unlike the background cache, a newer bitmap replaces an older one for
                        // the same URL.
                        tagBitmapCache.put(tagUrl, imageView.getImageBitmap());
                        setTagToModules(imageView.getImageBitmap());
                        tagIndex++;
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onError(ETNetImageView imageView, String message) {
                    dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }


    /**
     * Serves the prebuilt card views in list order. The same View objects are added again on each
     * instantiateItem, so each one has to be detached first, which destroyItem does.
     */
    private class ShareModuleAdapter extends PagerAdapter {
        private List<View> views;

        public ShareModuleAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (views == null) {
                return 0;
            }
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            View view;
            // With a null list getCount is 0, so the pager does not reach this blank View
            // fallback.
            if (views == null) {
                view = new View(HealthClockShareActivity.this);
            } else {
                view = views.get(position);
            }
            parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }


    /**
     * Scales and fades pages by their distance from the centre. Position 0 gives scale 1 and alpha
     * 1, position 0.5 gives scale 0.98 and alpha 0.9, and pages more than one page away stay at
     * 0.96 and 0.8.
     */
    class ZoomPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1.0f) {
                //page在屏幕左端时
                com.nineoldandroids.view.ViewHelper.setScaleX(page, 0.96f);
                com.nineoldandroids.view.ViewHelper.setScaleY(page, 0.96f);
                com.nineoldandroids.view.ViewHelper.setAlpha(page, 0.8f);
            } else if (position <= 1.0f) {
                //缩放比例
                float newScale = 0.96f + (1 - Math.abs(position)) * (1.0f - 0.96f);
                com.nineoldandroids.view.ViewHelper.setScaleX(page, newScale);
                // Neighbouring pages are nudged about 2 pixels toward the centre; a page half a
                // page to the right gets -0.98 × 2 = -1.96 px.
                if (position > 0) {
                    //统一距离
                    com.nineoldandroids.view.ViewHelper.setTranslationX(page, -newScale * 2);
                } else if (position < 0) {
                    com.nineoldandroids.view.ViewHelper.setTranslationX(page, newScale * 2);
                }
                com.nineoldandroids.view.ViewHelper.setScaleY(page, newScale);

                // The variable is reused for alpha, which runs linearly from 0.8 at one page away
                // to 1 at the centre.
                newScale = 0.8f + (1 - Math.abs(position)) * (1.0f - 0.8f);
                com.nineoldandroids.view.ViewHelper.setAlpha(page, newScale);

            } else {
                //page在屏幕右端时
                com.nineoldandroids.view.ViewHelper.setScaleX(page, 0.96f);
                com.nineoldandroids.view.ViewHelper.setScaleY(page, 0.96f);
                com.nineoldandroids.view.ViewHelper.setAlpha(page, 0.8f);
            }
        }
    }
}
