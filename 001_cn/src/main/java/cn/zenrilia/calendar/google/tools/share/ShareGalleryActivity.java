/*
 * Builds four share images from one LifeTimeMainBgBean passed in the launch intent, shows them in
 * a swipeable pager, and lets the user save or share the selected one. When the banner loads, its
 * bitmap fills every page slot, and the main-thread handler then runs a chain. Message 0 inflates
 * and binds one template into mViewContain, and a one-shot layout listener posts message 1.
 * Message 1 captures the container into pageBitmaps, rebuilds the pager, and renders the next page
 * until all four are done. currentBitmap follows the selected page and feeds shareTo; saving
 * instead reads pageBitmaps at the current item, on a background thread.
 */
package cn.zenrilia.calendar.google.tools.share;

import app.support.StringUtils;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import anim.view.helper.PageTransformUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StatsHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

/**
 * 分享生活模版页面
 */
public class ShareGalleryActivity extends EFragmentActivity {
    /**
     * Its position indexes both pageBitmaps and layoutIds, so page order in the pager follows
     * layoutIds.
     */
    @BindView(R.id.viewpager)
    ViewPager mShareGalleryViewpager;
    /**
     * First shows the loading banner, then the blurred centre crop of it once the load succeeds.
     */
    @BindView(R.id.view_container)
    ETNetworkCustomView mViewBg;
    /**
     * Each template is inflated, bound and captured here one at a time; it is made visible for a
     * render and hidden again after each capture.
     */
    @BindView(R.id.panelover)
    FrameLayout mViewContain;
    /**
     * Message 4 closes the screen by clicking this button, so scheduled closes and the back key
     * share one path.
     */
    @BindView(R.id.iv_share_gallery_close)
    View mBtnClose;

    /**
     * Bitmap of the selected page; shareTo does nothing while it is null, which is the case until
     * the banner has loaded.
     */
    private Bitmap currentBitmap;
    private GalleryAdapter galleryAdapter;
    /**
     * Every share channel is pointed at this JPEG; shareTo rewrites it from currentBitmap before
     * sharing.
     */
    private final String shotPath = StoragePaths.tempDir + "shot.jpg";
    private LifeTimeMainBgBean lifeBean;
    /**
     * Starts as a single space and is replaced by the title in onCreate, which runs before
     * onResume passes it to the dialog.
     */
    private String shareText = " ";

    /**
     * 底图
     */
    private Bitmap bgBitmap;

    /**
     * Order here is page order: page 0 is style_03, 1 is style_02, 2 is style_04 and 3 is
     * style_05; renderPage maps each id to its binder.
     */
    private int[] layoutIds = {R.layout.life_timemain_style_03, R.layout.life_timemain_style_02, R.layout.life_timemain_style_04, R.layout.life_timemain_style_05};
    /**
     * One slot per template, the same length as layoutIds. Slots are null before the banner loads
     * and hold bgBitmap until their capture replaces them.
     */
    private Bitmap[] pageBitmaps = new Bitmap[layoutIds.length];
    /**
     * Set to the bitmap handed to the background save so onDestroy does not recycle it while the
     * writer thread may still use it.
     */
    private volatile Bitmap savingBitmap;
    /**
     * Makes onResume build the share dialog only on its first call.
     */
    private boolean dialogShown = false;

    private ShareDialog shareDialog;

