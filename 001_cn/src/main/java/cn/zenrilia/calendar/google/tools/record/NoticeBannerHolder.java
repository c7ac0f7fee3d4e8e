/*
 * Builds a swipeable banner that mixes ad pages with countdown cards for upcoming notices, taken
 * from a list of AdDexBean items. showItems inflates one page per item, starts image loads, fills
 * the countdowns and rebuilds the dot indicator. The listener installed in initViews then reacts
 * to each page change by moving the selected dot, swapping the blurred background and loading that
 * page's ad data into adLayout. On wide screens, originalBitmaps and blurCache hold one slot per
 * page, so updateBackground can blur a page image once and reuse it. recycleBitmaps drops both
 * arrays before each new list, and refresh re-runs sizing and showItems with the last list.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETBannerView;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.BitmapUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notice.NoticeCountDownView;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Owns one inflated banner view and the list it shows; callers supply data through setItems and
 * control scrolling with startBanner and stopBanner.
 */
public class NoticeBannerHolder {

    private Activity activity;
    private View rootView;
    private ETADLayout adLayout;
    private LinearLayout indicatorLayout;
    private ETBannerView bannerView;
    private ImageView backgroundView;

    /**
     * Last non-empty list shown; a null or empty list hides the layout but leaves the previous
     * list here, and listener callbacks return early while this is still null.
     */
    private ArrayList<AdDexBean> items;
    private ETBannerView.IndicatorListener indicatorListener;

    private Bitmap[] originalBitmaps;  // 原始图片
    private Bitmap[] blurCache;        // 模糊图片缓存（与 originalBitmaps 一一对应）

    public NoticeBannerHolder(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_notice_banner, null);
        adLayout = rootView.findViewById(R.id.rl_ad);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
        bannerView = (ETBannerView) rootView.findViewById(R.id.ad_view);
        backgroundView = (ImageView) rootView.findViewById(R.id.img_background);

        // Must run after the view lookups above, because it reads the layout params of adLayout
        // and backgroundView.
        updateLayoutSize();
        bannerView.setADLongTime(5000);

