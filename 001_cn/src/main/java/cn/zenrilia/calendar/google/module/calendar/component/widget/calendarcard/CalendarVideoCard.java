/*
 * Shows a calendar card with a horizontal row of recommended videos, filled from the list already
 * on the bound card bean or else fetched as a feed through VideoRepository. setBindData is the
 * entry point: it stores the bean, fills the adapter or starts a load, sets the title and action
 * text, marks the bean bound and then reports the module through setAdInfo or setAdBase. While
 * attached to a window the card is registered with ObserverRegistry, so praise, comment-count and
 * position events for the "rec_tab" list with a matching videoFrom update its rows. Item clicks
 * cache the whole list and open VideoDetailActivity. The reload button stops inline playback and
 * refetches while the refresh icon spins.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardVideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoRecAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.ui.VideoDetailActivity;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.download.ObserverRegistry;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarVideoCard extends ETADLayout implements BaseRecyclerAdapter.OnItemClickListener, ObserverRegistry.Listener {

    @BindView(R.id.calendar_module_title)
    TextView mTitleTxt;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.calendar_module_more)
    TextView mMoreTxt;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.refresh_img)
    ImageView mRefreshImg;
    private Context mContext;
    private LinearLayoutManager layoutManager;
    private VideoRecAdapter adapter;
    private VideoPlayView playView;
    /**
     * Compared with the videoFrom of every ObserverRegistry event and passed to
     * VideoDetailActivity, so the detail screen's events come back to this card.
     */
    private int videoFrom;
    /**
     * Row whose play icon stopPlay makes visible again; stopPlay does nothing while this is null.
     */
    private VideoRecAdapter.VideoRecHolder playingHolder;
    private Animation refreshAnimation;
    private CalendarCardBean cardBean;
    private VideoRepository dataLoader;

    public CalendarVideoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarVideoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.initViews();
    }

    /**
     * Sends the module report with id -1 and 88: with the card bean's module_type as a "task" JSON
     * extra when a bean is bound, or through setAdBase without extras when none is. A
     * JSONException only prints its trace, so nothing is reported in that case.
     */
    private void requestModule() {
        JSONObject jsonObject = null;
        try {
            if (this.cardBean != null) {
                jsonObject = new JSONObject();
                jsonObject.put("task", this.cardBean.module_type);
            }

            if (jsonObject != null) {
                this.setAdInfo(-1L, 88, 0, jsonObject.toString());
            } else {
                this.setAdBase(-1L, 88, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops inline playback once the first item has scrolled out, meaning the first visible
     * position is 1 or more. An empty list gives RecyclerView's NO_POSITION (-1), so playback is
     * left alone.
     */
    private void checkStopPlayback() {
        try {
            int index = this.layoutManager.findFirstVisibleItemPosition();
            if (index >= 1) {
                this.stopPlay();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void stopRefreshAnimation() {
        this.mRefreshImg.clearAnimation();
    }

    /**
     * Binding must come before any use of the bound views below. initExtra is called right after
     * binding, so an override can already use the bound views.
     */
    private void initViews() {
        this.dataLoader = new VideoRepository();
        View view = LayoutInflater.from(this.mContext).inflate(2131493347, this, true);
        ButterKnife.bind(this, view);
        this.initExtra();
        // Vertical scrolling is turned off so the row only scrolls sideways and leaves vertical
        // drags to the enclosing screen.
        this.layoutManager = new LinearLayoutManager(this.mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // item height: 2.5 items fit the card width, scaled by 1.34
        int pagerWidth = StoragePaths.minCount - this.mContext.getResources().getDimensionPixelSize(2131165497);
        // Worked example: if the width left after subtracting the dimension is 1000 px,
        // pagerHeight is 400 and pagerWidth becomes 536. That 536 is then used as the RecyclerView
        // height, not as its width.
        int pagerHeight = (int) (pagerWidth / 2.5F);
        pagerWidth = (int) (pagerHeight * 1.34F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // -1 is MATCH_PARENT, so the row spans the card while its height comes from the
        // calculation above.
        params.width = -1;
        params.height = pagerWidth;
        mRecyclerView.setLayoutParams(params);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work is done only when a fling or drag has settled, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateRecyclerPosition();
                    checkStopPlayback();
                }

            }
        });
        this.adapter = new VideoRecAdapter(this.mContext);
        this.adapter.setItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // One shared player is reused for inline play. It is muted by the zero volume.
        this.playView = new VideoPlayView(this.mContext);
        this.playView.setRepeatMode(2);
        this.playView.setClearMode(true);
        this.playView.setVolume(0.0F);
    }

    /**
     * Chooses between hiding the loader and showing the empty state from the adapter's current
     * list, so a failed reload keeps showing videos that were already loaded.
     */
    private void updateLoadingState() {
        if (this.adapter != null && this.adapter.getData() != null && !this.adapter.getData().isEmpty()) {
            this.mLoadingView.hideLoading();
        } else {
            this.mLoadingView.showEmpty();
        }

    }

    /**
     * stopRefresh is true only for the user's reload: it adds the spinning refresh icon and the
     * failure toasts. The loads started from setBindData pass false and stay silent.
     */
    private void loadVideos(final boolean stopRefresh) {
        this.dataLoader.loadVideoFeed("cal_module", "", 1, 10, "", 0, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                // In this callback contract, onNext only marks the start of the request.
                CalendarVideoCard.this.mLoadingView.showLoading();
                if (stopRefresh) {
                    CalendarVideoCard.this.startRefreshAnimation();
                }

            }

            @Override
            public void onError(Object o) {
                // The response list arrives through onError here. A null response or an empty list
                // falls back to updateLoadingState.
                VideoListBean.VideoResponseBean responseBean = (VideoListBean.VideoResponseBean) o;
                List<VideoBean> data = null;
                if (responseBean != null) {
                    data = responseBean.getList();
                    if (data != null && !data.isEmpty()) {
                        CalendarVideoCard.this.adapter.setData(data);
                        // Writing the list back into the bean lets a later setBindData with the
                        // same bean use it without fetching again.
                        if (CalendarVideoCard.this.cardBean != null && CalendarVideoCard.this.cardBean.data != null) {
                            ((CalendarCardVideoBean) CalendarVideoCard.this.cardBean.data).small_videos = data;
                        }

                        // Returns the row to its start after replacing the data.
                        mRecyclerView.scrollToPosition(0);
                        CalendarVideoCard.this.mLoadingView.hideLoading();
                    } else {
                        CalendarVideoCard.this.updateLoadingState();
                    }
                } else {
                    CalendarVideoCard.this.updateLoadingState();
                }

                if (stopRefresh) {
                    CalendarVideoCard.this.stopRefreshAnimation();
                }

            }

            @Override
            public void onCancel(Object o) {
                CalendarVideoCard.this.updateLoadingState();
                if (stopRefresh) {
                    try {
                        // A String payload is shown as the message itself; any other payload shows
                        // a fixed string resource.
                        if (o instanceof String) {
                            ViewUtils.showToast(CalendarVideoCard.this.mContext, (String) o);
                        } else {
                            ViewUtils.showToast(CalendarVideoCard.this.mContext, 2131756314);
                        }

                        CalendarVideoCard.this.stopRefreshAnimation();
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }

            }
        });
    }


    private void startRefreshAnimation() {
        // The animation is loaded once and reused for every reload.
        if (this.refreshAnimation == null) {
            this.refreshAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.rotate_anim);
        }

        this.mRefreshImg.startAnimation(this.refreshAnimation);
    }

    @Override
    public void onRecyclerItemClick(View itemView, int position) {
        // The bounds check guards against stale positions after the data changed.
        if (this.mContext != null && this.adapter != null && position >= 0 && position < this.adapter.getItemCount()) {
            Intent intent = new Intent(this.mContext, VideoDetailActivity.class);
            // The full list is cached before the activity starts, so the detail screen can show
            // the clicked item at "video_position" along with its neighbours.
            VideoCache.getInstance().putVideos("1", this.adapter.getData());
            intent.putExtra("video_position", position);
            intent.putExtra("video_type", "rec_tab");
            intent.putExtra("video_from", this.videoFrom);
            this.mContext.startActivity(intent);
            VideoCache.getInstance().setCacheEnabled(true);
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("pos", "toutiao");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs the click with the clicked video's item_id and the small JSON extra built
            // above.
            AdEventLogger.logEventDetailed("click", this.adapter.getData().get(position).item_id, 60, 0, "", jsonObject.toString());
        }
    }

    public void initExtra() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObserverRegistry.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ObserverRegistry.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    public void stopPlay() {
        try {
            if (this.playingHolder != null) {
                // The play icon is shown again before the player view is removed from that row's
                // FrameLayout and stopped. Exceptions are only logged.
                this.playingHolder.mVideoPlayImg.setVisibility(View.VISIBLE);
                ViewParent parent = this.playView.getParent();
                if (parent instanceof FrameLayout) {
                    ((FrameLayout) parent).removeView(this.playView);
                }
                this.playView.stop();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void updateRecyclerPosition() {
        try {
            // The visible band starts below the status bar plus 46 dp. For example, a 72 px status
            // bar at density 3 gives 72 + 138 = 210 px. It ends at StoragePaths.maxCount, and
            // AdLayoutHelper uses the band for the views in the row.
            int start = ViewUtils.getStatusBarHeight(this.mContext) + ViewUtils.dip2px(this.mContext, 46.0F);
            int end = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(this.mRecyclerView, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVideoList(int videoFrom, String videoType, List<VideoBean> dataList, int changeType) {

    }

    @Override
    public void onPraiseChanged(int videoFrom, String videoType, int postId, int hasPraise, long count) {
        // Events from other video sources are ignored.
        if (videoFrom != this.videoFrom) {
            return;
        }
        if (StringUtils.equalsContent(videoType, "rec_tab") && this.adapter != null && this.adapter.getData() != null) {
            Logger.i("Video praise change, video from is [" + videoFrom + " video type is [" + videoType + "]");
            int i = 0;

            for (int size = this.adapter.getData().size(); i < size; ++i) {
                // Only the first row with a matching post_id is handled. The loop stops there even
                // when that row has no stats to update.
                if (postId == this.adapter.getData().get(i).post_id) {
                    if (this.adapter.getData().get(i).stats != null) {
                        this.adapter.getData().get(i).stats.has_praise = hasPraise;
                        this.adapter.getData().get(i).stats.praise = count;
                        // A negative count is clamped to zero: -1 is stored as 0.
                        if (this.adapter.getData().get(i).stats.praise < 0L) {
                            this.adapter.getData().get(i).stats.praise = 0L;
                        }

                        // Only the changed row is rebound, not the whole list.
                        this.adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onPositionChanged(int videoFrom, String videoType, int position) {
        if (videoFrom != this.videoFrom) {
            return;
        }
        // There is an upper bound check only, so positions at or past the list size are ignored.
        if (StringUtils.equalsContent(videoType, "rec_tab") && this.adapter != null && this.adapter.getData() != null && position < this.adapter.getData().size()) {
            this.layoutManager.scrollToPosition(position);
            // The second call places the item at an inset from the start edge given by a dimension
            // resource, instead of just bringing it into view.
            this.layoutManager.scrollToPositionWithOffset(position, this.mContext.getResources().getDimensionPixelSize(2131165376));
        }

    }

    @Override
    public void onCommentCountChanged(int videoFrom, String videoType, int postId, long count) {
        if (videoFrom != this.videoFrom) {
            return;
        }
        if (StringUtils.equalsContent(videoType, "rec_tab") && this.adapter != null && this.adapter.getData() != null) {
            Logger.i("Video comment change, video from is [" + videoFrom + " video type is [" + videoType + "]");
            int i = 0;

            for (int size = this.adapter.getData().size(); i < size; ++i) {
                if (postId == this.adapter.getData().get(i).post_id) {
                    if (this.adapter.getData().get(i).stats != null) {
                        // Unlike the praise handler, the count is stored as given, with no
                        // clamping.
                        this.adapter.getData().get(i).stats.comment = count;
                        this.adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }

    }

    @OnClick({
            R.id.loading_reset,
            R.id.calendar_module_more,
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.calendar_module_more:
                // The "more" screen opens only when there are videos, and it gets no position. The
                // click is logged either way.
                if (this.mContext != null && this.adapter != null && this.adapter.getItemCount() > 0) {
                    Intent intent = new Intent(this.mContext, VideoDetailActivity.class);
                    intent.putExtra("video_type", "rec_tab");
                    intent.putExtra("video_from", this.videoFrom);
                    this.mContext.startActivity(intent);
                }

                AdEventLogger.logEventDetailed("click", -104L, 88, 0, "", "");
                break;
            case R.id.loading_reset:
                // Playback is stopped before the list is replaced, so the player is not left on a
                // row that is being rebound.
                this.stopPlay();
                this.loadVideos(true);
                AdEventLogger.logEventDetailed("click", -105L, 88, 0, "", "");
        }

    }

    public void setBindData(CalendarCardBean cardBean) {
        if (cardBean != null) {
            try {
                // A bean bound before is skipped while the adapter still has videos, so rebinding
                // the same bean does not refetch or reset the row.
                if (cardBean.hasBindData && this.adapter.getData() != null && !this.adapter.getData().isEmpty()) {
                    return;
                }

                this.cardBean = cardBean;
                // A fetch starts when the bean has no data or its small_videos is null. An empty
                // but non-null list is set as it is.
                if (cardBean.data == null) {
                    this.loadVideos(false);
                } else {
                    List<VideoBean> data = ((CalendarCardVideoBean) cardBean.data).small_videos;
                    if (data != null) {
                        this.adapter.setData(data);
                    } else {
                        this.loadVideos(false);
                    }
                }

                // Blank names leave the text from the layout in place.
                if (!StringUtils.isBlank(cardBean.action_name)) {
                    this.mMoreTxt.setText(cardBean.action_name);
                }

                if (!StringUtils.isBlank(cardBean.module_name)) {
                    this.mTitleTxt.setText(cardBean.module_name);
                }

                cardBean.hasBindData = true;
                this.requestModule();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

    }
}
