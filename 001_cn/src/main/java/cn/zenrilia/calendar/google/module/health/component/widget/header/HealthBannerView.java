/*
 * Builds the health page's header: a paging banner of AdDexBean items over a full-width background
 * image whose height includes the status bar. The constructor sizes the views, captures today's
 * date with its almanac and lunar text, and wires the banner's item binder, page listener and
 * click handler. Nothing is shown until setHealthBanner supplies a non-empty list, which is stored
 * once and guarded by bannerLoaded. Each page selection swaps the background to that item's icon
 * and logs a view event, and each click opens a screen chosen by actionType and logs a click.
 * stopBanner and refreshAutoPlay let the host pause or resume paging.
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

public class HealthBannerView extends LinearLayout {
    private Context mContext;

    @BindView(R.id.health_ad_layout)
    ETADLayout mHealthAdLayout;
    /**
     * Items from the first non-empty setHealthBanner call. It stays null until then, which is why
     * the page listener and refreshAutoPlay check it for null.
     */
    private List<AdDexBean> banners;
    /**
     * Set to true at the end of setHealthBanner and never reset, so later non-empty lists are
     * ignored. It also decides whether view logging applies the isMostlyHidden check.
     */
    private boolean bannerLoaded;
    /**
     * Today's date, read once in the constructor, with a 1-based month. Every issue-type page
     * shows these values, so they stay fixed for the life of the view.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Date text for the almanac label, computed once from year, month and day.
     */
    private String almanacText;
    /**
     * Lunar month name followed by lunar day name. It stays null if the conversion in the
     * constructor throws.
     */
    private String lunarDateText;
    /**
     * Header background behind the banner, and its image follows the selected page. The item
     * layout has its own view with the same id, which bindBannerItem looks up on each item view
     * instead.
     */
    @BindView(R.id.health_bg_img)
    ImageView mHealthBgImg;
    @BindView(R.id.health_banner_view)
    WeBanner mHealthBannerView;

    @BindView(R.id.health_cover_img)
    View mHealthCoverImg;

    public HealthBannerView(Context context) {
        this(context, null);
    }

    public HealthBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_health_banner, this, true);
        ButterKnife.bind(this, view);

        // Pushes the banner below the status bar by the status bar height plus the fixed
        // top-margin dimension. The casts assume that the parent in view_health_banner is a
        // RelativeLayout.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) mHealthBannerView.getLayoutParams();
        bannerParams.topMargin = ScreenUtils.getStatusBarHeight(mContext) + mContext.getResources().getDimensionPixelSize(R.dimen.health_head_banner_top_margin);
        mHealthBannerView.setLayoutParams(bannerParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHealthBgImg.getLayoutParams();
        // The background and the cover get the same height, status bar plus head_bg_height, so the
        // cover lies exactly over the background.
        params.height = ScreenUtils.getStatusBarHeight(mContext) + mContext.getResources().getDimensionPixelSize(R.dimen.head_bg_height);
        mHealthBgImg.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsCover = (RelativeLayout.LayoutParams) mHealthCoverImg.getLayoutParams();
        paramsCover.height = ScreenUtils.getStatusBarHeight(mContext) + mContext.getResources().getDimensionPixelSize(R.dimen.head_bg_height);
        mHealthCoverImg.setLayoutParams(paramsCover);

        mHealthBannerView.setVisibleAutoPlay(false);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March gives 2 and is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        almanacText = ViewUtils.formatDate(year, month, day, 1);

        try {
            long[] nongLiDate = new CnNongLiManager().calGongliToNongli(year, month, day);
            // Index 1 of the result is used as the lunar month and index 2 as the lunar day. Both
            // are treated as counting from 1, hence the minus one when indexing the name tables.
            lunarDateText = CnNongLiManager.lunarMonth[(int) nongLiDate[1] - 1] + CnNongLiManager.lunarDate[(int) nongLiDate[2] - 1];
        } catch (Exception e) {
            // Any failure, such as an index outside a name table, is only logged. lunarDateText
            // then stays null and the header still builds.
            Logger.e(e.getMessage());
        }

        mHealthBannerView.setPageTransformer(Transformer.Default);
        mHealthBannerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mHealthBannerView.setIsClipChildrenMode(true);

        // The banner calls back here to fill each page, and bindBannerItem receives the item as
        // Object and casts it.
        mHealthBannerView.setAdapter((banner, item, itemView, position) -> bindBannerItem(banner, item, itemView, position));

        mHealthBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Ignores positions outside the stored list, including callbacks that arrive
                // before setHealthBanner has stored any items.
                if (banners != null && !banners.isEmpty() && position >= 0 && position < banners.size()) {
                    AdDexBean bean = banners.get(position);
                    // Keeps the header background in step with the page by loading the selected
                    // item's iconUrl into mHealthBgImg.
                    ImageLoaderHolder.getInstance().displayAuto(mContext, mHealthBgImg, bean.iconUrl, ImageLoader.LoadOptions.forError());
                    // Once the banner is loaded, only count a view while the header is mostly on screen
                    if (bannerLoaded) {
                        if (!isMostlyHidden()) {
                            AdEventLogger.logEventWithArgs("view", -118L, 68, (AdEventLogger.toJsonString("content", bean.postIdValue)));
                        }
                    } else {
                        // Before bannerLoaded is set (for example, a selection fired while
                        // setData runs), the view is counted without the visibility check.
                        AdEventLogger.logEventWithArgs("view", -118L, 68, (AdEventLogger.toJsonString("content", bean.postIdValue)));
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

        mHealthBannerView.setOnItemClickListener((banner, item, itemView, position) -> onBannerItemClick(banner, item, itemView, position));
    }

    /**
     * Fills one page with a title, cover image, a play icon for albums and a type label. For any
     * type other than album or article it also fills the date block from the constructor's date
     * fields.
     */
    private void bindBannerItem(WeBanner banner, Object item, View itemView, int position) {
        try {
            AdDexBean bean = (AdDexBean) item;

            ImageView mIvPic = itemView.findViewById(R.id.health_bg_img);
            ImageView mPlayImg = itemView.findViewById(R.id.health_playImg);
            TextView mTvTitle = itemView.findViewById(R.id.health_title);
            TextView mTvType = itemView.findViewById(R.id.health_tv_type);
            TextView mTvDate = itemView.findViewById(R.id.health_tv_date);
            mTvDate.setTypeface(FontProvider.getDinAlternateBold(mContext));
            TextView mTvDay = itemView.findViewById(R.id.health_tv_day);
            mTvDay.setTypeface(FontProvider.getDinAlternateBold(mContext));
            TextView mTvAlmanac = itemView.findViewById(R.id.health_tv_almanac);
            TextView mTvLunarCalendar = itemView.findViewById(R.id.health_tv_lunar_calendar);
            View mLineView = itemView.findViewById(R.id.health_line);
            LinearLayout mDateLayout = itemView.findViewById(R.id.health_banner_date_layout);

            // health_cal items show their title, and every other type shows desc.
            mTvTitle.setText(StringUtils.equalsContent(bean.actionType, "health_cal") ? bean.title : bean.desc);

            ImageLoaderHolder.getInstance().displayAuto(mContext, mIvPic, bean.iconUrl, ImageLoader.LoadOptions.forError());
            mPlayImg.setVisibility(StringUtils.equalsContent(bean.actionType, "album") ? View.VISIBLE : View.GONE);

            // album and article hide the divider and the date block. Any other actionType falls
            // into the issue branch and shows today's month, day, almanac and lunar text.
            if (StringUtils.equalsContent(bean.actionType, "album")) {
                mTvType.setText(R.string.health_banner_album);
                mLineView.setVisibility(View.GONE);
                mDateLayout.setVisibility(View.GONE);
            } else if (StringUtils.equalsContent(bean.actionType, "article")) {
                mTvType.setText(R.string.health_banner_article);
                mLineView.setVisibility(View.GONE);
                mDateLayout.setVisibility(View.GONE);
            } else {
                mTvType.setText(R.string.health_banner_issue);
                mLineView.setVisibility(View.VISIBLE);
                mDateLayout.setVisibility(View.VISIBLE);
                mTvDate.setText(mContext.getString(R.string.health_issue, String.valueOf(year), StringUtils.padTwo(month)));
                mTvDay.setText(String.valueOf(day));
                mTvAlmanac.setText(almanacText);
                mTvLunarCalendar.setText(lunarDateText);
            }
        } catch (Exception e) {
            // Any exception, such as an item that is not an AdDexBean or an id missing from the
            // item layout, is logged and leaves the page partly filled.
            Logger.e(e.getMessage());
        }
    }

    /**
     * Albums open TodayMainDetailActivity with postId, articles open LifeDetailsActivity with the
     * post id as text, and health_cal opens HealthCalendarActivity with postIdValue. Other types
     * open nothing but are still logged.
     */
    private void onBannerItemClick(WeBanner banner, Object item, View itemView, int position) {
        try {
            AdDexBean bean = (AdDexBean) item;
            if (StringUtils.equalsContent(bean.actionType, "album")) {
                Intent intent = new Intent(mContext, TodayMainDetailActivity.class);
                intent.putExtra("postId", bean.postId);
                intent.putExtra("extra_play_source", "scheme");
                mContext.startActivity(intent);
            } else if (StringUtils.equalsContent(bean.actionType, "article")) {
                LifeDetailsActivity.startWithTid(mContext, String.valueOf(bean.postId), "health");
            } else if (StringUtils.equalsContent(bean.actionType, "health_cal")) {
                HealthCalendarActivity.start(mContext, bean.postIdValue);
            }
            // The click is logged after routing, so an exception while starting a screen skips the
            // log.
            AdEventLogger.logEventWithArgs("click", -118L, 68, (AdEventLogger.toJsonString("content", bean.postIdValue)));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void stopBanner() {
        // The null check covers the field being cleared by the binding's unbind.
        if (mHealthBannerView != null)
            mHealthBannerView.stopAutoPlay();
    }

    /**
     * Returns true when this view is not shown or less than half of it is visible on screen.
     */
    public boolean isMostlyHidden() {
        if (this.getVisibility() != View.VISIBLE) {
            return true;
        }
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen.
        if (!this.getGlobalVisibleRect(r)) {
            return true;
        }
        // Example: a 1080 x 600 view has area 648000, so half is 324000. If only 1080 x 250 shows,
        // 270000 is below that and the view counts as mostly hidden.
        return r.width() * r.height() < (this.getMeasuredHeight() * this.getMeasuredWidth()) / 2;
    }

    public void refreshAutoPlay() {
        // Does nothing before setHealthBanner has stored a list. A single item stays still, and
        // two or more page automatically.
        if (mHealthBannerView != null && banners != null) {
            if (banners.size() > 1)
                mHealthBannerView.startAutoPlay();
            else
                mHealthBannerView.stopAutoPlay();
        }
    }

    /**
     * Shows the banner only on the first non-empty call. Null or empty input hides the view every
     * time but clears neither bannerLoaded nor the stored list, so a later non-empty call still
     * returns early and the view stays hidden.
     */
    public void setHealthBanner(ArrayList<AdDexBean> ads) {
        if (ads == null || ads.isEmpty()) {
            setVisibility(GONE);
        } else {
            if (bannerLoaded)
                return;

            this.banners = ads;
            mHealthBannerView.setIsClipChildrenMode(true);
            mHealthBannerView.setVisibleAutoPlay(false);
            mHealthBannerView.setData(R.layout.view_health_banner_item, banners);

            if (ads.size() > 1)
                mHealthBannerView.startAutoPlay();
            else
                mHealthBannerView.stopAutoPlay();

            // Only a single-item banner hands its post id to mHealthAdLayout, and with several
            // items the ad info is not set here.
            if (banners.size() == 1) {
                mHealthAdLayout.setAdInfo(-118L, 68, 0, AdEventLogger.toJsonString("content", banners.get(0).postIdValue));
            }

            setVisibility(VISIBLE);
            // Set last so that selections fired by setData above still see the unloaded state.
            bannerLoaded = true;
        }
    }
}
