/*
 * Shows the detail screen of one video: a header with title, summary, author, follow button,
 * praise counter, an optional commodity card and a banner ad, above a list of related videos. The
 * fragment asks TodayPresenter for related videos and a banner ad, and results come back through
 * the TodayVideoView4 methods it implements. bindVideo stores the current item, and
 * HeaderViewHolder reads that stored item for every later update and click. EventBus events for
 * praise, album collection and follow status patch the stored item and header. Ad exposure in the
 * list is reported 500 ms after resume, after a scroll stops and after new rows arrive.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CollapsedTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.event.AlbumRecord;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.today.presenter.TodayPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView4;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情
 */
public class TodayVideoDetailFragment extends BaseFragment<TodayPresenter, TodayVideoView4> implements TodayVideoView4 {

    /**
     * Pull-to-refresh and load-more are turned off in initRecyclerView, so this view only wraps
     * the inner RecyclerView that shows the header and related rows.
     */
    @BindView(R.id.fes_pgc_layout)
    WeRefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView mRecyclerView;

    private TodayVideoAdapter mVideoAdapter;

    /**
     * 分享框
     */
    private TodayShareDialog mShareDialog;

    /**
     * Built in initRecyclerView on the first onCreateView. bindVideo checks it for null, so an
     * item set earlier is kept and bound later.
     */
    private HeaderViewHolder mHeaderViewHolder;

    /**
     * The video being shown, read by the header for binding, updates and clicks. The event
     * handlers mutate its stats, album and user in place.
     */
    private TodayItemBean mTodayItemBean;

    /**
     * Kept across view recreation, so the same view tree, bindings, adapter and header are reused
     * when the fragment's view is created again.
     */
    private View mRootView;

    private LinearLayoutManager mLayoutManager;

    /**
     * Starts as the item's image URL. It becomes the cached local path when one exists, and then
     * the path from ShareImageTask when that path is non-blank.
     */
    private String mShareImagePath;

