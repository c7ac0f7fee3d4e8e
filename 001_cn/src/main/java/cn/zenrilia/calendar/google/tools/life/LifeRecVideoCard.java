/*
 * Shows a horizontal card of recommended videos, plays the first one muted in a single reusable
 * player view, and keeps item stats in sync with events from a shared registry. Construction
 * inflates the layout, sets up the list and adapter, builds the one VideoPlayView, and registers
 * the card with ObserverRegistry. setBindData either reuses the videos already stored on the bound
 * LifeCard or loads a feed and writes the result back onto it. playFirstVideo moves the player
 * onto item 0's holder and attaches it once prepared. releasePlayer detaches it and restores the
 * item's own image, and an idle scroll triggers that release once item 0 has left the screen.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.baselib.component.widget.recyclerview.decoration.HorizontalSpacingDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.download.ObserverRegistry;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoRecAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.ui.VideoDetailActivity;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import java.util.List;

import org.json.JSONObject;

import video.mivevik.droid.player.core.video.scale.ScaleType;
import video.mivevik.droid.player.ui.widget.VideoView;

/**
 * Acts as the title click handler, the list item click handler and an ObserverRegistry listener
 * all at once, so all three entry points share the fields below.
 */
public class LifeRecVideoCard extends RelativeLayout implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, ObserverRegistry.Listener {

    private Context context;

    private RecyclerView recyclerView;
    private VideoRecAdapter adapter;
    private LinearLayoutManager layoutManager;

    private TextView titleView;
    private TextView hintView;

    private VideoRepository videoLoader;

    private VideoPlayView playView;

    /**
     * Holder that last received the player in playFirstVideo; releasePlayer restores its image and
     * never clears it.
     */
    private VideoRecAdapter.VideoRecHolder currentHolder;

    private int cardType;
    /**
     * Tags outgoing detail intents and filters every registry callback; it stays 0 when cardType
     * is not 1 to 4.
     */
    private int videoFrom;
    /**
     * Card whose videos list is filled by loadVideos, so a later setBindData with the same card
     * skips the network.
     */
    private LifeCard bindData;

    /**
     * The chained constructor runs initView before cardType and videoFrom are set here. Example:
     * cardType 4 gives videoFrom 265, which makes getVideoType return "today_preview_rec".
     */
    public LifeRecVideoCard(Context context, int cardType) {
        this(context, null);
        this.cardType = cardType;
        if (cardType == 1){
            this.videoFrom = 258;
        } else if (cardType == 2){
            this.videoFrom = 259;
        } else if (cardType == 3){
            this.videoFrom = 260;
        } else if (cardType == 4){
            this.videoFrom = 265;
        }
    }

    public LifeRecVideoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeRecVideoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void hideContent() {
        recyclerView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
    }