    /**
     * Bound to the main looper, so the background save thread can post results (2 = failed, 3 =
     * saved) that show toasts; 0 and 1 carry the page index in obj, and 4 closes the screen.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {//创建分享的第一张默认图片
                int page = ((Integer) msg.obj).intValue();
                renderPage(page);
            } else if (msg.what == 1) {//绘制当前分享图并继续下一张
                int page = ((Integer) msg.obj).intValue();
                // Message 1 is queued by renderPage once the inflated template has been laid
                // out, so layout is done by the time this capture runs.
                mViewContain.setDrawingCacheEnabled(true);
                // Transparent parts of the template come out white in the cache instead of black.
                mViewContain.setDrawingCacheBackgroundColor(Color.WHITE);
                try {
                    // A throw here is caught so the chain still moves on; the cache is then null
                    // and the page keeps its previous bitmap.
                    mViewContain.buildDrawingCache();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                Bitmap b = mViewContain.getDrawingCache();
                if (b != null) {
                    // The cache belongs to the view and is destroyed just below, so it is copied
                    // into a new bitmap of the measured size; RGB_565 has no alpha, which the
                    // white cache background makes unneeded.
                    Bitmap result = Bitmap.createBitmap(mViewContain.getMeasuredWidth(), mViewContain.getMeasuredHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(result);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(b, 0, 0, paint);

                    mViewContain.destroyDrawingCache();
                    mViewContain.setVisibility(View.GONE);

                    // Replaces the bgBitmap placeholder for this page.
                    pageBitmaps[page] = result;
                    if (galleryAdapter != null && mShareGalleryViewpager != null) {
                        // Setting the adapter again rebuilds every page, since getItemPosition
                        // returns POSITION_NONE, so the new capture appears.
                        mShareGalleryViewpager.setAdapter(galleryAdapter);
                        // onPageSelected does not fire when the selection stays the same, so the
                        // current page's bitmap is re-read here.
                        currentBitmap = pageBitmaps[mShareGalleryViewpager.getCurrentItem()];
                    }
                }
                // Runs even when the capture failed; renderPage returns once page reaches 4, which
                // ends the chain.
                renderPage(page + 1);
            } else if (msg.what == 2) {
                ViewUtils.showToast(getApplicationContext(), R.string.save_fail);
            } else if (msg.what == 3) {
                ViewUtils.showToast(getApplicationContext(), R.string.saved_screen_shot);
            } else if (msg.what == 4) {
                if (mBtnClose != null)
                    mBtnClose.performClick();
            }
        }
    };

    /**
     * 模板---绑定公历日期，农历日期，标题值
     */
    private void bindLunarTemplate(View root, LifeTimeMainBgBean bean) {
        TextView dateText = root.findViewById(R.id.lunar_date_text);
        TextView engText = root.findViewById(R.id.eng_gl);
        TextView chText = root.findViewById(R.id.ch_gl);
        TextView remindText = root.findViewById(R.id.content_gl);
        TextView titleText = root.findViewById(R.id.title_text);
        ImageView bgView = root.findViewById(R.id.iv_bg);
        if (dateText != null) {
            dateText.setText(StringUtils.padTwo(bean.date.month) +
                    "." +
                    StringUtils.padTwo(bean.date.day) + " " + ViewUtils.getWeekName(bean.date.weekday, 0));
        }
        if (engText != null) {
            // An empty festival leaves the layout's own text in place instead of blanking the
            // view; lunarDate and remark below work the same way.
            if (!TextUtils.isEmpty(bean.date.festival)) {
                engText.setText(bean.date.festival);
            }
        }

        if (!TextUtils.isEmpty(bean.date.lunarDate)) {
            chText.setText(bean.date.lunarDate);
        }
        if (!TextUtils.isEmpty(bean.date.remark)) {
            remindText.setText(bean.date.remark);
        }
        titleText.setText(bean.title);
        // bgBitmap is null here only if the banner view gave no bitmap, since rendering starts
        // only after a successful load.
        if (bgBitmap != null) {
            bgView.setImageBitmap(bgBitmap);
        } else {
            bgView.setImageResource(R.drawable.alc_timemain_widget_defaut_image);
        }
    }

    /**
     * 模板---绑定日期，星期，标题值
     */
    private void bindCompactTemplate(View root, LifeTimeMainBgBean bean) {
        TextView dateText = root.findViewById(R.id.date_text);
        TextView eng_text = root.findViewById(R.id.eng_text);
        TextView titleText = root.findViewById(R.id.title_text);
        TextView remindText = root.findViewById(R.id.content_text);

        // Year and two-digit month, e.g. year 2024 and month 3 give "2024/03"; the day is shown
        // separately without padding.
        dateText.setText(bean.date.year + "/" + String.format(Locale.getDefault(), "%02d", bean.date.month));
        eng_text.setText(String.valueOf(bean.date.day));

        // Weekday from DAY_OF_WEEK (1 = Sunday to 7 = Saturday), in name style 2.
        remindText.setText(ViewUtils.getWeekName(bean.date.weekday, 2));

        titleText.setText(bean.title);

        ImageView bgView = root.findViewById(R.id.iv_bg);
        if (bgBitmap != null) {
            bgView.setImageBitmap(bgBitmap);
        } else {
            bgView.setImageResource(R.drawable.alc_timemain_widget_defaut_image);
        }
    }


