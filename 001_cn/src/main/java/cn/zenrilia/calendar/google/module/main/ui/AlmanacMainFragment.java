/*
 * Shows the almanac for one date with a list of recommended videos below it. onCreateView inflates
 * and binds the layout once, caches the root view, and applies the date from the arguments. Each
 * time it runs, it asks the presenter for the almanac video and the video feed. The TodayView
 * callbacks showAlmanacVideo and showVideos pass results into the header and the list. showVideos
 * rebuilds the list with one VideoViewHolder per item, and each row opens a detail page and logs
 * the click when tapped. Both the scroll-idle callback and video delivery call
 * AdLayoutHelper.updateAllAdViews on the scroll view.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.presenter.AlmanacVideoPresenter;
import cn.zenrilia.calendar.google.mvp.fortune.view.TodayView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

public class AlmanacMainFragment extends BaseFragment<AlmanacVideoPresenter, TodayView> implements TodayView {
    @BindView(R.id.almanac_view)
    AlmanacView mHeaderView;
    @BindView(R.id.multiscroll_view)
    ObservableScrollView mScrollView;

    @BindView(R.id.video_layout)
    LinearLayout mVideoLayout;
    @BindView(R.id.hot_video_more)
    TextView mVideoMoreTxt;
    @BindView(R.id.recommend_vide_layout)
    ETADLayout mRecommendVideoLayout;

    /**
     * Target of the "more" text. It is set only when showVideos gets a non-empty list, and while
     * it is blank a click does nothing.
     */
    private String moreUrl;
    /**
     * Kept across onCreateView calls so the layout is inflated and bound only once per fragment
     * instance.
     */
    private View rootView;

    /**
     * A year of 0 switches all three values to today; that is the default when there are no
     * arguments or no year. Calendar.MONTH counts from 0, so January comes back as 0 and becomes
     * month 1. A nonzero year with a zero month or date is passed on unchanged.
     */
    private void initDateFromArguments() {
        Bundle arguments = getArguments();
        int year = 0;
        int month = 0;
        int date = 0;
        if (arguments != null) {
            year = arguments.getInt("year", 0);
            month = arguments.getInt("month", 0);
            date = arguments.getInt("date", 0);
        }

        if (year == 0) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            date = calendar.get(Calendar.DATE);
        }

        // Must run after binding, because setDate skips the call while mHeaderView is null.
        setDate(year, month, date);
    }

    /**
     * Each call inflates a fresh row and appends it, so showVideos clears the layout first to
     * avoid duplicate rows.
     */
    private void addVideoItem(TodayItemBean model) {
        VideoViewHolder holder = new VideoViewHolder(getActivity());
        holder.bind(model);
        mVideoLayout.addView(holder.itemView);
    }

    /**
     * Stores the date under the keys that initDateFromArguments reads; a year of 0 there means
     * today's date.
     */
    public static AlmanacMainFragment newInstance(int year, int month, int date) {
        AlmanacMainFragment fragment = new AlmanacMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("date", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes the scroll view, 0 and StoragePaths.maxCount to AdLayoutHelper.updateAllAdViews; it
     * changes no scroll position itself.
     */
    private void scrollToTop() {
        AdLayoutHelper.updateAllAdViews(mScrollView, 0, StoragePaths.maxCount);
    }

    /**
     * Both branches make the same updateAllAdViews call; the delayed one runs it 300 ms later
     * through postDelayedTask.
     */
    private void scrollToTopMaybeDelayed(boolean delayed) {
        if (!isActivityAlive()) return;
        if (delayed) {
            postDelayedTask(() -> scrollToTop(), 300L);
        } else {
            AdLayoutHelper.updateAllAdViews(mScrollView, 0, StoragePaths.maxCount);
        }
    }

    /**
     * Only the idle callback acts, and it runs the ad update at once; onScrolled events are
     * ignored. Ends by requesting the header ad.
     */
    private void initScrollListener() {
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View view, int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollIdle(boolean status, int scrollY) {
                scrollToTopMaybeDelayed(false);
            }
        });

        showAdIfNeeded();
    }

    /**
     * The delayed ad update is scheduled on every call, even with no videos. A null or empty list
     * hides the whole recommended section and leaves moreUrl and any existing rows as they were.
     */
    @Override
    public void showVideos(List<TodayItemBean> videos, String videoMoreUrl) {

        if (!isActivityAlive()) return;

        scrollToTopMaybeDelayed(true);

        if (videos != null && !videos.isEmpty()) {

            moreUrl = videoMoreUrl;

            // The link is hidden for a blank URL and shown for a non-blank one.
            if (StringUtils.isBlank(videoMoreUrl)) {
                mVideoMoreTxt.setVisibility(View.GONE);
            } else {
                mVideoMoreTxt.setVisibility(View.VISIBLE);
            }

            mRecommendVideoLayout.setAdBase(-301L, 4, 0);
            mRecommendVideoLayout.setVisibility(View.VISIBLE);
            // Clearing before adding makes a repeated delivery replace the rows instead of
            // stacking them.
            mVideoLayout.removeAllViews();

            for (TodayItemBean model : videos) {
                addVideoItem(model);
            }
        } else {
            mRecommendVideoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlmanacVideo(long itemId) {
        if (!isActivityAlive()) return;
        mHeaderView.setAlmanacVideo(itemId);
    }

    @Override
    protected Class<TodayView> getModelClass() {
        return TodayView.class;
    }

    /**
     * Builds a page path and a date link from the header's selected date and shows a share dialog;
     * does nothing while mHeaderView is null.
     */
    public void share() {
        String pageUrl;
        String content;

        if (mHeaderView != null) {

            pageUrl = "pages/huangli/huangli?year=" + mHeaderView.selectedYear + "&month=" + mHeaderView.selectedMonth + "&date=" + mHeaderView.selectedDay;
            content = mHeaderView.getShareContent();

            // pageUrl always starts with a fixed prefix and is never blank. The share event is
            // therefore logged exactly when the share text is non-blank, and the dialog opens
            // either way.
            if (!StringUtils.isBlank(pageUrl) && !StringUtils.isBlank(content)) {
                AdEventLogger.logEventDetailed("share", -1L, 4, 0, "", "");
            }
            ShareDialog shareDialog = new ShareDialog(getActivity());
            // The link ends with the year, followed by month and day each passed through
            // StringUtils.padTwo. The image path is StoragePaths.tempDir followed by shot.jpg.
            shareDialog.setShareContent("中华万年历——黄历", content, StoragePaths.tempDir + "shot.jpg", "http://share.calendar.example/wnl/index.html?d="
                    + mHeaderView.selectedYear + StringUtils.padTwo(mHeaderView.selectedMonth) + StringUtils.padTwo(mHeaderView.selectedDay));
            shareDialog.setShareDescription(pageUrl);
            shareDialog.show();
        }

    }

    /**
     * Requires the host activity to be a MainActivity, or the cast throws ClassCastException. The
     * header ad is skipped in fast-app mode.
     */
    public void showAdIfNeeded() {
        if (mHeaderView != null && getActivity() != null && !((MainActivity) getActivity()).isFastAppMode()) {
            mHeaderView.getPoffAdShow();
        }
    }

    public void refreshAlmanac() {
        if (!isActivityAlive()) return;
        mHeaderView.refresh();
    }

    /**
     * Silently skipped before binding, because mHeaderView is still null then.
     */
    public void setDate(int year, int month, int date) {
        if (mHeaderView != null) {
            mHeaderView.setDate(year, month, date);
        }
    }

    @Override
    protected Class<AlmanacVideoPresenter> getPresenterClass() {
        return AlmanacVideoPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, binds and initialises. Later calls reuse rootView, so the
        // scroll listener and the date from the arguments are not applied again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_alnamac_fragment, container, false);
            ButterKnife.bind(this, rootView);
            initScrollListener();
            initDateFromArguments();
        } else {
            // Reuse the cached root view; detach it from its previous parent first
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // onDestroyView cancels both, so each new view asks again.
        presenter.requestAlmanacVideo();
        presenter.requestVideoFeed();
        return rootView;
    }

    @OnClick(R.id.hot_video_more)
    void onVideoMoreClick() {
        // Logs the click before handing the URL to ViewUtils.handleUrl.
        if (!StringUtils.isBlank(moreUrl)) {
            AdEventLogger.logEvent("click", -302L, 4);
            ViewUtils.handleUrl(getActivity(), moreUrl);
        }
    }

    /**
     * As an inner class it uses the fragment's getActivity() for inflating and navigation; the
     * Context passed in serves only the praise string.
     */
    public class VideoViewHolder {
        public View itemView;

        @BindView(R.id.video_cover)
        RoundedImageView mTodayCoverImg;
        @BindView(R.id.video_title)
        TextView mTodayTitleTxt;
        @BindView(R.id.tv_album_from)
        TextView mAlbumText;
        @BindView(R.id.tv_praise)
        CompoundTextView mPraiseTxt;

        private Context context;

        public VideoViewHolder(Context context) {
            this.context = context;
            // Inflated with a null parent, so layout attributes on the row's root are not applied
            // at inflation time.
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_today_video, null);
            ButterKnife.bind(this, this.itemView);
        }

        /**
         * Passes the item id as text. An item that is neither article nor video opens nothing, but
         * the click is still logged with its ID.
         */
        private void onItemClick(TodayItemBean model, JsonObject jsonObject, View view) {
            if (model.isArticle()) {
                LifeDetailsActivity.startWithTid(getActivity(), model.getItemId() + "", "health");
            } else if (model.isVideo()) {
                TodayMainDetailActivity.startWithComment(getActivity(), model.getItemId() + "", model.play_url, model.direction, "health", false);
            }

            AdEventLogger.logEventWithArgs("click", -303L, 4, jsonObject.toString());
        }

        public void bind(TodayItemBean model) {
            mTodayTitleTxt.setText(String.valueOf(model.title));
            // A null user leaves the album text as the layout defines it.
            TodayUser user = model.user;
            if (user != null) {
                mAlbumText.setText(user.nick);
            }
            ImageLoaderHolder.getInstance().displayDefault(itemView.getContext(), mTodayCoverImg, model.getItemImg());
            // Only a positive praise count shows the counter, formatted by
            // NumberFormatUtils.formatCount into the today_views string; zero or below hides it.
            // stats must not be null.
            if (model.stats.praise > 0) {
                String praiseText = context.getString(R.string.today_views, NumberFormatUtils.formatCount(model.stats.praise));
                mPraiseTxt.setVisibility(View.VISIBLE);
                mPraiseTxt.setText(praiseText);
            } else {
                mPraiseTxt.setVisibility(View.GONE);
            }
            // Built once per bind and captured by the click listener, which each bind replaces.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ID", model.getItemId());
            itemView.setOnClickListener((v) -> {
                onItemClick(model, jsonObject, v);
            });
        }
    }
}