    /**
     * findFirstVisibleItemPosition counts partly visible items, so 1 or more means item 0 is
     * entirely off screen; scrolling back to item 0 releases nothing.
     */
    private void releaseVideoOnScroll() {
        try {
            // 只要滚动，就释放View，不管前1个还是后1个
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItem >= 1) {
                releasePlayer();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void initView() {
        videoLoader = new VideoRepository();

        // Registering here is what makes the onPraiseChanged, onPositionChanged and
        // onCommentCountChanged callbacks reach this card.
        ObserverRegistry.getInstance().register(this);
        View view = LayoutInflater.from(context).inflate(R.layout.life_video_rec_lay, this, true);
        titleView = view.findViewById(R.id.life_sub_title);
        hintView = view.findViewById(R.id.life_rec_title);
        titleView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.video_recycler_view);
        // Disabling vertical scrolling means the layout manager only moves items sideways.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HorizontalSpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.video_rec_item_spacing), 0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the layout update and release run
                // once per finished scroll rather than on every frame.
                if (state == 0) {
                    updateListHeight();
                    releaseVideoOnScroll();
                }
            }
        });
        adapter = new VideoRecAdapter(context);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // 创建VideoView实例
        playView = new VideoPlayView(context);
        playView.setRepeatMode(2);
        playView.setClearMode(true);
        // Volume 0 keeps the preview silent.
        playView.setVolume(0f);
    }

    /**
     * Relies on playFirstVideo having set currentHolder. The null-parent check keeps a repeated
     * prepared callback from adding the view twice, and hiding mVideoPlayImg lets the video show
     * through.
     */
    private void attachPlayView() {
        if (playView.getParent() == null) {
            currentHolder.mVideoPlayLayout.addView(playView);
            currentHolder.mVideoPlayImg.setVisibility(View.GONE);
        }
    }

    private void loadVideos() {
        // The feed type comes from getVideoType, so only videoFrom 265 requests the today preview
        // list.
        videoLoader.loadVideoFeed(getVideoType(), "", 1, 10, "", 0, new BaseCallbacks.NoOpListener(){
            @Override
            public void onError(Object o) {
                VideoListBean.VideoResponseBean resp = (VideoListBean.VideoResponseBean) o;
                if (resp != null) {
                    List<VideoBean> videoBeanList = resp.getList();
                    if (videoBeanList == null || videoBeanList.isEmpty()) {
                        hideContent();
                        return;
                    }
                    if (bindData != null) {
                        bindData.videos = videoBeanList;
                    }
                    adapter.setData(videoBeanList);
                    recyclerView.scrollToPosition(0);
                    showContent();
                }
            }
            @Override
            public void onCancel(Object o) {
                hideContent();
            }
        });
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
    }

    private String getVideoType(){
        if (videoFrom == 265){
            return "today_preview_rec";
        }
        return "rec_tab";
    }

    /**
     * Returns true only when item 0 is completely visible and its holder is bound. The player is
     * first pulled off any previous item and reset, so a single view is ever playing. Vertical
     * videos ("V") use center crop, and all others use fit center for both the video and the
     * cover.
     */
    public boolean playFirstVideo() {
        try {
            // 获取可见的第一个View
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            // 因为可见的View是多个，所以取第一个View播放
            if (firstVisibleItem == 0) {
                VideoRecAdapter.VideoRecHolder holder = (VideoRecAdapter.VideoRecHolder) recyclerView.findViewHolderForLayoutPosition(firstVisibleItem);
                if (holder == null) {
                    return false;
                }
                //  如果VideoView有别的父亲，先把它从父容器中移出
                ViewParent oldParent = playView.getParent();
                if (oldParent instanceof FrameLayout) {
                    ((FrameLayout) oldParent).removeView(playView);
                }
                playView.reset();
                currentHolder = holder;
                VideoBean VideoBean = adapter.getData().get(firstVisibleItem);
                // This first cover call is replaced by one of the two branch calls below.
                playView.setCoverImage(VideoBean.img_url, ImageView.ScaleType.CENTER_CROP, false);
                if (StringUtils.equalsContent(VideoBean.direction,"V")) {
                    playView.setScaleType(ScaleType.CENTER_CROP);
                    playView.setCoverImage(VideoBean.img_url, ImageView.ScaleType.CENTER_CROP, false);
                } else {
                    playView.setScaleType(ScaleType.FIT_CENTER);
                    playView.setCoverImage(VideoBean.img_url, ImageView.ScaleType.FIT_CENTER, false);
                }
                playView.setVideoPath(VideoBean.play_url);
                // playView is added to the item only in the prepared listener. Until then the
                // item's own image stays visible. When the tag equals the current URI, start is
                // called only if startPlay returns false.
                if (playView.getParent() == null && playView != null && playView.getVideoUri() != null) {
                    if (playView.getTag() != null && playView.getTag().equals(playView.getVideoUri().toString())) {
                        if (!playView.startPlay()) {
                            playView.start();
                        }
                    } else {
                        playView.start();
                    }
                    playView.setPreparedListener(() -> {
                        attachPlayView();
                    });
                }
                // True is returned once the holder is found, whether or not the start branch above
                // ran.
                return true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // The bounds check keeps a stale position from indexing past the adapter data.
        if (context != null && adapter != null && position >= 0 && position < adapter.getItemCount()) {
            Intent goIntent = new Intent(context, VideoDetailActivity.class);
            // The full list goes into VideoCache under "1" so the detail screen can open at
            // video_position and page through the same items.
            VideoCache.getInstance().putVideos("1", adapter.getData());
            goIntent.putExtra("video_position", position);
            // video_type is fixed to "rec_tab" here, which is also the type the registry callbacks
            // accept.
            goIntent.putExtra("video_type", "rec_tab");
            goIntent.putExtra("video_from", videoFrom);
            context.startActivity(goIntent);

            VideoCache.getInstance().setCacheEnabled(true);

            // The pos value is passed as a JSON string in the last argument of the click event,
            // together with the clicked item's item_id.
            JSONObject object = new JSONObject();
            try {
                object.put("pos", "toutiao");
            } catch (Exception e) {
                e.printStackTrace();
            }

            AdEventLogger.logEventDetailed(
                    "click",
                    adapter.getData().get(position).item_id,
                    60,
                    0,
                    "",
                    object.toString()
            );
        }
    }

    /**
     * Cancels any pending list request and resets the player, but unlike releasePlayer it neither
     * detaches the view nor restores the item image.
     */
    public void pauseVideo() {
        if (videoLoader != null) {
            videoLoader.cancelVideoList();
            if (playView != null) {
                playView.reset();
            }
        }
    }

    /**
     * The top offset is the status bar plus 46dp. Example: a 72px status bar at density 3 gives 72
     * + 138 = 210px, passed to AdLayoutHelper with StoragePaths.maxCount as the floating view
     * height. Any exception is only printed.
     */
    public void updateListHeight() {
        try {
            int statusBarHeight = ViewUtils.getStatusBarHeight(context);
            int titleBarHeight = ViewUtils.dip2px(context, 46.0F);
            int totalHeight = statusBarHeight + titleBarHeight;
            int floatViewHeight = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(recyclerView, totalHeight, floatViewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing until playFirstVideo has set currentHolder. The item image is shown again
     * before the player is removed and reset, then statusListener is told the player was released.
     */
    public void releasePlayer() {
        try {
            if (currentHolder != null) {
                currentHolder.mVideoPlayImg.setVisibility(View.VISIBLE);
                ViewParent oldParent = playView.getParent();
                if (oldParent instanceof FrameLayout) {
                    ((FrameLayout) oldParent).removeView(playView);
                }
                playView.reset();
                if (statusListener != null) {
                    statusListener.onPlayerReleased();
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onVideoList(int videoFrom, String videoType, List<VideoBean> videoList, int position) {

    }

    /**
     * Updates only the first item whose post_id matches, and stops there even if its stats are
     * null. A negative count is clamped, so -1 is stored as 0.
     */
    @Override
    public void onPraiseChanged(int videoFrom, String videoType, int postId, int hasPraise, long praiseCount) {
        if (videoFrom != this.videoFrom){
            return;
        }
        if (StringUtils.equalsContent(videoType, "rec_tab") && adapter != null && adapter.getData() != null) {
            Logger.i("Video praise change, video from is [" + videoFrom + " video type is [" + videoType + "]");
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (postId == adapter.getData().get(i).post_id) {
                    if (adapter.getData().get(i).stats != null){
                        adapter.getData().get(i).stats.has_praise = hasPraise;
                        adapter.getData().get(i).stats.praise = praiseCount;

                        if (adapter.getData().get(i).stats.praise < 0) {
                            adapter.getData().get(i).stats.praise = 0;
                        }
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Indexes at or past the data size are ignored. The second call places the item one spacing
     * width from the start edge, so it lines up with the decoration.
     */
    @Override
    public void onPositionChanged(int videoFrom, String videoType, int itemIndex) {
        if (videoFrom != this.videoFrom){
            return;
        }
        if (StringUtils.equalsContent(videoType, "rec_tab") && adapter != null && adapter.getData() != null) {
            if (itemIndex < adapter.getData().size()) {
                layoutManager.scrollToPosition(itemIndex);
                layoutManager.scrollToPositionWithOffset(itemIndex, context.getResources().getDimensionPixelSize(R.dimen.video_rec_item_spacing));
            }
        }
    }

    /**
     * Same matching rule as onPraiseChanged, but the comment count is stored unclamped.
     */
    @Override
    public void onCommentCountChanged(int videoFrom, String videoType, int postId, long commentCount) {
        if (videoFrom != this.videoFrom){
            return;
        }
        if (StringUtils.equalsContent(videoType, "rec_tab") && adapter != null && adapter.getData() != null) {
            Logger.i("Video comment change, video from is [" + videoFrom + " video type is [" + videoType + "]");
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (postId == adapter.getData().get(i).post_id) {
                    if (adapter.getData().get(i).stats != null){
                        adapter.getData().get(i).stats.comment = commentCount;
                        adapter.notifyItemChanged(i);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This opens the detail screen without a position and without filling VideoCache, unlike
        // onRecyclerItemClick.
        if (v.getId() == R.id.life_sub_title){
            Intent goIntent = new Intent(context, VideoDetailActivity.class);
            goIntent.putExtra("video_type", "rec_tab");
            goIntent.putExtra("video_from", videoFrom);
            context.startActivity(goIntent);
        }
    }

    /**
     * Releasing first keeps the player from staying on a holder that is about to show different
     * data. A null card keeps the current list. The cached path does not call showContent, so
     * visibility stays as it was last set.
     */
    public void setBindData(LifeCard data) {
        releasePlayer();
        if (data != null) {
            bindData = data;
            if (data.videos == null || data.videos.isEmpty()) {
                loadVideos();
            } else {
                adapter.setData(data.videos);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Lets the host react when releasePlayer removes the player from an item.
     */
    public interface StatusListener {
        void onPlayerReleased();
    }
    /**
     * May stay null; releasePlayer checks it before calling.
     */
    private StatusListener statusListener;
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

}