    /**
     * 模板----绑定日期，农历日期，标题值
     */
    private void bindDetailTemplate(View root, LifeTimeMainBgBean bean) {
        TextView dateText = root.findViewById(R.id.date_text);
        TextView eng_text = root.findViewById(R.id.eng_text);
        TextView engText = root.findViewById(R.id.eng_gl);
        TextView chinger_text = root.findViewById(R.id.ch_gl);
        TextView chinger_gl = root.findViewById(R.id.content_gl);
        TextView titleText = root.findViewById(R.id.title_text);

        dateText.setText(bean.date.year + "/" + String.format(Locale.getDefault(), "%02d", bean.date.month));
        eng_text.setText(String.valueOf(bean.date.day));

        // Unlike bindLunarTemplate, these texts are set without checking, so an empty value clears
        // the view.
        engText.setText(bean.date.festival);
        chinger_text.setText(bean.date.lunarDate);
        chinger_gl.setText(bean.date.remark);

        titleText.setText(bean.title);

        ImageView bgView = root.findViewById(R.id.iv_bg);
        if (bgBitmap != null) {
            bgView.setImageBitmap(bgBitmap);
        } else {
            bgView.setImageResource(R.drawable.alc_timemain_widget_defaut_image);
        }
    }

    /**
     * 模板----绑定日期，星期，农历日期，标题值
     */
    private void bindExtendedTemplate(View root, LifeTimeMainBgBean bean) {
        TextView dateText = root.findViewById(R.id.date_text);
        TextView eng_text = root.findViewById(R.id.eng_text);
        TextView engText = root.findViewById(R.id.eng_gl);
        TextView chinger_text = root.findViewById(R.id.ch_gl);
        TextView chinger_gl = root.findViewById(R.id.content_gl);
        TextView titleText = root.findViewById(R.id.title_text);
        TextView contentLiteText = root.findViewById(R.id.content_text);

        dateText.setText(bean.date.year + "/" + String.format(Locale.getDefault(), "%02d", bean.date.month));
        eng_text.setText(String.valueOf(bean.date.day));

        // Set without checking, so an empty festival, lunar date or remark clears its view.
        engText.setText(bean.date.festival);
        chinger_text.setText(bean.date.lunarDate);
        chinger_gl.setText(bean.date.remark);

        // Same weekday value as the other binders, but in name style 1.
        contentLiteText.setText(ViewUtils.getWeekName(bean.date.weekday, 1));

        titleText.setText(bean.title);

        ImageView bgView = root.findViewById(R.id.iv_bg);
        if (bgBitmap != null) {
            bgView.setImageBitmap(bgBitmap);
        } else {
            bgView.setImageResource(R.drawable.alc_timemain_widget_defaut_image);
        }
    }