        indicatorListener = new ETBannerView.IndicatorListener() {
            @Override
            public void onPageChanged(int position) {
                // Page events can arrive before showItems has stored any list.
                if (items == null) {
                    return;
                }
                // Runs before the bounds check; position indexes blurCache and originalBitmaps,
                // which are created with one slot per item.
                updateBackground(position);

                int size = items.size();
                if (position>=size) {
                    return;
                }
                // Marks one dot as selected and the rest as normal. The loop stops at the first
                // missing child, which always happens with a single item, since showItems adds no
                // dots then.
                for (int i = 0; i < size; i++) {
                    ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                    if (imageView == null) {
                        return;
                    }
                    if (i == position) {
                        imageView.setImageResource(R.drawable.bg_ad_indicate_selected);
                    } else {
                        imageView.setImageResource(R.drawable.bg_ad_indicate_normal);
                    }
                }

                // Notice pages carry no ad data, so adLayout keeps the ad that was set last.
                if (items.get(position).isNotice) {
                    return;
                }

                adLayout.setAdBase(items.get(position).id, 22, items.get(position).anchorFlag);

                // The tracking position is 1-based, so page index 2 gives "-1.1.3".
                adLayout.setTongjiInfo("", "-1.1." + (position + 1), "");

                //设置第三方链接数据
                adLayout.setThirdUrls(items.get(position).viewOther, items.get(position).clickOther);

                // Re-applies the ad view sizing now that a new ad base is set.
                adjustAdLayout();
            }

            @Override
            public void onPageClicked(int position) {
                if (items == null || position >= items.size()) {
                    return;
                }
                // Before opening the detail screen, the next occurrence date is copied into the
                // selected fields, so the detail shows that occurrence.
                if (items.get(position).isNotice) {
                    EcalendarNoticeLightBean bean = items.get(position).noticeLight;
                    if (bean == null) return;
                    bean.selectedYear = bean.nextYear;
                    bean.selectedMonth = bean.nextMonth;
                    bean.selectedDay = bean.nextDay;
                    new CalendarItemActions(activity).showDetail(bean);
                } else {
                    adLayout.launch(items.get(position));
                }
            }
        };
        bannerView.setIndicatorListener(indicatorListener);
    }

    /**
     * Clears the background and drops the old bitmap caches first, so a blurred image from the
     * previous list is never shown against the new pages.
     */
    private void showItems(ArrayList<AdDexBean> items) {
        backgroundView.setImageResource(0);
        recycleBitmaps();
        // Hides the ad area for an empty list; the items field is not overwritten in this case.
        if (items == null || items.size() == 0) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        this.items = items;
        int size = items.size();
        if (size > 0) {
            View[] views = new View[size];

            // Caches exist only on wide screens. Otherwise both arrays stay null after
            // recycleBitmaps, so updateBackground finds nothing and clears the background.
            if (ApkInstaller.isWideScreen()) {
                blurCache = new Bitmap[size];
                originalBitmaps = new Bitmap[size];
            }

            for (int i  = 0; i < size; i++) {
                AdDexBean bean = items.get(i);
                // Effectively final copy of i, captured by the load callback and used for the
                // array writes below.
                int position = i;

                if (!bean.isNotice) {
                    views[position] = LayoutInflater.from(activity).inflate(R.layout.view_homenews_ad, null);
                    ETNetworkImageView imageView = views[position].findViewById(R.id.img_background);
                    TextView textView = views[position].findViewById(R.id.tv_title);

                    // A successful load stores the page bitmap in its slot when caches exist;
                    // onError leaves the slot null, so that page gets no blurred background.
                    imageView.loadUrlWithCallback(bean.iconUrl, -1, new ETNetImageView.LoadCallback() {
                        @Override
                        public void onSuccess(ETNetImageView view) {
                            if (originalBitmaps != null) {
                                originalBitmaps[position] = view.getImageBitmap();
                            }
                        }

                        @Override
                        public void onError(ETNetImageView view, String imgUrl) {
                        }
                    });

                    if (TextUtils.isEmpty(bean.title)) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("" + bean.title);
                    }
                } else {
                    // A notice page uses the fixed ic_reminders_bg drawable as its blur source,
                    // decoded separately for each notice page.
                    views[position] = LayoutInflater.from(activity).inflate(R.layout.view_homenews_notice, null);

                    if (originalBitmaps != null) {
                        Bitmap originalBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_reminders_bg);
                        originalBitmaps[position] = originalBitmap;
                    }

                    NoticeCountDownView countDownView = views[position].findViewById(R.id.remind_count_down_view);
                    if (bean.noticeLight != null) {
                        Calendar calendar = Calendar.getInstance();
                        if (bean.noticeLight.calendarType == 1) {
                            // Calendar months are 0-based, so the 1-based month in nextMonth is
                            // reduced by 1, and seconds are zeroed.
                            calendar.set(bean.noticeLight.nextYear, bean.noticeLight.nextMonth - 1, bean.noticeLight.nextDay, bean.noticeLight.startHour2, bean.noticeLight.startMinute2, 0);
                        } else {
                            // Other calendar types go through nongliToGongli. The code treats the
                            // returned array as year, 1-based month and day, and subtracts 1 from
                            // the month the same way as above.
                            CnNongLiManager mCnc = new CnNongLiManager();
                            long[] solar = mCnc.nongliToGongli(bean.noticeLight.nextYear, bean.noticeLight.nextMonth, bean.noticeLight.nextDay, false);
                            calendar.set((int) solar[0], (int) solar[1] - 1, (int) solar[2], bean.noticeLight.startHour2, bean.noticeLight.startMinute2, 0);
                        }
                        String text = "";
                        // A years suffix is added only for these two subCatId values and only when
                        // startYear is set; nextYear minus startYear, for example 12, is passed to
                        // getYearsText.
                        if (bean.noticeLight.subCatId == 1003) {
                            if (bean.noticeLight.startYear != 0) {
                                text = ViewUtils.getYearsText(bean.noticeLight.nextYear - bean.noticeLight.startYear, bean.noticeLight.subCatId);
                            }
                        } else if (bean.noticeLight.subCatId == 1004) {
                            if (bean.noticeLight.startYear != 0) {
                                text = ViewUtils.getYearsText(bean.noticeLight.nextYear - bean.noticeLight.startYear, bean.noticeLight.subCatId);
                            }
                        } else if (bean.noticeLight.subCatId == 5019) {
                            text = "起飞";
                        }
                        // The title is the event_notice string, a space, the notice title, then
                        // any suffix; the countdown target is the computed time in milliseconds.
                        countDownView.setTitle(activity.getResources().getString(R.string.event_notice) + " " + bean.noticeLight.title + text);
                        countDownView.setTime(calendar.getTimeInMillis());
                    } else {
                        // Without noticeLight the card gets only the generic title and no target
                        // time.
                        countDownView.setTitle(activity.getResources().getString(R.string.event_notice));
                    }
                }
            }
            bannerView.setVisibility(View.VISIBLE);
            // Every page view is built before the array goes to the banner, which receives them in
            // list order.
            bannerView.setADCustomView(views);

            // Page 0 gets its ad data set here directly. adjustAdLayout is posted to rootView with
            // a 100 ms delay rather than run inline, so it runs from the UI queue after showItems
            // has returned.
            if (size > 0) {
                if (!items.get(0).isNotice) {
                    adLayout.setAdBase(items.get(0).id, 22, items.get(0).anchorFlag);

                    adLayout.setTongjiInfo("", "-1.1.1", "");

                    adLayout.setThirdUrls(items.get(0).viewOther, items.get(0).clickOther);

                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustAdLayout();
                        }
                    }, 100);
                }
            }

            // Dots are rebuilt on every call; a single page gets no dots, and the first dot starts
            // out selected to match page 0.
            indicatorLayout.removeAllViews();
            if (size > 1) {
                // 2dp of padding on each side gives 4dp between neighbouring dots.
                int padding = ViewUtils.dip2px(ApplicationManager.appContext, 2.0f);

                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(activity);
                    if (i == 0) {
                        imageView.setImageResource(R.drawable.bg_ad_indicate_selected);
                    } else {
                        imageView.setImageResource(R.drawable.bg_ad_indicate_normal);
                    }
                    imageView.setPadding(padding, 0, padding, 0);
                    indicatorLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * Prefers a live cached blur for the page. Otherwise it blurs the original with radius 10 and
     * caches the result. A failed blur is logged, and the background is then cleared.
     */
    private void updateBackground(int position) {
        Bitmap bitmap = null;

        if (blurCache != null
                && blurCache[position] != null
                && !blurCache[position].isRecycled()) {
            bitmap = blurCache[position];
        } else if (originalBitmaps != null
                && originalBitmaps[position] != null
                && !originalBitmaps[position].isRecycled()) {
            try {
                bitmap = BitmapUtils.blurBitmap(originalBitmaps[position], 10, false);
                // blurCache is non-null here whenever originalBitmaps is, because showItems
                // allocates both together.
                blurCache[position] = bitmap; // 缓存起来
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            // The bg_popup_mask colour filter is applied over the blurred image.
            backgroundView.setColorFilter(ContextCompat.getColor(activity, R.color.bg_popup_mask));
            backgroundView.setImageBitmap(bitmap);
        } else {
            backgroundView.setImageResource(0);
        }
    }

    /**
     * Only the blurred copies are recycled; the originals come from the image views or from
     * decoded resources and are only dereferenced.
     */
    private void recycleBitmaps() {
        if (blurCache != null) {
            for (Bitmap blurred : blurCache) {
                if (blurred != null && !blurred.isRecycled()) {
                    blurred.recycle();
                }
            }
        }
        originalBitmaps = null;
        blurCache = null;
    }

    public View getView() {
        return rootView;
    }

    /**
     * Posted to adLayout so it runs on the UI thread. It re-applies the sizes, rebuilds the pages
     * from the current list, then replays a page change for the current screen so the dots,
     * background and ad data match it.
     */
    public void refresh() {
        if (adLayout != null) {
            adLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateLayoutSize();
                    setItems(items);
                    if (indicatorListener != null) {
                        indicatorListener.onPageChanged(bannerView.getmCurrentScreen());
                    }
                }
            });
        }
    }

    /**
     * Only FrameLayout params are changed. Wide screen: height is maxCount/5, so 1000 gives 200,
     * and width is 200*67/16 = 837. Otherwise width is minCount minus e14, and height is
     * width*16/67, so 670 gives 160. The background copies only the height.
     */
    public void updateLayoutSize() {
        if (adLayout != null) {
            ViewGroup.LayoutParams params = adLayout.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
                if (ApkInstaller.isWideScreen()) {
                    int height = StoragePaths.maxCount / 5;
                    lp.height = height;
                    lp.width = height * 67 / 16;
                    backgroundParams.height = height;
                } else {
                    lp.width = StoragePaths.minCount - activity.getResources().getDimensionPixelSize(R.dimen.e14);
                    backgroundParams.height = lp.height = lp.width * 16 / 67;
                }
                lp.gravity = Gravity.CENTER;
            }
        }
    }

    public void setItems(ArrayList<AdDexBean> items) {
        showItems(items);
    }

    /**
     * Hides or shows the ad area and the blurred background together.
     */
    public void setShown(boolean shown) {
        adLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
        backgroundView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Hands both containers to the banner view.
     */
    public void bindScrollView(ViewGroup rootScrollView, ListView scrollView) {
        bannerView.setParentViews(rootScrollView, scrollView);
    }

    public void startBanner() {
        bannerView.startAutoScroll();
    }

    /**
     * Target height is the status bar height plus 46dp, and the width is maxCount; any exception
     * from the ad helper is logged and ignored.
     */
    public void adjustAdLayout() {
        try {
            int height = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 38 + 8);
            int width = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(adLayout, height, width);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the banner's automatic scrolling.
     */
    public void stopBanner() {
        bannerView.stopAutoScroll();
    }

}
