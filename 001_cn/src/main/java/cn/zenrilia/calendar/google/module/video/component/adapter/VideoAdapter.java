/*
 * Adapts a list of VideoBean to RecyclerView rows of three holder kinds, chosen by getItemViewType
 * from action_type and then gdt_sdk. onCreateViewHolder keeps the latest holder of each kind.
 * Binding goes through those kept instances, which receive the target holder as an argument. A
 * non-empty payload list means only the counters are refreshed. releaseVideos stops and releases
 * the videos in playHolders and kmAdHolders, which are exposed through getters, and this class
 * only reads them. Position, pause state, fullscreen mode and listener are held here and read back
 * through getters and setters.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoKmAdHolder;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoPlayHolder;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoTtAdHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表的适配器.
 */
public class VideoAdapter extends BaseRecyclerAdapter<VideoBean> {


    /**
     * isFullscreen is true only when this equals 272. Any other value, including the default 0,
     * counts as not fullscreen.
     */
    private int fullscreenMode;
    private boolean paused;
    private VideoItemListener listener;
    /**
     * These hold the last holder created for each kind, replaced on every onCreateViewHolder call
     * of that kind, so binding always goes through the most recent one.
     */
    private VideoPlayHolder playHolder;
    private VideoKmAdHolder kmAdHolder;
    private VideoTtAdHolder ttAdHolder;
    /**
     * Returned as the live lists by their getters. releaseVideos walks both.
     */
    private List<VideoPlayHolder> playHolders = new ArrayList<>();
    private List<VideoKmAdHolder> kmAdHolders = new ArrayList<>();
    /**
     * Separate from the position arguments of the bind methods. It changes only through
     * setPosition.
     */
    private int position;

    public VideoAdapter(Context context) {
        super(context);
    }

    public int getPosition() {
        return position;
    }

    /**
     * @return 获取事件监听对象
     */
    public VideoItemListener getListener() {
        return listener;
    }

    public List<VideoPlayHolder> getPlayHolders() {
        return playHolders;
    }

    public List<VideoKmAdHolder> getKmAdHolders() {
        return kmAdHolders;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 暂停或者释放视频.
     */
    public void releaseVideos() {
        // A single try wraps every release, so an exception on one holder skips the remaining
        // holders and the playHolder release. Only the message is logged.
        try {
            for (VideoPlayHolder holder : playHolders) {
                holder.mVideoView.stop();
                holder.mVideoView.release();
            }
            for (VideoKmAdHolder holder : kmAdHolders) {
                holder.mVideoView.stop();
                holder.mVideoView.release();
            }
            if (playHolder != null) {
                playHolder.release();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 是否是全屏模式
     *
     * @return 是否是全屏模式
     */
    public boolean isFullscreen() {
        return this.fullscreenMode == 272;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 设置一个事件监听对象.
     *
     * @param l 监听对象
     */
    public void setListener(VideoItemListener l) {
        this.listener = l;
    }

    public void setFullscreenMode(int fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    /**
     * 视频点击时间监听.
     */
    public interface VideoItemListener {

        /**
         * 回复了评论
         */
        void onCommentReply(VideoBean result,CommentBean comment);

        /**
         * 点击的视频本体
         */
        void onVideoClick(VideoBean result);

        /**
         * 视频分享
         */
        void onVideoShare(VideoBean result);

        /**
         * 视频列表没有数据
         */
        void onListEmpty();

        /**
         * 视频点赞
         */
        void onVideoPraise(VideoBean result);

        /**
         * 点击了其他评论
         */
        void onCommentClick2(CommentBean comment);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        // The type is recomputed from the same bean that onCreateViewHolder used, which is why the
        // casts below match the holder class.
        int type = getItemViewType(position);
        // An empty payload list means a full bind. Type 257 rows get no binding call in either
        // branch.
        if (payloads.isEmpty()) {
            // Type 258 rows go through the ad holder. Type 257 rows are skipped here. Every other
            // type takes the play holder path.
            if (type == 258) {
                if (kmAdHolder != null) {
                    kmAdHolder.bindAdVideo((VideoKmAdHolder) holder, getData().get(position), position);
                }
            } else if (type != 257) {
                if (playHolder != null) {
                    playHolder.bindVideo((VideoPlayHolder) holder, getData().get(position), position);
                }
            }
        } else {
            // With payloads, only the first entry is used. It is cast to Integer and handed to the
            // counter update, and any further entries are ignored.
            if (type == 258) {
                if (kmAdHolder != null) {
                    kmAdHolder.updateAdCounters((VideoKmAdHolder) holder, getData().get(position), position, (Integer) payloads.get(0));
                }
            } else if (type != 257) {
                if (playHolder != null) {
                    playHolder.updateCounters((VideoPlayHolder) holder, getData().get(position), position, (Integer) payloads.get(0));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each branch inflates its own layout, stores the new holder in the matching field, then
        // returns it. The holder receives this adapter and the base item click listener.
        if (type == 257) {
            ttAdHolder = new VideoTtAdHolder(this, inflater.inflate(R.layout
                    .list_video_tt_view, viewGroup, false), itemClickListener);
            return ttAdHolder;
        } else if (type == 258) {
            kmAdHolder = new VideoKmAdHolder(this, inflater.inflate(R.layout
                    .list_video_km_view, viewGroup, false), itemClickListener);
            return kmAdHolder;
        } else {
            playHolder = new VideoPlayHolder(this, inflater.inflate(R
                    .layout.list_video_view, viewGroup, false), itemClickListener);
            return playHolder;
        }
    }

    // 256 普通视频，257 toutiao 广告，258 kuaima 广告
    @Override
    public int getItemViewType(int position) {
        // action_type "post" is checked first and gives 256 whatever gdt_sdk holds. Only after
        // that does gdt_sdk pick 257 or 258, and any other combination falls back to 256. For
        // example, a bean with action_type "post" and an ad gdt_sdk still becomes a play row.
        String action_type = getData().get(position).action_type;
        String gdt_api = getData().get(position).gdt_sdk;
        if (StringUtils.equalsContent(action_type, "post")) {
            return 256;
        } else if (StringUtils.equalsContent(gdt_api, "toutiao")) {
            return 257;
        } else if (StringUtils.equalsContent(gdt_api, "kuaima")) {
            return 258;
        } else {
            return 256;
        }
    }
}
