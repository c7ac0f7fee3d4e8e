/*
 * Renders the health header banner: a paging WeBanner of AdDexBean items over a background image
 * that follows the selected page, with today's Gregorian and lunar dates shown on calendar-type
 * pages. The constructor sizes the banner and the backgrounds around the status bar and toolbar,
 * and computes the date strings once. It also installs the item binder, the page listener and the
 * click router. setHealthBanner supplies the data a single time; updateAutoPlay and stopBanner
 * control paging afterwards. Item clicks open an album, article or health calendar screen
 * depending on actionType, and every click is logged.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import app.core.log.Logger;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.baselib.banner.transformer.Transformer;
import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.health.ui.HealthCalendarActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthBannerSingleView extends LinearLayout {

    /**
     * Fields are filled by HealthBannerSingleView_ViewBinding and cleared on unbind, hence the
     * null checks in stopBanner and updateAutoPlay.
     */
    @BindView(R.id.wb_health_banner)
    WeBanner mHealthBannerView;

    @BindView(R.id.etadlayout_us)
    ETADLayout mHealthAdLayout;
    @BindView(R.id.iv_health_bg)
    ImageView mHealthBgImg;
    @BindView(R.id.view_health_bg)
    View mHealthCoverImg;

    private Context context;

    /**
     * Null until setHealthBanner succeeds; read by the page listener and by updateAutoPlay.
     */
    private List<AdDexBean> bannerList;

    // 设置标识
    private boolean bannerLoaded;

    // 公历时间
    private int year;
    /**
     * Stored 1-based, so January is 1.
     */
    private int month;
    private int day;
    /**
     * Fixed at construction time; a later day is not picked up unless the view is rebuilt.
     */
    private String dateText;
    // 农历时间
    private String lunarDate;


    public HealthBannerSingleView(Context context) {
        this(context, null);
    }

    public HealthBannerSingleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthBannerSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.cal_google_health_layout_header_single_banner_view,
                this, true));

        // These casts require each view to sit directly in a RelativeLayout in the inflated
        // layout; otherwise construction throws ClassCastException.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mHealthBannerView.getLayoutParams();
        // The top margin is the status bar height plus the toolbar height; for example, a 72px
        // status bar and a 168px toolbar give a 240px margin.
        layoutParam.topMargin = ScreenUtils.getStatusBarHeight(this.context) + context.getResources().getDimensionPixelSize(R.dimen.common_toolbar_height);
        mHealthBannerView.setLayoutParams(layoutParam);
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams) mHealthBgImg.getLayoutParams();
        // The background and the cover get the same height, status bar plus dimens_295dp, so the
        // cover exactly overlays the background.
        bgParam.height = ScreenUtils.getStatusBarHeight(this.context) + context.getResources().getDimensionPixelSize(R.dimen.dimens_295dp);
        mHealthBgImg.setLayoutParams(bgParam);
        RelativeLayout.LayoutParams bgParam2 = (RelativeLayout.LayoutParams) mHealthCoverImg.getLayoutParams();
        bgParam2.height = ScreenUtils.getStatusBarHeight(this.context) + context.getResources().getDimensionPixelSize(R.dimen.dimens_295dp);
        mHealthCoverImg.setLayoutParams(bgParam2);

        mHealthBannerView.setVisibleAutoPlay(false);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        dateText = ViewUtils.formatDate(year, month, day, 1);
        try {
            CnNongLiManager lunar = new CnNongLiManager();
            long[] detail = lunar.calGongliToNongli(year, month, day);
            // detail[1] and detail[2] index the lunar month and day name tables 1-based, hence the
            // -1. If anything here fails, lunarDate stays unset.
            lunarDate = CnNongLiManager.lunarMonth[(int) detail[1] - 1] + CnNongLiManager.lunarDate[(int) detail[2] - 1];
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        mHealthBannerView.setPageTransformer(Transformer.Default); // 设置切换效果
        mHealthBannerView.setOverScrollMode(OVER_SCROLL_NEVER);// 设置不能滑出边界
        mHealthBannerView.setIsClipChildrenMode(true);
        mHealthBannerView.setAdapter((banner, model, view, position) -> {
            bindBannerItem(banner, model, view, position);
        });
        mHealthBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside bannerList are ignored.
                if (bannerList != null && !bannerList.isEmpty() && position >= 0 && position < bannerList.size()) {
                    AdDexBean bean = bannerList.get(position);
                    // The header background switches to the selected item's icon.
                    ImageLoaderHolder.getInstance().displayAuto(context, mHealthBgImg, bean.iconUrl, ImageLoader.LoadOptions.forError());
                    // Until bannerLoaded is set, every selection logs a view. After that, a view
                    // is logged only when at least half of this header is on screen.
                    if (bannerLoaded) {
                        if (!isLessThanHalfVisible()) {
                            AdEventLogger.logEventWithArgs("view", -118, 68, AdEventLogger.toJsonString("content", bean.postIdValue));
                        }
                    } else {
                        AdEventLogger.logEventWithArgs("view", -118, 68, AdEventLogger.toJsonString("content", bean.postIdValue));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mHealthBannerView.setOnItemClickListener((banner, model, view, position) -> {
            onBannerItemClick(banner, model, view, position);
        });
    }

    /**
     * Runs for each page view. A failed cast or a missing child id is logged and leaves that page
     * partly bound.
     */
    private void bindBannerItem(WeBanner banner, Object model, View view, int position) {
        try {
            AdDexBean bean = (AdDexBean) model;
            ImageView mHealthBgImg = view.findViewById(R.id.iv_health_bg);
            ImageView mAlbumIconImg = view.findViewById(R.id.iv_album_icon);
            TextView mTitleTxt = view.findViewById(R.id.tv_us_text);
            TextView mAdDetailTxt = view.findViewById(R.id.tv_ad_detail_txt);
            TextView mCalendarTxt = view.findViewById(R.id.tv_health_cal_txt);
            mCalendarTxt.setTypeface(FontProvider.getDinAlternateBold(context));
            TextView mDayTxt = view.findViewById(R.id.tv_health_day_txt);
            mDayTxt.setTypeface(FontProvider.getDinAlternateBold(context));
            TextView mDataTxt = view.findViewById(R.id.tv_health_date_txt);
            TextView mLunerTxt = view.findViewById(R.id.tv_health_lunar_txt);
            View mLine = view.findViewById(R.id.view_health_line);
            LinearLayout mHealthCalLayout = view.findViewById(R.id.ll_health_cal_layout);

            // health_cal items show calendarTitle; every other type shows title.
            mTitleTxt.setText(StringUtils.equalsContent(bean.actionType, "health_cal") ? bean.calendarTitle : bean.title);
            ImageLoaderHolder.getInstance().displayAuto(context, mHealthBgImg, bean.iconUrl, ImageLoader.LoadOptions.forError());
            mAlbumIconImg.setVisibility(StringUtils.equalsContent(bean.actionType, "album") ? VISIBLE : GONE);
            if (StringUtils.equalsContent(bean.actionType, "album")) {
                mAdDetailTxt.setText(R.string.key_view_health_detail);
                mLine.setVisibility(GONE);
                mHealthCalLayout.setVisibility(GONE);
            } else if (StringUtils.equalsContent(bean.actionType, "article")) {
                mAdDetailTxt.setText(R.string.key_view_health_article);
                mLine.setVisibility(GONE);
                mHealthCalLayout.setVisibility(GONE);
            } else {
                mAdDetailTxt.setText(R.string.text_health_calendar_tips3);
                mLine.setVisibility(VISIBLE);
                mHealthCalLayout.setVisibility(VISIBLE);
                mCalendarTxt.setText(context.getString(R.string.key_year_month, String.valueOf(year), StringUtils.padTwo(month)));
                mDayTxt.setText(String.valueOf(day));
                mDataTxt.setText(dateText);
                mLunerTxt.setText(lunarDate);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * An unrecognised actionType opens nothing, but the click is still logged below.
     */
    private void onBannerItemClick(WeBanner banner, Object model, View view, int position) {
        try {
            AdDexBean bean = (AdDexBean) model;
            if (StringUtils.equalsContent(bean.actionType, "album")) {
                Intent intent = new Intent(context, TodayMainDetailActivity.class);
                // Album pages receive postId and a fixed play source of "scheme".
                intent.putExtra("postId", bean.postId);
                intent.putExtra("extra_play_source", "scheme");
                context.startActivity(intent);
            } else if (StringUtils.equalsContent(bean.actionType, "article")) {
                LifeDetailsActivity.startWithTid(context, String.valueOf(bean.postId), "health");
            } else if (StringUtils.equalsContent(bean.actionType, "health_cal")) {
                HealthCalendarActivity.start(context, bean.postIdValue);
            }
            AdEventLogger.logEventWithArgs("click", -118, 68, AdEventLogger.toJsonString("content", bean.postIdValue));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void stopBanner() {
        if (mHealthBannerView != null) {
            mHealthBannerView.stopAutoPlay();
        }
    }


    /**
     * Compares the visible area with half the measured area. A 1080x600 view with a 1080x250
     * visible rect gives 270000 < 324000, so the result is true. Hidden views and views with no
     * visible part also count as less than half visible.
     */
    public boolean isLessThanHalfVisible() {
        if (getVisibility() != VISIBLE)//被隐藏
        {
            return true;
        }
        Rect rect = new Rect();
        final boolean visiblePart = getGlobalVisibleRect(rect);
        if (!visiblePart) {
            return true;
        }
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final boolean lessThanHalfVisible = (rect.width() * rect.height()) < (width * height / 2);

        return lessThanHalfVisible;
    }

    /**
     * Does nothing until setHealthBanner has stored a list; autoplay runs only when there are two
     * or more pages.
     */
    public void updateAutoPlay() {
        if (mHealthBannerView != null && bannerList != null) {
            if (bannerList.size() > 1) {
                mHealthBannerView.startAutoPlay();
            } else {
                mHealthBannerView.stopAutoPlay();
            }
        }
    }

    public void setHealthBanner(ArrayList<AdDexBean> list) {
        // A null or empty list hides the header, even if a banner was loaded earlier.
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // Once loaded, later calls with data are ignored, so the first non-empty list stays for
        // the life of the view.
        if (bannerLoaded) {
            return;
        }
        bannerList = list;
        mHealthBannerView.setIsClipChildrenMode(true);
        mHealthBannerView.setVisibleAutoPlay(false);
        mHealthBannerView.setData(R.layout.cal_google_health_layout_banner_item, bannerList);
        // Shows the first item's image before any page change fires.
        ImageLoaderHolder.getInstance().displayAuto(context, mHealthBgImg, bannerList.get(0).iconUrl, ImageLoader.LoadOptions.forError());
        if (list.size() > 1) {
            mHealthBannerView.startAutoPlay();
        } else {
            mHealthBannerView.stopAutoPlay();
        }
        // mHealthAdLayout is configured only for a single-item banner.
        if (bannerList.size() == 1) {
            mHealthAdLayout.setAdInfo(-118, 68, 0, AdEventLogger.toJsonString("content", bannerList.get(0).postIdValue));
        }
        setVisibility(VISIBLE);

        bannerLoaded = true;
    }
}
