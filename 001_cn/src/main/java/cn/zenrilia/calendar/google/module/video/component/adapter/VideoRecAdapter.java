/*
 * Shows VideoBean items in a RecyclerView as fixed-size cards with a cover image, a title and an
 * ad/statistics wrapper. The constructor computes the card width and height once.
 * onCreateViewHolder inflates and binds a VideoRecHolder, and onBindViewHolder passes the bean at
 * that position to bindVideoItem. Only beans whose action_type is "post" get a visible width and
 * their content. For the first card with no play URL, the holder asks the shared VideoRepository
 * for one and writes it back into the bean.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoPathBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import org.json.JSONObject;

public class VideoRecAdapter extends BaseRecyclerAdapter<VideoBean> {
    /**
     * Card size in pixels, fixed for the adapter's lifetime.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * One repository, reached by every holder through the inner class.
     */
    private VideoRepository pathLoader = new VideoRepository();

    public VideoRecAdapter(Context context) {
        super(context);
        int width = StoragePaths.minCount;
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_35);
        // Two and a half items fit across the screen
        itemWidth = (int) ((width-margin)/2.5f);
        // Height is 1.34 times the width, truncated. Example: with width 1080 and margin 105, the
        // width above is (1080-105)/2.5 = 390 px, and this gives 390*1.34 = 522.6, kept as 522 px.
        itemHeight = (int) (itemWidth*1.34f);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoRecHolder videoRecHolder = (VideoRecHolder) holder;
        // The cast assumes every entry in getData is a VideoBean.
        VideoBean bean = (VideoBean) getData().get(position);
        bindVideoItem(videoRecHolder,bean,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_rec_video_layout,parent,false);
        return new VideoRecHolder(itemView,itemClickListener);
    }

    private void bindVideoItem(VideoRecHolder holder, final VideoBean bean, int position) {
        if (holder != null&&bean != null) {
            if (StringUtils.equalsContent(bean.action_type,"post")){
                holder.mVideoTitleTxt.setText(bean.title);
                // Only position 0 keeps the contents of mVideoPlayLayout and may fetch a play URL.
                // Every other post card empties that frame, so a reused holder shows just the
                // cover image.
                if (position == 0){
                    holder.mVideoImg.setVisibility(View.VISIBLE);
                    holder.mVideoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.mVideoImg.loadUrl(bean.img_url,-1);
                    // The request runs only while play_url is blank. Once a URL is stored, later
                    // binds skip it.
                    if (StringUtils.isBlank(bean.play_url)){
                        holder.requestPlayUrl(bean);
                    }
                }else{
                    holder.mVideoPlayLayout.removeAllViews();
                    holder.mVideoImg.setVisibility(View.VISIBLE);
                    holder.mVideoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.mVideoImg.loadUrl(bean.img_url,-1);
                }
            }
            try {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Non-post beans get zero width and no margin but keep itemHeight, so they take no
                // width in the list. Their title and image are never set above.
                if (StringUtils.equalsContent(bean.action_type,"post")){
                    layoutParams.width = itemWidth;
                    layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dimen_13);
                }else{
                    layoutParams.width = 0;
                    layoutParams.rightMargin = 0;
                }
                layoutParams.height = itemHeight;
                holder.itemView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
            try {
                // setAdBase runs before the JSON work, so it still applies if parsing below fails.
                holder.mAdLayout.setAdBase(bean.item_id,60,0);
                // A null or non-object content_model makes the JSONObject constructor throw, since
                // null becomes the text "null". The catch logs it, and no statistics info is set.
                JSONObject extraObj = new JSONObject();
                extraObj.put("pos","feed");
                // content_model is parsed as JSON and passed on in its serialized form
                holder.mAdLayout.setTongjiInfo(new JSONObject(bean.content_model+"")+"","",extraObj.toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }

    /**
     * An inner, non-static class, so it can use the adapter's pathLoader.
     */
    public class VideoRecHolder extends ItemViewHolder {
        @BindView(R.id.ll_video) public FrameLayout mVideoPlayLayout;
        @BindView(R.id.img_video_play) public ImageView mVideoPlayImg;
        @BindView(R.id.img_video) ETNetworkImageView mVideoImg;
        @BindView(R.id.txt_video_title) TextView mVideoTitleTxt;
        @BindView(R.id.ad_layout) ETADLayout mAdLayout;
        public VideoRecHolder(View itemView,OnItemClickListener listener) {
            super(itemView,listener);
            ButterKnife.bind(this,itemView);
        }
        /**
         * Asynchronous: the callback updates the bean, not the view on screen, so a new URL is
         * only seen on a later bind.
         */
        public void requestPlayUrl(final VideoBean video){
            Logger.i("Current video path is empty, so request new path now!");
            pathLoader.loadVideoPath(video.post_id, new BaseCallbacks.NoOpListener(){
                @Override
                public void onError(Object response) {
                    // A non-null response is cast to VideoPathBean, and only a non-blank data.url
                    // is copied into play_url. Otherwise play_url stays blank, and the next bind
                    // at position 0 requests again.
                    if (response != null){
                        VideoPathBean share = (VideoPathBean) response;
                        if (share.data != null&&!StringUtils.isBlank(share.data.url)){
                            video.play_url = share.data.url;
                        }
                    }
                }

                // A cancelled load leaves play_url unchanged.
                @Override
                public void onCancel(Object response) {
                }
            });
        }
    }
}