    /**
     * The extra key must match the one onCreate reads; context must be an Activity, because it is
     * cast to apply the slide-up transition.
     */
    public static void launch(Context context, LifeTimeMainBgBean mainTimeBg, boolean showGallery) {
        Intent intent = new Intent(context, ShareGalleryActivity.class);
        intent.putExtra("share_gallery", mainTimeBg);
        intent.putExtra("szhare_show_gallery", showGallery);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.isp_push_bottom_in, R.anim.isp_push_bottom_out);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.share_gallery_layout);
        ButterKnife.bind(this);

        // Above API 19, the status bar placeholder is pushed down by the status bar height and the
        // header gets its own background color.
        if (Build.VERSION.SDK_INT > 19) {
            View status = findViewById(R.id.status_bar_view);
            ViewGroup.LayoutParams layoutParams = status.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ViewUtils.getStatusBarHeight(this);
            }
            View top = findViewById(R.id.header_layout);
            top.setBackgroundResource(R.color.header_bg_color);
        }

        // Touches anywhere in fl_share are passed on to the pager, so swiping beside the narrower
        // pager still turns pages.
        findViewById(R.id.fl_share).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mShareGalleryViewpager.dispatchTouchEvent(event);
            }
        });

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                overridePendingTransition(R.anim.isp_push_bottom_in, R.anim.isp_push_bottom_out);
            }
        });
        ViewGroup.LayoutParams layoutParams = mShareGalleryViewpager.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Gives the pager the screen's aspect ratio, e.g. 1080x1920 pixels becomes
            // "1080:1920".
            constraintLayoutParams.dimensionRatio = dm.widthPixels + ":" + dm.heightPixels;
        }

        Intent intent = getIntent();
        LifeTimeMainBgBean mainTimeBg = intent.getParcelableExtra("share_gallery");
        // Without a bean nothing can be bound, so the screen closes at once, and the return keeps
        // the rest of setup from running.
        if (mainTimeBg == null) {
            close();
            return;
        }
        StatsHelper.recordView(10, -201, "");
        lifeBean = mainTimeBg;
        if (TextUtils.isEmpty(lifeBean.title)) {
            // The default title is also what shareText receives on the next step.
            lifeBean.title = getString(R.string.alc_life_time_default_title);
        }
        shareText = lifeBean.title;

        // The template binders read bean.date directly, so it is filled here from startTime
        // when it is absent. If it is null and startTime is not positive, it stays null.
        if (lifeBean.date == null && lifeBean.startTime > 0) {
            Calendar calendar = Calendar.getInstance();
            // Calendar uses the default time zone, so the fields below are local date parts.
            calendar.setTimeInMillis(lifeBean.startTime);

            DateBean date = new DateBean();
            date.year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March (2) is stored as 3 to match the 1-based
            // months the binders print.
            date.month = calendar.get(Calendar.MONTH) + 1;
            date.day = calendar.get(Calendar.DAY_OF_MONTH);
            date.weekday = calendar.get(Calendar.DAY_OF_WEEK);

            CnNongLiManager cnNongLiManager = new CnNongLiManager();
            // Only entries 0, 1, 2, 3 and 6 of the returned array are used below.
            long[] n = cnNongLiManager.calGongliToNongli(date.year, date.month, date.day);

            // n[1] and n[2] are used as 1-based indexes, hence the minus one; n[6] equal to 1 adds
            // a prefix glyph.
            date.festival = ((n[6] == 1) ? "\ue699" : "") + IconGlyphs.glyphSetA[(int) n[1] - 1];
            date.lunarDate = IconGlyphs.glyphSetD[(int) n[2] - 1];

            if (AlmanacUtils.isInNewYearPeriod(date.year, date.month, date.day)) {
                // n[3] picks from two tables by modulo 10 and 12, e.g. 40 gives glyphSetE[0] and
                // glyphSetF[4]; inside the new-year period a third entry, indexed by (n[0] - 4) %
                // 12, is added.
                date.remark = IconGlyphs.glyphSetE[(int) n[3] % 10] + IconGlyphs.glyphSetF[(int) n[3] % 12] + IconGlyphs.glyphSetG[((int) n[0] - 4) % 12] + "\ue812";
            } else {
                date.remark = IconGlyphs.glyphSetE[(int) n[3] % 10] + IconGlyphs.glyphSetF[(int) n[3] % 12] + "\ue812";
            }

            lifeBean.date = date;
        }

        // A limit of 3 on each side keeps all four pages alive from any position.
        mShareGalleryViewpager.setOffscreenPageLimit(3);
        mShareGalleryViewpager.setPageMargin(ViewUtils.dip2px(this, 25f));
        galleryAdapter = new GalleryAdapter();
        mShareGalleryViewpager.setAdapter(galleryAdapter);
        mShareGalleryViewpager.setCurrentItem(0);
        // true draws pages in reverse order, so the transformer's scaling applies with the nearer
        // page on top.
        mShareGalleryViewpager.setPageTransformer(true, new PageTransformer());
        mShareGalleryViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentBitmap = pageBitmaps[position];
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A failed load does nothing, so no template is rendered, slots stay null, the adapter
        // shows the default drawable and shareTo returns early.
        mViewBg.loadUrlWithCallback(lifeBean.banner, R.drawable.quick_life_loading, new ETNetCustomView.LoadListener() {
            @Override
            public void onLoadFailed(ETNetCustomView view, String url) {
            }

            @Override
            public void onLoadSuccess(ETNetCustomView view) {
                long start = System.currentTimeMillis();
                // Every slot first shows the plain banner until its capture replaces it.
                bgBitmap = view.getImageBitmap();
                for (int i = 0; i < pageBitmaps.length; i++) {
                    pageBitmaps[i] = bgBitmap;
                }

                // Starts the render chain with page 0 after 50 ms rather than inside this
                // callback.
                Message msg = handler.obtainMessage(0, Integer.valueOf(0));
                handler.sendMessageDelayed(msg, 50);

                Bitmap source = view.getImageBitmap();
                //取中心区域的图片进行模糊
                int width = source.getWidth();
                int height = source.getHeight();
                // Crops the middle third, e.g. a 900x600 banner gives a 300x200 crop starting at
                // (300, 200).
                int startX = width / 3;
                int startY = height / 3;
                Bitmap centerBitmap = Bitmap.createBitmap(source, startX, startY, startX, startY);
                try {
                    // If scaling or blurring throws, mViewBg keeps showing the loaded banner.
                    Bitmap blurBitmap = BitmapUtils.blurBitmap(BitmapUtils.scaleBitmap(centerBitmap, 10), 8, true);
                    mViewBg.setImageBitmap(blurBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long end = System.currentTimeMillis();
                ViewUtils.log("FastBlurUtil cost time :" + (end - start));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageBitmaps != null) {
            for (Bitmap b : pageBitmaps) {
                // Only captured bitmaps are recycled; slots still holding bgBitmap and the bitmap
                // being saved are skipped.
                if (b != null && b != bgBitmap && b != savingBitmap && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        if (mViewBg != null) {
            mViewBg.setImageBitmap(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the same way the close button does and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            overridePendingTransition(R.anim.isp_push_bottom_in, R.anim.isp_push_bottom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built and prepared only once per activity, then dismissed at once. The
        // share buttons reuse it through ShareDialog.shareController without showing it.
        if (!dialogShown) {
            dialogShown = true;
            WeakReference<ShareGalleryActivity> activity = new WeakReference<>(ShareGalleryActivity.this);
            shareDialog = new ShareDialog(activity.get());
            shareDialog.markAllShareTypesEnabled();
            // The share content is set again before each later share, so this call only primes the
            // dialog.
            shareDialog.setShareContent("", shareText, shotPath, "");
            shareDialog.setLifeCircleMode(false);
            shareDialog.prepare();
            shareDialog.dismiss();
        }
    }


    @OnClick({R.id.btn_share_wechat, R.id.btn_share_circle, R.id.btn_share_qq, R.id.btn_share_qzone,
            R.id.btn_share_wb, R.id.btn_share_image, R.id.btn_share_more, R.id.btn_share_linkcopy})
    public void onViewClicked(View view) {
        // Each platform button shares under its channel key and then logs two stats events.
        switch (view.getId()) {
            case R.id.btn_share_wechat://微信
                shareTo("wx");
                UmengLogger.logHomeEvent(this, "fullPic", "Sharewx");
                StatsHelper.recordShareTarget("weixin");
                break;
            case R.id.btn_share_circle://朋友圈
                shareTo("pyq");
                UmengLogger.logHomeEvent(this, "fullPic", "Sharepyq");
                StatsHelper.recordShareTarget("weixin_moments");
                break;
            case R.id.btn_share_qzone://QQ空间
                shareTo("qq_zone");
                UmengLogger.logHomeEvent(this, "fullPic", "Shareqqz");
                StatsHelper.recordShareTarget("QQ_zone");
                break;
            case R.id.btn_share_qq://QQ
                shareTo("qq");
                UmengLogger.logHomeEvent(this, "fullPic", "Shareqqf");
                StatsHelper.recordShareTarget("QQ_friend");
                break;
            case R.id.btn_share_wb://微博
                shareTo("weibo");
                UmengLogger.logHomeEvent(this, "fullPic", "Sharewb");
                StatsHelper.recordShareTarget("weibo");
                break;
            case R.id.btn_share_image://保存到手机
                // Saving needs WRITE_EXTERNAL_STORAGE. The callback closes the screen whether or
                // not it was granted, and the save toasts use the application context, so they
                // still appear after the close.
                PermissionUtils.requestPermissions(this, new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        super.onResult(granted);
                        if (granted)
                            saveScreenshot();
                        else
                            ViewUtils.showToast(ShareGalleryActivity.this, ShareGalleryActivity.this.getString(R.string.alc_save_no_permission));
                        mBtnClose.performClick();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The record upload does not wait for the permission result.
                uploadShareRecord();
                StatsHelper.recordClick(10, -1);
                break;
            case R.id.btn_share_more://更多
                // Unlike shareTo, these two cases do not write currentBitmap first; they pass
                // shotPath as it stands.
                shareDialog.setShareContent("", shareText, shotPath, "");
                ShareDialog.shareController.shareTo("other_share_type");
                StatsHelper.recordShareTarget("other");
                scheduleClose();
                uploadShareRecord();
                break;
            case R.id.btn_share_linkcopy://短信
                shareDialog.setShareContent("", shareText, shotPath, "");
                ShareDialog.shareController.shareTo("life_circle");
                StatsHelper.recordShareTarget("message");
                scheduleClose();
                uploadShareRecord();
                break;
        }
    }

    /**
     * Reports the share of this bean's id; no result callback is given.
     */
    private void uploadShareRecord() {
        if (lifeBean != null) {
            new TodayVideoApi().sharePost(lifeBean.id, null);
        }
    }

    /**
     * Closes through message 4 after 100 ms, so the close happens after the current share call has
     * returned.
     */
    private void scheduleClose() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(4, 100);
        }
    }

    /**
     * Only the page currently selected is saved. The activity may already be finishing if it was
     * closed while the permission was being asked.
     */
    private void saveScreenshot() {
        if (isFinishing() || mShareGalleryViewpager == null)
            return;
        int currentPosition = mShareGalleryViewpager.getCurrentItem();
        // Reads the slot rather than currentBitmap; it is null only if the banner never loaded.
        final Bitmap bitmap = pageBitmaps[currentPosition];
        if (bitmap == null) {
            handler.sendEmptyMessage(2);
            return;
        }
        savingBitmap = bitmap;
        AdEventLogger.logEventDetailed("click", -101L, 10, 0, "", "");
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Prefers DCIM/Camera; if it is missing and cannot be created, falls back to
                    // Pictures, which is created if needed.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    String save_path = "";
                    if (!dir.exists()) {
                        boolean mkdir = dir.mkdirs();
                        if (mkdir) {
                            save_path = dir.getAbsolutePath();
                        } else {
                            File pic_file = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                            if (!pic_file.exists()) {
                                pic_file.mkdirs();
                            }
                            save_path = pic_file.getAbsolutePath();
                        }
                    } else {
                        save_path = dir.getAbsolutePath();
                    }
                    String fileName = ViewUtils.saveBitmap(save_path, bitmap);
                    // The media scanner broadcast lets gallery apps list the new file; an empty
                    // name skips it, yet the saved toast below is still posted.
                    if (!TextUtils.isEmpty(fileName)) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the save shows the failure toast instead.
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    private void shareTo(final String channel) {
        if (currentBitmap == null)
            return;
        shareDialog.setShareContent("", shareText, shotPath, "");
        // Writes currentBitmap as a JPEG at quality 50 and shares only once the file is saved; the
        // record upload below does not wait for that.
        ScreenshotHelper.saveJpeg(currentBitmap, shotPath, 50, new ScreenshotHelper.SaveCallback() {
            @Override
            public void onSaved(File outFile) {
                ShareDialog.shareController.shareTo(channel);
                scheduleClose();
            }
        });
        uploadShareRecord();
    }

    private void renderPage(int page) {
        // Stops the chain after the last template.
        if (page >= pageBitmaps.length)
            return;
        mViewContain.setVisibility(View.VISIBLE);
        View root = null;
        int layoutId = layoutIds[page];
        // Clears the previous template so each capture contains only one.
        mViewContain.removeAllViews();
        switch (layoutId) {
            case R.layout.life_timemain_style_02://带时间日期
                // View.inflate with a parent attaches the layout and returns that parent, so root
                // is mViewContain and the binders search inside it.
                root = View.inflate(this, R.layout.life_timemain_style_02, mViewContain);
                bindDetailTemplate(root, lifeBean);
                break;
            case R.layout.life_timemain_style_03:
                root = View.inflate(this, R.layout.life_timemain_style_03, mViewContain);
                bindLunarTemplate(root, lifeBean);
                break;
            case R.layout.life_timemain_style_04:
                root = View.inflate(this, R.layout.life_timemain_style_04, mViewContain);
                bindExtendedTemplate(root, lifeBean);
                break;
            case R.layout.life_timemain_style_05:
                root = View.inflate(this, R.layout.life_timemain_style_05, mViewContain);
                bindCompactTemplate(root, lifeBean);
                break;
        }
        final int capturePage = page;
        // The listener removes itself on its first call, so each page is captured once, after its
        // layout has been done.
        mViewContain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewContain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.obtainMessage(1, Integer.valueOf(capturePage)).sendToTarget();
            }
        });
    }


    /**
     * Pages read pageBitmaps when they are created, so new captures show only after the pages are
     * rebuilt.
     */
    public class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageBitmaps.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without a parent and then added with MATCH_PARENT size, so each page fills
            // the pager.
            View root = View.inflate(container.getContext(), R.layout.share_item_gallery_layout, null);
            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = root.findViewById(R.id.iv_share_pic);
            Bitmap bitmap = pageBitmaps[position];
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.alc_timemain_widget_defaut_image);
            } else {
                imageView.setImageBitmap(bitmap);
            }
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so resetting the adapter recreates all of them.
            return POSITION_NONE;
        }

    }

    class PageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // More than one page to the left, the page stays at the minimum scale and alpha.
            if (position < -1) { // 不再移动，设置成最小比例
                PageTransformUtils.setScaleX(view, 0.96f);
                PageTransformUtils.setScaleY(view, 0.96f);
                PageTransformUtils.setAlpha(view, 0.8f);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = 0.96f;
                // Scale runs from 1.0 at the centre to 0.96 at one page away, e.g. position 0.5
                // gives 0.96 + 0.5 × 0.04 = 0.98.
                float scale = scaleFactor + (1f - Math.abs(position)) * (1f - scaleFactor);
                float dis = 0f;
                float disFraction = 1f;
                PageTransformUtils.setScaleX(view, scale);
                if (position > 0) {
                    // With dis 0 and disFraction 1, pages to the right shift by -2 × scale and
                    // pages to the left by +2 × scale, e.g. -1.96 at scale 0.98.
                    PageTransformUtils.setTranslationX(view, dis * disFraction * 2 - scale * disFraction * 2);
                } else if (position < 0) {
                    PageTransformUtils.setTranslationX(view, scale * disFraction * 2 - dis * disFraction * 2);
                }
                PageTransformUtils.setScaleY(view, scale);
                //透明度渐变
                float alphaScaleFactor = 0.8f;
                // Alpha runs from 1.0 at the centre to 0.8 at one page away, e.g. position 0.5
                // gives 0.9.
                float alpha = 0.8f + (1 - Math.abs(position)) * (1 - alphaScaleFactor);
                PageTransformUtils.setAlpha(view, alpha);
            } else { // (1,+Infinity]
                // More than one page to the right, the same minimum scale and alpha as on the far
                // left.
                PageTransformUtils.setScaleX(view, 0.96f);
                PageTransformUtils.setScaleY(view, 0.96f);
                PageTransformUtils.setAlpha(view, 0.8f);
            }
        }
    }
}
