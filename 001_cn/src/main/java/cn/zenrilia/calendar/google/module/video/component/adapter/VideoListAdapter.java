/*
 * Shows a RecyclerView list of video beans, rendering each one either as a video post or as an
 * advertisement card. getItemViewType picks the kind from the bean's action_type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder routes to
 * bindVideoItem or bindAdItem. Ad cards with no cached ad data start an asynchronous load that
 * stores the first result on the bean, and video posts with no play URL ask the shared
 * VideoRepository for one. Both holders take their item height from itemWidth, computed once in
 * the constructor, and item clicks are debounced and passed to the one OnItemClickListener with
 * the position recorded at bind time.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import app.support.StringUtils;

import app.core.log.Logger;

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
import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.ad.action.AdLoadCallback;
import cn.zenrilia.calendar.google.ad.action.AdLoader;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoPathBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.widget.OnDebounceClickListener;
import cn.zenrilia.calendar.google.common.utils.NumberUtils;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;

import java.util.List;

import org.json.JSONObject;

/**
 * Video list adapter.
 */
public class VideoListAdapter extends BaseRecyclerAdapter<VideoBean> {
    /**
     * Receives debounced item clicks; it may stay null, and clicks are then ignored.
     */
    private OnItemClickListener listener;
    /**
     * One repository instance shared by every video holder for its play-URL requests.
     */
    private VideoRepository     pathRequester = new VideoRepository();
    /**
     * Used as the height in pixels of every item view; computed once in the constructor.
     */
    private int                 itemWidth;

    /**
     * Called for a tap on an item; pos is the position recorded when that item was bound, not
     * looked up at click time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * The context must be an EFragmentActivity, because both AdManager.getInstance and the ad loader cast
     * it.
     */
    public VideoListAdapter(Context context) {
        super(context);
        // minCount minus the horizontal screen margin, scaled by 0.8 and truncated to int; for
        // example 1080 and 40 give 1040 × 0.8 = 832.
        itemWidth = (int) ((StoragePaths.minCount -
                            context.getResources().getDimensionPixelSize(R.dimen.screen_margin_horizontal)) * 0.8F);
        // Called only for its side effect; the returned instance is not kept.
        AdManager.getInstance((EFragmentActivity) context);
    }

    /**
     * Replaces any earlier listener; passing null turns item clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or an out-of-range position falls back to type 1, so it is treated as a
        // video post.
        if (getData() == null || position >= getData().size()) return 1;
        // Only action_type "post" gives type 1; any other value gives type 2, the ad layout.
        return StringUtils.equalsContent(getData().get(position).action_type, "post") ?
                1 : 2; // 1 = video post ; 2 = advertisement.
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This must match the choice made in onCreateViewHolder for the same type, otherwise the
        // holder cast fails; type 2 gets the ad holder and every other type the video holder.
        if (getItemViewType(position) == 2)
            bindAdItem((VideoAdHolder) holder, getData().get(position), position);
        else
            bindVideoItem((VideoListHolder) holder, getData().get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates the ad layout, and any other value, including the fallback 1, inflates
        // the video layout; both holders get the base adapter's itemClickListener, not this
        // class's listener.
        return (viewType == 2) ?
                new VideoAdHolder(inflater.inflate(R.layout.video_ad_item, parent, false), itemClickListener) :
                new VideoListHolder(inflater.inflate(R.layout.video_list_item, parent, false), itemClickListener);
    }

    /**
     * Bind video advertisement item data.
     */
    private void bindAdItem(VideoAdHolder holder, VideoBean bean, int position) {
        // A null holder or bean leaves the view as it was.
        if (holder == null || bean == null) return;
        // Counts are written only when stats exist; otherwise a recycled view keeps the text it
        // showed before.
        if (bean.stats != null) {
            holder.mPlayTxt.setText(formatCount(bean.stats.click));
            // The praise count is formatted like the play count and then inserted into the
            // video_common_count string.
            holder.mPraiseTxt.setText(context.getResources().getString(R.string.video_common_count, formatCount(bean.stats.praise)));
        }

        if (StringUtils.equalsContent(bean.action_type, "post")) {
            holder.mCoverImg.loadUrl(bean.img_url, -1);
            holder.mTitleTxt.setText(bean.title);
            holder.mAdDownloadImg.setVisibility(View.GONE);
            holder.mAdIconImg.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new ItemClickListener(position));
        } else if (StringUtils.equalsContent("kuaima", bean.gdt_sdk)) {
            // Ad data cached by an earlier load is reused, so a rebind does not start another
            // load.
            final AdActionHandler mETKuaiMaAdData = bean.mETKuaiMaAdData;
            if (mETKuaiMaAdData != null) {
                bindAdData(holder, mETKuaiMaAdData);
                holder.itemView.setOnClickListener(new ItemClickListener(position));
                // Returning here skips the statistics and margin setup below for items whose ad is
                // already cached.
                return;
            } else {
                // A bean with no ad_id gets a fixed default id, written back onto the bean so
                // later loads for it use the same id.
                if (StringUtils.isEmpty(bean.ad_id)) bean.ad_id = "2000000333";
                AdLoader mAdLoader = new AdLoader((EFragmentActivity) context, "kuaima", bean.ad_id, new AdLoadCallback() {
                    @Override
                    public void onError() {
                        // A failed load is handled like an empty result, which only logs.
                        onEmpty();
                    }

                    @Override
                    public void onLoaded(List<AdActionHandler> list) {
                        if (list != null && !list.isEmpty()) {
                            // The first ad is stored on the bean even if the holder has moved on,
                            // so the next bind of this item takes the cached branch.
                            bean.mETKuaiMaAdData = list.get(0);
                            // Binds only if the holder still shows the same position; without this
                            // check a recycled holder would show this ad on another item.
                            if (holder.getAdapterPosition() == position) {
                                bindAdData(holder, bean.mETKuaiMaAdData);
                                holder.itemView.setOnClickListener(new ItemClickListener(position));
                            }
                        }
                    }

                    @Override
                    public void onEmpty() {
                        Logger.d("There is no kuai ma ad, so use tou tiao ad now!");
                    }
                });
                mAdLoader.load();
            }
        }