    public TodayVideoDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments start empty. A caller supplies "postId" through setArguments, which runs
     * requestData again.
     */
    public static TodayVideoDetailFragment newInstance() {
        TodayVideoDetailFragment fragment = new TodayVideoDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The value is passed on when another video is opened. It is the hosting
     * TodayMainDetailActivity's play source when the fragment is hosted there, otherwise the fixed
     * "today".
     */
    public String getSourcePage() {
        if (getActivity() instanceof TodayMainDetailActivity) {
            return ((TodayMainDetailActivity) getActivity()).getPlaySource();
        }
        return "today";
    }

    /**
     * Does nothing while presenter is null. With no arguments only the banner ad is requested. It
     * runs from setArguments and from the first onCreateView, and each call with a presenter
     * issues both requests again.
     */
    public void requestData() {
        Bundle args = getArguments();
        if (presenter != null) {
            if (args != null) {
                String postId = args.getString("postId");
                presenter.getTodayVideoRelated(postId);
            }

            presenter.getBannerAdBean();
        }
    }

    /**
     * Overridden so that new arguments, such as another postId, reload the related videos and the
     * banner at once.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        requestData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused, so binding and list setup run only on first
        // creation. EventBus registration is restored on every creation.
        if (mRootView == null) {
            // Inflated without attaching, because the caller adds the returned view to container
            // itself.
            mRootView = inflater.inflate(R.layout.fragment_today_video_detail, container, false);
            ButterKnife.bind(this, mRootView);

            EventBus.getDefault().register(this);

            // Must follow ButterKnife.bind, because it reads the bound mRefreshRecyclerView.
            initRecyclerView();

            requestData();

        } else {
            // A reused root may still be attached to its old container. Adding a view that already
            // has a parent throws, so it is detached first.
            if (mRootView.getParent() != null) {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            // onDestroyView unregisters, so a recreated view must register again. The check avoids
            // a double registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No events are delivered while the view is gone. The dialog is dismissed so it does not
        // stay on screen after the view is destroyed.
        EventBus.getDefault().unregister(this);

        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Events with id 2, or with no stats, are ignored. event.time is compared with the shown
     * item's id. On a match, the praise flag and count are copied into the stored item and the
     * header is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatsRecord event) {
        if (event.id == 2) {
            return;
        }

        if (event.stats == null) {
            return;
        }

        if (mTodayItemBean != null && mTodayItemBean.stats != null && event.time == mTodayItemBean.getItemId()) {
            mTodayItemBean.stats.has_praise = event.stats.has_praise;
            mTodayItemBean.stats.praise = event.stats.praise;
            mHeaderViewHolder.updatePraiseView();
        }

        // The adapter's list is handed to the presenter with the event's time and stats whether or
        // not the header matched, so the presenter also receives events that concern only related
        // rows.
        presenter.handlePraiseChanged(event.time, event.stats, mVideoAdapter.getData());
    }

    /**
     * 合辑收藏状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumCollectEvent(AlbumRecord event) {
        // Events with id 3 are ignored. Only the first album's collect flag is copied, matching
        // bind, which shows album 0, and nothing on screen is redrawn here.
        if (event.id != 3) {
            if (mTodayItemBean != null && mTodayItemBean.album != null && !mTodayItemBean.album.isEmpty()) {
                mTodayItemBean.album.get(0).has_collect = event.album.has_collect;
            }
        }
    }

    /**
     * 关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorStateEvent(UserRecord event) {
        // Events with id 1, or with no user, are ignored. setFollowState is called with isFromUser
        // false, so the label updates with no toast, though the click event is still logged.
        if (event.id != 1) {
            if (event.user != null) {
                if (mTodayItemBean != null && mTodayItemBean.user != null) {
                    mTodayItemBean.user.attention_status = event.user.attention_status;
                    setFollowState(mTodayItemBean.user.hasAttention(), false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        postExposureCheck();
    }

    /**
     * Skipped when there is no activity. Any exception while posting is logged and swallowed, so
     * an exposure check never crashes the caller.
     */
    public void postExposureCheck() {
        try {
            if (getActivity() == null) {
                return;
            }

            // 延迟上报曝光
            postDelayedTask(this::reportExposure, 500L);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * 初始化
     */
    private void initRecyclerView() {
        // A drag rate of 0, together with refresh and load-more turned off, keeps the list from
        // being pulled at either end.
        mRefreshRecyclerView.setDragRate(0f);
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableLoadMore(false);

        mVideoAdapter = new TodayVideoAdapter(new ArrayList<>());
        mVideoAdapter.setMode(1001);

        mVideoAdapter.setOnItemClickListener(this::onVideoItemClick);

        // Only taps on the praise_tv child are handled. The item comes from getItem with the given
        // position, and a null item is skipped.
        mVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.praise_tv) {
                TodayItemBean itemBean = mVideoAdapter.getItem(position);
                if (itemBean != null) {
                    presenter.handleMediaPraise(itemBean, position);
                }
            }
        });

        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setAdapter(mVideoAdapter);

        // When scrolling comes to rest, exposure is checked again so ads that scrolled into view
        // get reported.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    postExposureCheck();
                }
            }
        });

        // The header is inflated without a parent, because addHeaderView places it in the
        // adapter's header area.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_today_video_detail, null);
        mHeaderViewHolder = new HeaderViewHolder(header);
        mVideoAdapter.addHeaderView(header);
        // An item kept by bindVideo before the header existed is shown now.
        bindVideo(mTodayItemBean);
    }

    /**
     * Logs the click with the video id under the key "vedio_id", then opens the detail activity
     * for the tapped video. It passes the play URL, the direction and this page's source.
     */
    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        TodayItemBean todayItemBean = mVideoAdapter.getItem(position);
        if (todayItemBean != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("vedio_id", todayItemBean.getItemId());
            AdEventLogger.logEventDetailed(
                    "click", -1010L,
                    64, 0, "",
                    jsonObject.toString());

            TodayMainDetailActivity.start(getActivity(), String.valueOf(todayItemBean.getItemId()),
                    todayItemBean.play_url, todayItemBean.direction, getSourcePage());
        }
    }

    /**
     * Results that arrive when isActivityAlive() is false are dropped. A null or empty list keeps
     * the current rows.
     */
    @Override
    public void showRelatedVideos(List<TodayItemBean> relatedVideoList) {
        // Results that arrive when isActivityAlive() is false are dropped. A null or empty
        // list keeps the current rows.
        if (!isActivityAlive()) {
            return;
        }

        if (relatedVideoList != null && !relatedVideoList.isEmpty()) {
            // Jumps back to the top before swapping rows, so the header shows above the new list.
            // Exposure is then checked for the new rows.
            mLayoutManager.scrollToPositionWithOffset(0, 0);
            mVideoAdapter.replaceData(relatedVideoList);
            postExposureCheck();
        }
    }

    @Override
    public void refreshItem(int position) {
        // Adapter positions count header views, so the data index is shifted. With one header,
        // data index 2 becomes adapter position 3. The payload asks for a partial rebind rather
        // than a full one.
        int headerLayoutCount = mVideoAdapter.getHeaderLayoutCount();
        mVideoAdapter.notifyItemChanged(position + headerLayoutCount, 273);
    }

    /**
     * The item is stored even before the header exists, and initRecyclerView binds it later. A
     * null item clears the stored one but leaves the header as it was.
     */
    public void bindVideo(TodayItemBean item) {

        this.mTodayItemBean = item;

        if (item != null && mHeaderViewHolder != null) {
            mHeaderViewHolder.bind(item);
        }
    }

    @Override
    public void showBannerAd(AdDexBean item) {
        // A null ad is ignored, so the banner keeps whatever visibility it already had.
        if (item != null) {
            mHeaderViewHolder.bindBannerAd(item);
        }
    }

    @Override
    public void setFollowState(boolean isFollowed, boolean isFromUser) {
        if (isActivityAlive()) {
            mHeaderViewHolder.updateFollowState(isFollowed, isFromUser);
        }
    }

    @Override
    public void onPraiseStateChanged(boolean hasPraise) {
        // hasPraise is not read. The header is redrawn from the stored item's stats, which the
        // caller must have updated first.
        if (isActivityAlive()) {
            mHeaderViewHolder.updatePraiseView();
        }
    }

    public void showShare() {
        // Sharing requires an item with stats and a non-blank share_link. Otherwise the method
        // returns without showing anything.
        if (mTodayItemBean == null || mTodayItemBean.stats == null || StringUtils.isBlank(mTodayItemBean.share_link)) {
            return;
        }

        // The dialog is created once and then reused for every later share.
        if (mShareDialog == null) {
            mShareDialog = new TodayShareDialog(getActivity());
        }

        mShareDialog.setShareListener(this::onShareTargetSelected);
        mShareImagePath = mTodayItemBean.getItemImg();
        // Looks for a cached copy of the image using StoragePaths.minCount. A blank result keeps
        // the image URL as the path.
        String path = ImageManager.getInstance(getActivity()).getCachedImagePath(mShareImagePath, StoragePaths.minCount);
        if (!StringUtils.isBlank(path)) {
            mShareImagePath = path; // 使用缓存路径
        }
        // The dialog is shown disabled and reset. Its content is supplied later by
        // showShareDialog, once the task reports a path.
        mShareDialog.disableShare();
        mShareDialog.reset(); // 重置下……

        // 执行一个任务，拿到确定能用的ImagePath
        ShareImageTask task = new ShareImageTask(getActivity());
        task.execute(new String[]{mShareImagePath});
        task.setListener(this::showShareDialog);
        mShareDialog.show();
    }

    /**
     * The chosen target is not used. The presenter receives only the current item.
     */
    private void onShareTargetSelected(String target) {
        presenter.handleVideoShareClick(mTodayItemBean);
    }

    /**
     * A blank path keeps the earlier cached path or URL. The description is share_format filled
     * with the praise count, and the link comes from the presenter, built from share_link and the
     * formatted show count.
     */
    private void showShareDialog(String path) {
        if (isActivityAlive()) {
            if (!StringUtils.isBlank(path)) {
                mShareImagePath = path;
            }
            mShareDialog.shareContentWithId(mTodayItemBean.title, getString(R.string.share_format, String.valueOf(mTodayItemBean.stats.praise)),
                    mShareImagePath, presenter.handleVideoShareUrl(mTodayItemBean.share_link, NumberFormatUtils.formatCount(mTodayItemBean.stats.show)),
                    mTodayItemBean.getItemId(), "detail");
        }

    }


    @Override
    protected Class<TodayPresenter> getPresenterClass() {
        return TodayPresenter.class;
    }

    @Override
    protected Class<TodayVideoView4> getModelClass() {
        return TodayVideoView4.class;
    }

    /**
     * An inner class, so it reads the fragment's mTodayItemBean and presenter directly. Every
     * update and click uses whichever item the fragment holds at that moment.
     */
    public class HeaderViewHolder {
        private Context mContext;

        @BindView(R.id.layout_video_detail_header_titlt_txt)
        TextView mVideoTitleTxt;

        @BindView(R.id.layout_video_detail_header_desc_txt)
        CollapsedTextView mVideoDescTxt;

        @BindView(R.id.layout_video_desc_album_text)
        AlbumTagTextView mAlbumText;

        @BindView(R.id.layout_video_detail_header_time_txt)
        TextView mPostTimeTxt;

        @BindView(R.id.layout_video_detail_header_author_avatar_img)
        RoundedImageView mAvatarImg;

        @BindView(R.id.layout_video_detail_header_author_name_txt)
        TextView mAuthorNameTxt;

        @BindView(R.id.layout_video_detail_header_author_degree_txt)
        TextView mAuthorDegreeTxt;

        @BindView(R.id.layout_video_detail_btn)
        FrameLayout mFollowActionButton;

        @BindView(R.id.layout_video_detail_header_follow_status_txt)
        CompoundTextView mFollowStatusTxt;

        @BindView(R.id.layout_video_detail_header_zan_action_layout)
        ConstraintLayout mZanActionLayout;

        @BindView(R.id.item_zan_status_img)
        ImageView mPraiseImg;

        @BindView(R.id.item_zan_num_txt)
        TextView mZanNumTxt;

        @BindView(R.id.layout_video_detail_header_zan_anim)
        LottieAnimationView mPraiseAnimView;

        @BindView(R.id.layout_video_detail_header_goods_layout)
        ETADLayout mGoodsMainLayout;

        @BindView(R.id.layout_video_detail_header_goods_img)
        RoundedImageView mVideoGoodsImg;

        @BindView(R.id.layout_video_detail_header_goods_title_txt)
        TextView mGoodsTitleTxt;

        @BindView(R.id.layout_video_detail_header_goods_desc_txt)
        TextView mGoodsDescTxt;

        @BindView(R.id.layout_video_detail_header_ad_layout)
        ETADLayout mBannerAdLayout;

        @BindView(R.id.item_ad_banner_content_img)
        ImageView mBannerAdImg;

        /**
         * Binding must run before setNeedJump, since mAlbumText stays null until it is bound.
         */
        public HeaderViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            mContext = itemView.getContext();
            mAlbumText.setNeedJump(true);
        }

        /**
         * 更新视频点赞/未点赞状态
         */
        private void updatePraiseView() {
            if (mTodayItemBean == null || mTodayItemBean.stats == null) {
                return;
            }

            // A count below 1 hides the number entirely. For example, praise 0 shows only the
            // icon, while larger counts are formatted by NumberFormatUtils.
            if (mTodayItemBean.stats.praise < 1) {
                mZanNumTxt.setVisibility(View.GONE);
            } else {
                mZanNumTxt.setVisibility(View.VISIBLE);
                mZanNumTxt.setText(NumberFormatUtils.formatCount(mTodayItemBean.stats.praise));
            }

            // The icon and the number's color both follow hasPraise, and the colors are resolved
            // against the fragment's activity.
            if (mTodayItemBean.stats.hasPraise()) {
                mPraiseImg.setImageResource(R.mipmap.ic_today_video_action_zan_like);
                mZanNumTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F00));
            } else {
                mPraiseImg.setImageResource(R.mipmap.ic_today_video_action_zan_dislike);
                mZanNumTxt.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_FFF));
            }
        }

        /**
         * A toast appears only when isFromUser is true. A click event with state 1 or 0 is logged
         * on every call, including calls from bind and from follow events. Followed shows no left
         * icon, gray text and a selected button.
         */
        public void updateFollowState(boolean isFollowed, boolean isFromUser) {
            if (isFromUser) {
                showToastResource(isFollowed ? R.string.toast_follow : R.string.toast_unfollow);
            }

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("state", isFollowed ? 1 : 0);
            AdEventLogger.logEventDetailed(
                    "click", -1009L,
                    64, 0, "",
                    jsonObject.toString());

            mFollowStatusTxt.setDrawableLeft(isFollowed ? 0 : R.mipmap.ic_today_action_subscribe);
            mFollowStatusTxt.setText(getString(isFollowed ? R.string.follow_status_txt_followed : R.string.follow_status_txt_unfollow));
            mFollowStatusTxt.setTextColor(ContextCompat.getColor(mContext,
                    isFollowed ? R.color.status_light_gray : R.color.color_F00));
            mFollowActionButton.setSelected(isFollowed);
        }

        /**
         * A null item is ignored. Parts missing from the item, such as user, album or stats, leave
         * their views as previously set, so values can remain from an earlier item.
         */
        public void bind(TodayItemBean item) {

            if (item == null) {
                return;
            }

            mVideoTitleTxt.setText(item.title);

            mVideoDescTxt.setCollapsedLines(2);
            mVideoDescTxt.setText(item.summary);

            mPostTimeTxt.setText(DateUtils.formatTime(item.create_time, "MM-dd"));

            if (item.user != null) {
                mAuthorNameTxt.setText(item.user.nick);
                // With fans_count above 0 the line shows both post and fan counts; otherwise it
                // uses the format that shows only the post count.
                if (item.user.fans_count > 0) {
                    mAuthorDegreeTxt.setText(getString(R.string.author_degree_txt_format,
                            NumberFormatUtils.formatCount(item.user.post_count), NumberFormatUtils.formatCount(item.user.fans_count)));
                } else {
                    mAuthorDegreeTxt.setText(getString(R.string.author_degree_txt_format_without_like,
                            NumberFormatUtils.formatCount(item.user.post_count)));
                }
                ImageLoaderHolder.getInstance().displayDefault(mContext, mAvatarImg, item.user.avatar);
            }

            // 合辑信息
            if (item.album != null && !item.album.isEmpty()) {
                TodayAlbum album = item.album.get(0);
                mAlbumText.setAlbumTxt(album);
                // Replaces the listener set by the view binding, so album taps go to onAlbumClick
                // with this item and album rather than to onClick.
                mAlbumText.setOnClickListener(view -> onAlbumClick(item, album, view));
            }

            if (item.user != null) {
                updateFollowState(item.user.hasAttention(), false);
            }

            if (item.stats != null) {
                updatePraiseView();
            }

            bindCommodity(item);
        }

        /**
         * The card is hidden unless commodity has a non-blank unique and a non-blank link. unique
         * fills the title line and title fills the description line, and a blank icon falls back
         * to a default image.
         */
        private void bindCommodity(TodayItemBean item) {
            if (item.commodity == null
                    || StringUtils.isBlank(item.commodity.unique)
                    || StringUtils.isBlank(item.commodity.link)) {
                mGoodsMainLayout.setVisibility(View.GONE);
                return;
            }

            mGoodsMainLayout.setVisibility(View.VISIBLE);
            mGoodsTitleTxt.setText(item.commodity.unique);
            mGoodsDescTxt.setText(item.commodity.title);

            if (!StringUtils.isBlank(item.commodity.icon)) {
                ImageLoaderHolder.getInstance().displayDefault(getActivity(), mVideoGoodsImg, item.commodity.icon);
            } else {
                mVideoGoodsImg.setImageResource(R.mipmap.ic_today_ad_default_icon);
            }
        }

        @SuppressLint("NonConstantResourceId")
        @OnClick({R.id.layout_video_desc_album_text, R.id.layout_video_detail_header_author_avatar_img,
                R.id.layout_video_detail_header_author_name_txt, R.id.layout_video_detail_header_author_degree_txt,
                R.id.layout_video_detail_btn, R.id.layout_video_detail_header_goods_layout,
                R.id.layout_video_detail_header_share_img, R.id.layout_video_detail_header_zan_action_layout
        })
        public void onClick(View view) {
            // Author views open the author page only when the item has a user. The album id is
            // listed but falls through to default, because bind replaces that view's listener.
            switch (view.getId()) {
                case R.id.layout_video_detail_header_author_avatar_img:
                case R.id.layout_video_detail_header_author_name_txt:
                case R.id.layout_video_detail_header_author_degree_txt:
                    if (mTodayItemBean != null && mTodayItemBean.user != null) {
                        AdEventLogger.logEventDetailed(
                                "click", -1008L,
                                64, 0, "",
                                "");

                        TodayUser user = mTodayItemBean.user;
                        TodayAuthorActivity.start(getActivity(), user.user_key, user.nick, user.avatar);
                    }

                    break;
                case R.id.layout_video_detail_btn:// 关注
                    presenter.handleAuthorAttention(mTodayItemBean);
                    break;
                case R.id.layout_video_detail_header_goods_layout: // 商品点击
                    onCommodityClick(mTodayItemBean);
                    break;
                case R.id.layout_video_detail_header_share_img:
                    AdEventLogger.logEvent("click", -1023L, 64);
                    showShare();
                    break;
                // The animation runs before the presenter is told, so it reflects the state before
                // the toggle: an unpraised item plays the animation, and a praised one just shows
                // the static icon.
                case R.id.layout_video_detail_header_zan_action_layout:
                    playPraiseAnimation();
                    AdEventLogger.logEvent("click", -1022L, 64);
                    presenter.handleVideoPraise(mTodayItemBean);
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds an AdDexBean from the commodity's pkg, awake_link and link, then lets AdItemList
         * build the intent. The intent is started only if it names a component class or carries a
         * data URI with a scheme; failures are logged and ignored.
         */
        private void onCommodityClick(TodayItemBean item) {
            if (item.commodity != null && !StringUtils.isBlank(item.commodity.link)) {
                try {
                    Intent adIntent = null;
                    AdDexBean adBean = new AdDexBean();
                    adBean.pkg = item.commodity.pkg;
                    adBean.wakeUpLink = item.commodity.awake_link;
                    adBean.actionUrl = item.commodity.link;

                    adIntent = AdItemList.buildAdIntent(mContext, adBean, 64, false, false, false);

                    if (adIntent != null && adIntent.getComponent() != null && !TextUtils.isEmpty(adIntent.getComponent().getClassName())) {
                        adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(adIntent);
                    } else if (adIntent != null && adIntent.getData() != null && !StringUtils.isBlank(adIntent.getData().getScheme())) {
                        adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(adIntent);
                    }

                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
            }
        }

        /**
         * itemView is not used. item.album is only checked for null before logging and opening the
         * album page.
         */
        private void onAlbumClick(TodayItemBean item, TodayAlbum album, View itemView) {
            if (item.album != null) {
                AdEventLogger.logEventDetailed(
                        "click", -1007L,
                        64, 0, "",
                        "");

                // 跳合辑
                TodayAlbumActivity.start(getActivity(), album);
            }
        }

        /**
         * Registers the ad id with the layout, routes taps to onBannerAdClick and reports exposure
         * at once with 0 and StoragePaths.maxCount. It then loads the ad's icon into the image.
         */
        public void bindBannerAd(AdDexBean item) {
            if (item != null) {
                mBannerAdLayout.setVisibility(View.VISIBLE);
                mBannerAdLayout.setAdBase(item.id, 64, 0);
                mBannerAdLayout.setOnClickListener((view) -> onBannerAdClick(item, view));

                mBannerAdLayout.onExposureChanged(0, StoragePaths.maxCount);
                ImageLoaderHolder.getInstance().displayDefault(mContext, mBannerAdImg, item.iconUrl);
            } else {
                mBannerAdLayout.setVisibility(View.GONE);
            }
        }

        private void onBannerAdClick(AdDexBean adBean, View view) {
            mBannerAdLayout.launch(adBean);
        }

        /**
         * Nothing runs without stats. Existing listeners are removed before the new one is added,
         * so repeated taps leave a single end listener, which swaps the animation back to the
         * static icon.
         */
        private void playPraiseAnimation() {
            if (mTodayItemBean == null || mTodayItemBean.stats == null) {
                return;
            }

            if (mTodayItemBean.stats.hasPraise()) {
                mPraiseAnimView.setVisibility(View.INVISIBLE);
                mPraiseImg.setVisibility(View.VISIBLE);
            } else {
                mPraiseImg.setVisibility(View.INVISIBLE);
                mPraiseAnimView.setVisibility(View.VISIBLE);
                mPraiseAnimView.playAnimation();
                mPraiseAnimView.removeAllAnimatorListeners();
                mPraiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mPraiseAnimView.setVisibility(View.INVISIBLE);
                        mPraiseImg.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * 上报曝光
     */
    private void reportExposure() {
        // Reports exposure for ad views in the inner RecyclerView, using the same 0 and
        // StoragePaths.maxCount pair that bindBannerAd gives the banner.
        AdLayoutHelper.updateAllAdViews(mRecyclerView, 0, StoragePaths.maxCount);
    }
}
