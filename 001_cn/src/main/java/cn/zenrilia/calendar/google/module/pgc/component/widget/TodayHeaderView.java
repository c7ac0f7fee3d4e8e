/*
 * Builds the header of the today list from two optional sources. bindData fills a lead card from
 * the first TodayContent entry and a horizontal album strip from TodayAdBean data, and hides the
 * whole header when neither has content. The card's praise label and share icon take turns by
 * cross-fading. showShareIcon fades the share icon in and pulses it, and 10 seconds later a 274
 * message on the handler calls showPraise. showPraise clears pending messages and animations and
 * fades the praise label back. Clicks open detail screens or URLs or go to the HeaderListener, and
 * album scrolling updates a progress bar and rechecks ad impressions.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import lib.android.support.os.handler.delay.DelayedHandler;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAdBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAlbumAdapter;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

public class TodayHeaderView extends LinearLayout implements BaseRecyclerAdapter.OnItemClickListener {

    private Context context;

    @BindView(R.id.op_fra_home_today_header_album_layout)
    ETADCardView mHeaderAlbumLayout;
    @BindView(R.id.op_fra_home_today_header_album_recycler_view)
    RecyclerView mAlbumRecyclerView;
    @BindView(R.id.op_fra_home_today_header_album_txt)
    TextView mHeaderAlbumTxt;
    @BindView(R.id.op_fra_home_today_header_album_progress)
    TodayAlbumProgress mAlbumProgress;
    @BindView(R.id.op_fra_home_today_header_video_card_view)
    ETADCardView mHeaderVideoCardView;
    @BindView(R.id.op_fra_home_today_header_video_img)
    ImageView mVideoImg;
    @BindView(R.id.op_fra_home_today_header_video_layout)
    TodayVideoLayout mVideoLayout;
    @BindView(R.id.op_fra_home_today_header_video_praise_txt)
    TextView mVideoPraiseTxt;
    @BindView(R.id.op_fra_home_today_header_video_share_img)
    ImageView mVideoShareImg;
    @BindView(R.id.op_fra_home_today_header_video_title_txt)
    TextView mVideoTitleTxt;
    @BindView(R.id.op_fra_home_today_header_video_play_img)
    ImageView mVideoPlayImg;

    private TodayAlbumAdapter albumAdapter;

    /**
     * Running sum of horizontal scroll deltas from onScrolled; bindData does not reset it.
     */
    private int albumScrollX;
    private HeaderListener headerListener;
    /**
     * The item the card shows: the first list entry from bindData, or whatever updatePraise last
     * received, including null.
     */
    private TodayItemBean currentItem;
    private TodayContent currentContent;
    /**
     * Praise icons get their bounds in initViews, because setCompoundDrawables draws a drawable at
     * its own bounds.
     */
    private Drawable praiseIcon;
    private Drawable unpraiseIcon;
    /**
     * Created on the first completed share fade-in and reused afterwards.
     */
    private ScaleAnimation shareAnimation;
    /**
     * Message 273 replays the share pulse and message 274 switches back to the praise label.
     * Returning false leaves the message unconsumed by this callback.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 273) {
                mVideoShareImg.startAnimation(shareAnimation);
            } else if (msg.what == 274) {
                showPraise();
            }
            return false;
        }
    };
    /**
     * Carries the delayed 273 and 274 messages; showPraise removes everything queued on it.
     */
    private DelayedHandler handler = new DelayedHandler(callback);

    public TodayHeaderView(Context context) {
        this(context, null);
    }

    public TodayHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Binding fills the @BindView fields and click hooks. It must come before initViews, which
        // uses mAlbumRecyclerView and mAlbumProgress.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_today_header_layout, this, true));
        initViews();
    }

    private void initViews() {
        praiseIcon = ContextCompat.getDrawable(context, R.drawable.icon_today_praise_press);
        unpraiseIcon = ContextCompat.getDrawable(context, R.drawable.icon_today_praise);

        // ContextCompat.getDrawable can return null, so bounds are set only on icons that loaded.
        if (praiseIcon != null) {
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
        }
        if (unpraiseIcon != null) {
            unpraiseIcon.setBounds(0, 0, unpraiseIcon.getMinimumWidth(), unpraiseIcon.getMinimumHeight());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);	// 设置横向滚动
        mAlbumRecyclerView.setLayoutManager(layoutManager);
        albumAdapter = new TodayAlbumAdapter(context);
        albumAdapter.setItemClickListener(this);
        mAlbumRecyclerView.setAdapter(albumAdapter);

        // 监听RecyclerView的滚动事件
        mAlbumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once the strip stops moving, the album entries now on screen are rechecked for
                // impressions.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {	// 滑动停止
                    scrollAlbumToStart();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                albumScrollX += dx;	// 横向总共滚动距离
                // The progress bar receives the total distance scrolled and the adapter's full
                // content width.
                mAlbumProgress.setProgress(albumScrollX, albumAdapter.getTotalWidth());	// 更新进度
            }
        });

        // The header stays hidden until bindData finds something to show.
        setVisibility(GONE);
    }

    private void createShareAnimation() {
        // Scales from 1 to 1.2 around the icon's centre.
        shareAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shareAnimation.setDuration(250);
        // Three repeats in REVERSE mode make four 250 ms runs: grow, shrink, grow, shrink. The
        // pulse lasts one second and ends at normal size.
        shareAnimation.setRepeatCount(3);
        shareAnimation.setRepeatMode(Animation.REVERSE);
        shareAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    // One second after the pulse ends, message 273 starts it again, so the icon
                    // pulses about every two seconds until showPraise clears the queue.
                    handler.sendEmptyMessageDelayed(273, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showPraise() {
        // Removing all messages drops both a pending pulse and the pending 10-second switch, so
        // calling this early cancels that timer.
        handler.removeCallbacksAndMessages(null);
        mVideoShareImg.clearAnimation();
        mVideoPraiseTxt.clearAnimation();

        // Alpha 1 means the share icon is showing. Otherwise nothing is faded, and only the
        // clearing above takes effect.
        if (mVideoShareImg.getAlpha() == 1) {	// 分享显示状态
            mVideoPraiseTxt.animate().alpha(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The label is made visible and clickable when its fade starts, so the fade-in
                    // can be seen.
                    mVideoPraiseTxt.setVisibility(VISIBLE);
                    mVideoPraiseTxt.setEnabled(true);
                }
            }).start();

            mVideoShareImg.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The share icon is removed from layout and disabled only once it is fully
                    // transparent.
                    mVideoShareImg.setVisibility(GONE);
                    mVideoShareImg.setEnabled(false);
                }
            }).start();
        }
    }

    /**
     * Returns true only when tid matches the shown item. In that case the new stats are stored on
     * that item and the label is redrawn.
     */
    public boolean updateStats(long tid, TodayStats stats) {
        boolean isNeedUpdate = false;
        if (currentItem != null && tid == currentItem.getItemId()) {
            currentItem.stats = stats;
            updatePraise(currentItem);
            isNeedUpdate = true;
        }
        return isNeedUpdate;
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // The position must index into the adapter's current data; otherwise the click is ignored.
        if (albumAdapter != null && albumAdapter.getData() != null
                && position >= 0 && position < albumAdapter.getData().size()) {
            // When ViewUtils.handleUrl reports it did not handle the URL, the page opens in a web
            // view. The click is logged on either path.
            if (!ViewUtils.handleUrl(context, albumAdapter.getData().get(position).action_url)) {
                WebViewActivity.openWebView(context, albumAdapter.getData().get(position).action_url);
            }
            AdEventLogger.logEventDetailed("click", albumAdapter.getData().get(position).id,
                    64, 0, "", "");
        }
    }

    public void scrollAlbumToStart() {
        // Checks album impressions between 0 and StoragePaths.maxCount.
        AdLayoutHelper.updateAllAdViews(mAlbumRecyclerView, 0, StoragePaths.maxCount);
    }

    public void bindData(TodayContent todayContent, TodayAdBean todayAdBean) {
        boolean isShowHeader = false;
        // Only a non-empty list counts, and only its first entry is shown.
        if (todayContent != null && todayContent.list != null && !todayContent.list.isEmpty()) {	// 视频
            currentContent = todayContent;
            currentItem = todayContent.list.get(0);

            ImageLoaderHolder.getInstance().displayDefault(context, mVideoImg, currentItem.cover);
            mVideoTitleTxt.setText(currentItem.title);

            // Without stats the label keeps its previous text and icon. Unlike updatePraise, a
            // zero count here is formatted rather than replaced by the common_popular_no_gx
            // string.
            if (currentItem.stats != null) {
                mVideoPraiseTxt.setText(NumberFormatUtils.formatCount(currentItem.stats.praise));
                mVideoPraiseTxt.setCompoundDrawables(null, currentItem.stats.hasPraise()
                        ? praiseIcon : unpraiseIcon, null, null);
                mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, currentItem.stats.hasPraise()
                        ? R.color.common_D01F25 : R.color.common_262626));
            }

            if (currentItem.album != null && !currentItem.album.isEmpty()
            && !StringUtils.isBlank(currentItem.album.get(0).album_name)) {
                mHeaderAlbumTxt.setText(currentItem.album.get(0).album_name);
                mHeaderAlbumTxt.setVisibility(VISIBLE);
            } else {
                mHeaderAlbumTxt.setVisibility(GONE);
            }
            isShowHeader = true;

            // The play icon appears only for video items.
            mVideoPlayImg.setVisibility(currentItem.isVideo() ? VISIBLE : GONE);	// 不是视频的时候要隐藏播放按钮
            mHeaderVideoCardView.setVisibility(VISIBLE);
            mHeaderVideoCardView.setCardInfo(currentItem.getItemId(), 64,
                    0, AdEventLogger.toJsonString("style", "1"));

            ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
            // Height is (StoragePaths.minCount − common_dp_44 in px) × getVideoHeight(),
            // truncated. For example, 1080 and 132 with 0.5625 give 948 × 0.5625 = 533.25, so the
            // height is 533.
            params.height = (int) ((StoragePaths.minCount - context.getResources().getDimensionPixelSize(R.dimen.common_dp_44))
                    * currentItem.getVideoHeight());
            mVideoLayout.setLayoutParams(params);	// 重新设置大小
            mVideoLayout.removeVideoView();
        } else {
            mHeaderVideoCardView.setVisibility(GONE);
        }

        if (todayAdBean != null && todayAdBean.data != null && !todayAdBean.data.isEmpty()) {
            albumAdapter.setData(todayAdBean.data);
            // The progress bar shows only for more than four entries; four or fewer hide it.
            mAlbumProgress.setVisibility(todayAdBean.data.size() <= 4 ? GONE : VISIBLE);
            mHeaderAlbumLayout.setVisibility(VISIBLE);
            isShowHeader = true;
        } else {
            mHeaderAlbumLayout.setVisibility(GONE);
        }
        // The header shows if either the card or the album strip has content.
        setVisibility(isShowHeader ? VISIBLE : GONE);
    }

    public void updatePraise(TodayItemBean detail) {
        // A null detail still replaces currentItem; the label is then left as it was, and the card
        // and share clicks do nothing.
        currentItem = detail;
        if (currentItem != null && currentItem.stats != null) {
            // A count of zero or below shows the common_popular_no_gx string instead of a number.
            if (currentItem.stats.praise > 0) {
                mVideoPraiseTxt.setText(NumberFormatUtils.formatCount(
                        currentItem.stats.praise));
            } else {
                mVideoPraiseTxt.setText(context.getString(R.string.common_popular_no_gx));
            }

            mVideoPraiseTxt.setCompoundDrawables(null, currentItem.stats.hasPraise()
                    ? praiseIcon : unpraiseIcon, null, null);
            mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, currentItem.stats.hasPraise()
                    ? R.color.common_D01F25 : R.color.common_262626));
        }
    }

    public void showShareIcon() {
        // The praise label ends INVISIBLE, keeping its space, while the share icon ends GONE in
        // showPraise. The label is also disabled so it takes no clicks.
        mVideoPraiseTxt.animate().alpha(0).setDuration(600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mVideoPraiseTxt.setVisibility(INVISIBLE);
                mVideoPraiseTxt.setEnabled(false);
            }
        }).start();

        mVideoShareImg.animate().alpha(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mVideoShareImg.setVisibility(VISIBLE);
                mVideoShareImg.setEnabled(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The pulse is built on first use.
                if (shareAnimation == null) {
                    createShareAnimation();
                }
                mVideoShareImg.startAnimation(shareAnimation);
                // After 10000 ms, message 274 runs showPraise, unless an earlier showPraise has
                // already cleared it.
                handler.sendEmptyMessageDelayed(274, 10000);	// 10秒切换回点赞图标
            }
        }).start();
    }

    /**
     * Checks the impressions of the header's video card and album entries across the full screen
     * height. A hidden header reports nothing.
     */
    public void checkAdImpression() {
        if (getVisibility() == VISIBLE) {
            AdLayoutHelper.updateAllAdViews(this, 0, StoragePaths.maxCount);
            scrollAlbumToStart();
        }
    }

    /**
     * Back to the idle card once the player has been taken away: the share pulse and its pending
     * messages stop and the praise count shows again.
     */
    public void resetVideoState() {
        showPraise();
    }

    public TodayItemBean getTodayItemBean() {
        return currentItem;
    }

    public TodayVideoLayout getVideoLayout() {
        return mVideoLayout;
    }

    @OnClick({R.id.op_fra_home_today_header_video_card_view, R.id.op_fra_home_today_header_video_praise_txt, R.id.op_fra_home_today_header_video_share_img})
    public void onClick(View view) {
        // A video item opens TodayMainDetailActivity with its id, play_url, direction and "today".
        // Any other item opens LifeDetailsActivity with the id as the "tid" extra. The click is
        // reported after either.
        if (view.getId() == R.id.op_fra_home_today_header_video_card_view) {	// 视频item
            if (currentItem != null) {
                if (currentItem.isVideo()) {
                    TodayMainDetailActivity.start(context, String.valueOf(currentItem.getItemId()),
                            currentItem.play_url, currentItem.direction, "today");
                } else {
                    Intent intent = new Intent(context, LifeDetailsActivity.class);
                    intent.putExtra("tid", String.valueOf(currentItem.getItemId()));
                    context.startActivity(intent);
                }
                // 上报点击事件
                mHeaderVideoCardView.reportClick();
            }
        } else if (view.getId() == R.id.op_fra_home_today_header_video_praise_txt) {	// 视频item上的点赞
            // Position -1 is passed for the header card. currentContent must be set, but
            // currentItem may be null after updatePraise(null).
            if (headerListener != null && currentContent != null) {
                headerListener.onSubItemClick(currentContent, currentItem, -1);
            }
        } else if (view.getId() == R.id.op_fra_home_today_header_video_share_img) {	// 视频item上的分享
            if (headerListener != null && currentItem != null) {
                headerListener.onItemClick(currentItem);
            }
        }
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    /**
     * Receives the praise click along with the content and item, and the share click with the
     * item.
     */
    public interface HeaderListener {
        void onSubItemClick(TodayContent content, TodayItemBean detail, int position);
        void onItemClick(TodayItemBean detail);
    }
}