        try {
            // Runs for each ad item that did not return early; any exception, for example
            // content_model not parsing as a JSON object, also skips the top-margin update, since
            // both share this try.
            holder.mAdLayout.setAdBase(bean.item_id, 60, 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pos", "toutiao");
            // The first argument is content_model turned into text, parsed as a JSON object and
            // turned back into text.
            holder.mAdLayout.setTongjiInfo("" + new JSONObject("" + bean.content_model), "", jsonObject.toString());

            android.view.ViewGroup.MarginLayoutParams mParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Positions 0 and 1 get the margin_first top margin and every later one gets
            // margin_item; the margin is set on every bind because a holder may be recycled
            // between positions.
            if (position == 0 || position == 1) {
                mParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_first);
            } else {
                mParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_item);
            }

            holder.itemView.setLayoutParams(mParams);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Bind advertisement data.
     */
    private void bindAdData(VideoAdHolder holder, AdActionHandler adData) {
        // An exception is logged, and every step after the failing one, the exposure report
        // included, is skipped.
        try {
            holder.mAdDownloadImg.setVisibility(View.GONE);
            // The download image is always hidden, and the source icon is shown only when it has a
            // URL.
            if (StringUtils.isEmpty(adData.sourceIcon)) {
                holder.mAdIconImg.setVisibility(View.GONE);
            } else {
                holder.mAdIconImg.setVisibility(View.VISIBLE);
                holder.mAdIconImg.loadUrl(adData.sourceIcon, -1);
            }

            holder.mCoverImg.loadUrl(adData.firstImageUrl, -1);
            // Falls back to desc when the title is empty.
            holder.mTitleTxt.setText(StringUtils.isEmpty(adData.title) ? adData.desc : adData.title);

            // Exposure is reported on every bind of the item, including rebinds from cached data.
            adData.reportExposure();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Bind video item data.
     */
    private void bindVideoItem(VideoListHolder holder, VideoBean bean, int position) {
        // Same null guard and stats handling as bindAdItem.
        if (holder == null || bean == null) return;
        if (bean.stats != null) {
            holder.mPlayTxt.setText(formatCount(bean.stats.click));
            holder.mPraiseTxt.setText(context.getResources().getString(R.string.video_common_count, formatCount(bean.stats.praise)));
        }

        if (StringUtils.equalsContent(bean.action_type, "post")) {
            holder.mVideoCoverImg.loadUrl(bean.img_url, -1);
            holder.mTitleTxt.setText(bean.title);
            holder.mAdDownloadImg.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new ItemClickListener(position));

            // A post with no play_url starts a repository request; the request only touches the
            // bean, not the views bound here.
            if (StringUtils.isEmpty(bean.play_url)) {
                holder.requestVideoPath(bean);
            }
        }

        try {
            // Same statistics and margin setup as in bindAdItem, where an exception likewise skips
            // the margin update.
            holder.mAdLayout.setAdBase(bean.item_id, 60, 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pos", "toutiao");
            holder.mAdLayout.setTongjiInfo("" + new JSONObject("" + bean.content_model), "", jsonObject.toString());

            ViewGroup.MarginLayoutParams mParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (position == 0 || position == 1) {
                mParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_first);
            } else {
                mParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_item);
            }

            holder.itemView.setLayoutParams(mParams);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    // Video holder for video play btn, count and title name etc.
    public class VideoListHolder extends BaseHolder {
        @BindView(R.id.img_ad_download)
        ImageView                     mAdDownloadImg;
        @BindView(R.id.txt_video_play)
        TextView                      mPlayTxt;
        @BindView(R.id.txt_praise)
        TextView                      mPraiseTxt;
        @BindView(R.id.img_video)
        ETNetworkImageView            mVideoCoverImg;
        @BindView(R.id.txt_title)
        TextView                      mTitleTxt;
        @BindView(R.id.fl_video_play)
        public  FrameLayout           mVideoPlayLayout;
        @BindView(R.id.et_au_layout)
        ETADLayout                    mAdLayout;

        /**
         * Binds the annotated fields, then sets the item to full width and itemWidth height;
         * layout params that are missing or are not RecyclerView params are caught and logged,
         * leaving the size unchanged.
         */
        public VideoListHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            try {
                ViewGroup.MarginLayoutParams mParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                mParams.width = -1;
                mParams.height = itemWidth;
                mVideoCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        /**
         * Request video path.
         */
        public void requestVideoPath(VideoBean videoBean) {
            Logger.d("Current video path is empty, so request new path now!");
            // Requests the path for post_id; videoBean.play_url is set only when the returned bean
            // carries a non-empty url, and nothing is rebound afterwards.
            pathRequester.loadVideoPath(videoBean.post_id, new BaseCallbacks.NoOpListener() {
                @Override
                public void onError(Object data) {
                    if (data != null) {
                        VideoPathBean pathBean = (VideoPathBean) data;
                        if (pathBean.data != null && !StringUtils.isEmpty(pathBean.data.url)) {
                            videoBean.play_url = pathBean.data.url;
                        }
                    }
                }

                @Override
                public void onComplete() {}
            });
        }
    }

    /**
     * Video advertisement holder for ui bind!
     */
    public class VideoAdHolder extends BaseHolder {
        @BindView(R.id.img_video)
        ETNetworkImageView mCoverImg;
        @BindView(R.id.txt_title)
        TextView           mTitleTxt;
        @BindView(R.id.txt_video_play)
        TextView           mPlayTxt;
        @BindView(R.id.img_ad_icon)
        ETNetworkImageView mAdIconImg;
        @BindView(R.id.txt_praise)
        TextView           mPraiseTxt;
        @BindView(R.id.img_ad_download)
        ImageView          mAdDownloadImg;
        @BindView(R.id.et_au_layout)
        ETADLayout         mAdLayout;

        /**
         * Same binding and sizing as the video holder, with cropping applied to the ad cover
         * image.
         */
        public VideoAdHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            try {
                ViewGroup.MarginLayoutParams mParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                mParams.width = -1;
                mParams.height = itemWidth;
                mCoverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }


    /**
     * Shared base type for both holders; it adds nothing beyond ItemViewHolder.
     */
    public class BaseHolder extends ItemViewHolder {
        public BaseHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(itemView, listener);
        }
    }

    /**
     * Counts above 9999 go through NumberUtils.formatToTenThousand and the common_w_count string;
     * 9999 prints as "9999", while 10000 takes the formatted form.
     */
    private String formatCount(long count) {
        if (count > 9999L) {
            return context.getResources().getString(R.string.common_w_count, NumberUtils.formatToTenThousand(count));
        }
        return String.valueOf(count);
    }


    /**
     * A new instance is made on each bind, so the stored position is the one the holder had when
     * it was last bound.
     */
    class ItemClickListener extends OnDebounceClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        protected void onDebouncedClick(View v) {
            // With no listener set, the click is dropped.
            if (listener != null) listener.onItemClick(v, position);
        }
    }
}
