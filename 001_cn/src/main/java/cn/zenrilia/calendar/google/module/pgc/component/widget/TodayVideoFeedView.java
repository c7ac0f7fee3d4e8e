/*
 * Shows today's video items as a vertical list and moves one shared WeVideoView from row to row to
 * play whichever item is selected. Each row also has a follow or unfollow button for the item's
 * author. Data arrives through setTodayVideoList or showSingleItem, which set the play position to
 * 0. attachVideoView then supplies the player and posts a forced play of that position.
 * AutoPlayHelper reports each newly selected row through PageChangeHandler to playItemAt, which
 * points the player's progress, controller and prepared listeners at that row's holder. In full
 * screen, the final five seconds of a video start a countdown that moves on to the next item, or
 * returns to portrait on the last one.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.download.AutoPlayHelper;
import cn.zenrilia.calendar.google.download.ItemSelectListener;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayFullVideoAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayFullVideoHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import com.google.android.exoplayer2.Player;

public class TodayVideoFeedView extends FrameLayout {
    private final Context context;
    private final TodayRepository attentionRepository;
    private WeRefreshRecyclerView refreshRecyclerView;
    private RecyclerView recyclerView;
    private TodayFullVideoAdapter adapter;
    private TodayGuideLayout guideLayout;
    private TodayVideoLayout videoHostLayout;
    private WeVideoView videoView;
    /**
     * A value of -1 means no item is bound to the player. The list setters and attachVideoView set
     * it to 0. releaseVideo and the layout's action listener set it back to -1.
     */
    private int currentPlayPosition = -1;
    /**
     * Captured when the player is attached to a row layout. onVideoProgress uses it to compute the
     * remaining time and does nothing while it is 0.
     */
    private long videoDuration;
    /**
     * Set on the first showGuide call, so the guide is considered once per view instance even when
     * the stored setting turns it off.
     */
    private boolean guideShown;
    /**
     * Non-null only while a play-next countdown runs. onVideoProgress checks it for null so that a
     * second countdown is not started.
     */
    private CountDownTimer countDownTimer;

    public TodayVideoFeedView(Context context) {
        super(context);
        this.context = context;
        this.attentionRepository = new TodayRepository();
        this.initView(context);
    }

    /**
     * Detaches the player from its current parent. It re-adds the player to the given row layout
     * only if it now has no parent, the layout is non-null and the player is in full screen. The
     * layout's action listener clears currentPlayPosition, so a later selection of the same row
     * restarts the video.
     */
    private void attachVideoToLayout(TodayVideoLayout holder) {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() == null && holder != null && videoView.isFullScreen()) {
            videoDuration = videoView.getDuration();
            holder.setActionListener(this::resetPlayPosition);
            holder.attachVideoView(videoView);
        }
    }

    /**
     * Clears the row's countdown display even when no timer exists, then cancels and drops the
     * timer so a later tick can start a fresh one.
     */
    private void cancelCountDown(TodayFullVideoHolder holder) {
        holder.setCountdown(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Sends unfollow when the author already has attention and follow otherwise. The callback's
     * onError updates the local state and the list.
     */
    private void toggleAttention(final TodayItemBean item) {
        if (item != null && item.user != null) {
            BaseCallbacks.NoOpListener callback = new BaseCallbacks.NoOpListener() {
                @Override
                public void onError(Object data) {
                    // Flips the author's state: with attention, the status becomes 0 and
                    // fans_count drops by one; without it, the status becomes 1 and fans_count
                    // rises by one.
                    if (item.user.hasAttention()) {
                        item.user.attention_status = 0;
                        --item.user.fans_count;
                    } else {
                        item.user.attention_status = 1;
                        ++item.user.fans_count;
                    }

                    // Keeps the count non-negative. For example, an author with 0 fans would go to
                    // -1 and is reset to 0.
                    if (item.user.fans_count < 0) {
                        item.user.fans_count = 0;
                    }

                    // The same author can appear on several items, so every loaded item with a
                    // matching user_key gets the updated user object.
                    for (TodayItemBean itemBean : TodayVideoFeedView.this.adapter.getData()) {
                        if (itemBean.user != null && StringUtils.equalsContent(itemBean.user.user_key, item.user.user_key)) {
                            itemBean.user = item.user;
                        }
                    }
                    TodayVideoFeedView.this.attentionRepository.updateVideoAuthorSubscribes(item.user.user_key, item.user.hasAttention());
                    // Rebinds every row, passing payload 2 so the adapter can do a partial update
                    // instead of a full bind.
                    TodayVideoFeedView.this.adapter.notifyItemRangeChanged(0, TodayVideoFeedView.this.adapter.getItemCount(), 2);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserRecord(5, item.user));
                }

                @Override
                public void onMessage(String msg, int code) {
                    // Code 1004 opens the login screen. The message toast is shown for every code.
                    if (code == 1004) {
                        TodayVideoFeedView.this.context.startActivity(new Intent(TodayVideoFeedView.this.context, LoginTransActivity.class));
                    }
                    ViewUtils.showToast(TodayVideoFeedView.this.context, msg);
                }
            };
            if (item.user.hasAttention()) {
                this.attentionRepository.unfollowUser(item.user.user_key, callback);
            } else {
                this.attentionRepository.followUser(item.user.user_key, callback);
            }
        }
    }

    /**
     * Adds the guide over the list only when the stored setting allows it. The guide is removed
     * after 3000 ms or on a tap. hideGuide then stores false, so later showGuide calls add
     * nothing.
     */
    private void showGuide() {
        boolean shouldShow = AppSettings.getInstance(ApplicationManager.appContext).isTodayFullVideo();
        this.guideShown = true;
        if (shouldShow) {
            if (this.guideLayout == null) {
                this.guideLayout = new TodayGuideLayout(this.context);
                this.guideLayout.setOnClickListener(this::onGuideClick);
            }

            this.addView(this.guideLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.postDelayed(this::hideGuide, 3000L);
        }
    }

    /**
     * Wraps the list in a refresh container with drag, refresh, load-more and over-scroll all
     * disabled. AutoPlayHelper watches the RecyclerView and reports the selected position to
     * PageChangeHandler.
     */
    private void initView(Context context) {
        this.setBackgroundColor(ContextCompat.getColor(context, 2131099687));
        this.refreshRecyclerView = new WeRefreshRecyclerView(context);
        this.refreshRecyclerView.setDragRate(0.0F);
        this.refreshRecyclerView.setEnableRefresh(false);
        this.refreshRecyclerView.setEnableLoadMore(false);
        this.refreshRecyclerView.setEnableOverScrollDrag(false);
        this.refreshRecyclerView.setNoMoreDataText(context.getString(2131757017));
        this.recyclerView = this.refreshRecyclerView.getRecyclerView();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new TodayFullVideoAdapter();
        this.adapter.setOnItemChildClickListener(this::onItemChildClick);
        this.recyclerView.setAdapter(adapter);
        this.addView(this.refreshRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AutoPlayHelper helper = new AutoPlayHelper(48, true, new PageChangeHandler());
        helper.attachToRecyclerView(this.recyclerView);
    }

    /**
     * With the position at -1, the next playItemAt for the same row takes the release-and-restart
     * branch instead of only reattaching.
     */
    private void resetPlayPosition() {
        this.currentPlayPosition = -1;
    }

    private void onGuideClick(View view) {
        this.hideGuide();
    }

    /**
     * Only the attention button reacts. Clicks on other child views are ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_attention_btn) {
            TodayItemBean item = this.adapter.getItem(position);
            if (item != null) {
                this.toggleAttention(item);
            }
        }
    }

    /**
     * Shows or hides the row's action buttons together with the player controls, but only in full
     * screen.
     */
    private void onControllerStateChanged(TodayFullVideoHolder holder, boolean shown) {
        if (videoView.isFullScreen()) {
            holder.setActionsVisible(shown);
        }
    }

    /**
     * Uses the videoHostLayout most recently set by playItemAt, so the prepared player lands in
     * the row now being played.
     */
    private void onVideoPrepared() {
        attachVideoToLayout(videoHostLayout);
    }

    /**
     * Ignored for detail-type players and outside full screen.
     */
    private void onVideoProgress(TodayFullVideoHolder holder, boolean isLast, long currentPosition) {
        if (!videoView.isDetailType() && videoView.isFullScreen()) {
            if (currentPosition > 0 && videoDuration > 0) {
                // For example, with videoDuration 60000 and position 55500, remain is 4500, so one
                // countdown starts. If the user then seeks back to 30000, remain becomes 30000 and
                // the countdown is cancelled.
                long remain = videoDuration - currentPosition;
                // Start the "play next" countdown in the last 5 seconds
                if (remain <= 5000) {
                    if (countDownTimer == null) {
                        videoView.setResetProgress(true);
                        startCountDown(holder, isLast);
                    }
                } else if (countDownTimer != null) {
                    cancelCountDown(holder);
                }
            }
        }
    }

    /**
     * Forces playback even when the position already equals currentPlayPosition, so
     * attachVideoView rebinds the player to a row that is already current.
     */
    private void playCurrentPosition() {
        playItemAt(this.currentPlayPosition, true);
    }

    /**
     * Works only in full screen. The label text depends on whether this is the last item. The
     * timer runs 5000 ms and ticks every 1000 ms.
     */
    private void startCountDown(final TodayFullVideoHolder holder, final boolean isLast) {
        if (videoView.isFullScreen()) {
            String action = this.context.getString(isLast ? 2131757003 : 2131757016);
            holder.setPlayNextText(action);
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows whole seconds plus one; for example, 4300 ms left gives 4 + 1 = 5.
                    holder.setCountdown((int) (millisUntilFinished / 1000 + 1));
                }

                private void delayedPlay(int position) {
                    playItemAt(position, false);
                }

                @Override
                public void onFinish() {
                    holder.setCountdown(0);
                    // On the last item the player leaves full screen instead of advancing.
                    if (isLast) {
                        videoView.backToPortrait();
                    } else {
                        // Reads currentPlayPosition when the countdown finishes, not when it
                        // started.
                        int position = currentPlayPosition + 1;
                        // scrollToPosition only requests a layout, so the next row's holder may
                        // not exist yet. playItemAt does nothing when it finds no
                        // TodayFullVideoHolder, which is why playback is posted.
                        recyclerView.scrollToPosition(position);
                        // Playback is posted rather than run directly after the scrollToPosition call.
                        post(() -> delayedPlay(position));
                    }
                    // Cleared so that onVideoProgress can start a countdown for the next video.
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Out-of-range positions are ignored. Without forcePlay, a repeat of the current position
     * returns early, so repeated scroll callbacks do not restart playback. Nothing happens if the
     * row is not laid out or its holder is not a TodayFullVideoHolder.
     */
    private void playItemAt(int position, boolean forcePlay) {
        if (position >= 0 && position < adapter.getItemCount()) {
            if (this.currentPlayPosition == position && !forcePlay) {
                return;
            }

            // For example, with 3 items, position 2 is the last, so its countdown ends in portrait
            // mode.
            boolean isLast = position == this.adapter.getItemCount() - 1;
            TodayItemBean item = adapter.getItem(position);
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof TodayFullVideoHolder && item != null) {
                final TodayFullVideoHolder videoHolder = (TodayFullVideoHolder) holder;
                videoHolder.resetPlayState();
                videoHostLayout = videoHolder.getVideoLayout();

                videoView.setVideoTitle(item.title);
                videoView.setRepeatMode(Player.REPEAT_MODE_OFF);
                // The listeners are replaced on every call and capture this holder and isLast, so
                // callbacks from the shared player reach the row now playing.
                videoView.setControllerListener(shown -> TodayVideoFeedView.this.onControllerStateChanged(videoHolder, shown));
                videoView.setPreparedListener(this::onVideoPrepared);
                videoView.setProgressListener(currentPosition -> TodayVideoFeedView.this.onVideoProgress(videoHolder, isLast, currentPosition));
                // The same position, reached only with forcePlay, just moves the player into this
                // row's layout. A new position releases the old video and starts this item's URL.
                if (this.currentPlayPosition == position) {
                    attachVideoToLayout(videoHostLayout);
                } else {
                    // releaseVideo sets currentPlayPosition to -1 when it acts, so it must run
                    // before the new position is assigned.
                    releaseVideo();
                    this.currentPlayPosition = position;
                    videoView.startVideo(item.play_url, item.getItemId());
                    videoView.setCoverImage(item.getItemImg(), ImageView.ScaleType.FIT_CENTER);
                    videoView.setSpeed(1);
                    videoView.setEnableOrientation(true);
                    // A player with no parent is rebound. Its callback reads videoHostLayout when
                    // it fires, not when it was created.
                    if (videoView.getParent() == null) {
                        videoView.rebind(new WeVideoView.ActionCallback() {
                            @Override
                            public void onAction() {
                                attachVideoToLayout(videoHostLayout);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs from both the 3000 ms timer and a tap, so it can run twice.
     */
    private void hideGuide() {
        if (this.guideLayout != null) {
            this.guideLayout.setVisibility(GONE);
            this.removeView(this.guideLayout);
            AppSettings.getInstance(ApplicationManager.appContext).setTodayFullVideo(false);
        }
    }

    /**
     * Acts only when a host layout is recorded and the player has a parent. It detaches and resets
     * the player, clears the position and stops any countdown. Exceptions are logged, not thrown.
     */
    private void releaseVideo() {
        try {
            if (videoHostLayout != null && videoView != null && videoView.getParent() != null) {
                VideoBindHelper.removeFromParent(videoView);
                videoView.reset();
                currentPlayPosition = -1;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Replaces the list with a single item and selects position 0. It does not release the current
     * video itself.
     */
    public void showSingleItem(TodayItemBean item) {
        if (item != null) {
            this.adapter.replaceData(new ArrayList<>());
            this.adapter.addData(item);
            this.refreshRecyclerView.startRefreshing();
            this.recyclerView.scrollToPosition(0);
            this.currentPlayPosition = 0;
        }
    }

    public TodayItemBean getItemAt(int position) {
        // Returns null unless 0 <= position < size.
        return position >= 0 && this.adapter.getData().size() > position ? this.adapter.getItem(position) : null;
    }

    /**
     * Ignored while the list is empty, leaving any earlier player in place. Otherwise it stores
     * the player, defaults the position to 0, shows the guide once when there are at least 2
     * items, and posts a forced play of the current position.
     */
    public void attachVideoView(WeVideoView videoView) {
        if (this.adapter.getItemCount() == 0) {
            return;
        }
        this.videoView = videoView;
        if (this.currentPlayPosition == -1) {
            this.currentPlayPosition = 0;
        }

        if (!guideShown && adapter.getItemCount() > 1) {
            showGuide();
        }

        post(this::playCurrentPosition);
    }

    public int getCurrentPlayPosition() {
        return this.currentPlayPosition;
    }

    /**
     * A null list is ignored. Otherwise the data is replaced and the position reset to 0, as in
     * showSingleItem.
     */
    public void setTodayVideoList(List<TodayItemBean> items) {
        if (items != null) {
            this.adapter.replaceData(items);
            this.refreshRecyclerView.startRefreshing();
            this.recyclerView.scrollToPosition(0);
            this.currentPlayPosition = 0;
        }
    }

    /**
     * Logs a slide event only when the selection moves to a different row, then asks playItemAt to
     * play it. A repeat of the same row is a no-op there.
     */
    class PageChangeHandler implements ItemSelectListener {
        @Override
        public void onItemSelected(int position) {
            if (TodayVideoFeedView.this.currentPlayPosition != position) {
                AdEventLogger.logEvent("v_slide", -710L, 64);
            }

            TodayVideoFeedView.this.playItemAt(position, false);
        }
    }
}
