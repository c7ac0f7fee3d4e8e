/*
 * Supplies RecyclerView rows for a feed of videos, each showing a looping player, the author, a
 * description, praise, comment and share counts, and an optional goods link. onBindViewHolder
 * either binds a full row through bindItem or, when a payload code is given, refreshes part of it
 * through bindPartial; taps go through TodayVideoHolder.onViewClicked to an OnVideoActionListener
 * set by the caller. The adapter keeps every holder it has bound in a list, so pauseAll and
 * setMuted can reach them, and the category and mute flag are shared by all holders. Holders read
 * the category when they are created, so setCategory should come before the first holder is made.
 * Playback is driven from outside through autoPlay, pauseIfPlaying, playVideo and recycle.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;
import app.core.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaUserBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoControls;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcVideoView;

import java.util.ArrayList;
import java.util.List;
import com.google.android.exoplayer2.Player;

public class TodayVideoListAdapter extends BaseRecyclerAdapter<TodayVideoBean> {

    /**
     * Praise icons picked per row by updatePraise. The same two drawables are shared by every
     * holder.
     */
    private Drawable likedIcon;
    private Drawable unlikedIcon;
    private OnVideoActionListener actionListener;
    /**
     * Every holder that has been fully bound at least once. Entries are added in bindItem and
     * never removed in this class, and the contains check keeps each holder listed only once.
     */
    private List<TodayVideoHolder> holders = new ArrayList<>();
    private String category;
    /**
     * The mute state that applyMute pushes to a holder's controls. setCategory and setMuted both
     * write it.
     */
    private boolean muted;

    public TodayVideoListAdapter(Context context) {
        super(context);
        likedIcon = ContextCompat.getDrawable(context, 2131233026);
        unlikedIcon = ContextCompat.getDrawable(context, 2131233025);
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here once
        // to the minimum size; without this step the praise icon would have empty bounds. A null
        // drawable is skipped, and updatePraise then passes null, so no icon is shown.
        if (likedIcon != null) {
            likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
        }
        if (unlikedIcon != null) {
            unlikedIcon.setBounds(0, 0, unlikedIcon.getMinimumWidth(), unlikedIcon.getMinimumHeight());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are built without an item click listener, because taps are handled per view in
        // onViewClicked.
        return new TodayVideoHolder(inflater.inflate(2131493394, parent, false), null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With a payload, only the first element is read, and it must be an Integer code. Without
        // a payload, the whole row is rebound, including the video source.
        if (payloads != null && !payloads.isEmpty()) {
            TodayVideoHolder viewHolder = (TodayVideoHolder) holder;
            TodayVideoBean model = getData().get(position);
            int event = (Integer) payloads.get(0);
            bindPartial(viewHolder, model, event, position);
        } else {
            TodayVideoHolder viewHolder = (TodayVideoHolder) holder;
            TodayVideoBean model = getData().get(position);
            bindItem(viewHolder, model, position);
        }
    }

    /**
     * Returns without changes on a null holder or model. A null user skips the author image and
     * name.
     */
    private void bindItem(TodayVideoHolder holder, TodayVideoBean model, int position) {
        if (holder == null || model == null) return;
        if (model.user != null) {
            ImageLoaderHolder.getInstance().displayDefault(context, holder.mVideoAuthorImg, model.user.avatar);
            holder.mVideoAuthorTxt.setText(model.user.nick);
        }
        holder.mVideoDescTxt.setText(context.getString(2131756173, model.title, model.summary));
        // onViewClicked reports the bean and position stored here, so this must run before the row
        // can handle taps.
        holder.setItem(model, position);
        holder.bindVideo(model);
        holder.updatePraise(model.stats);
        holder.updateComment(model.stats);
        holder.updateShare(model.stats);
        holder.bindCommodity(model.commodity);
        // Registering the holder here is what lets pauseAll and setMuted reach it later.
        if (holders != null && !holders.contains(holder)) {
            holders.add(holder);
        }
    }

    /**
     * The payload code picks the update: 273 refreshes praise, 546 comments and 819 shares. 1092
     * refreshes every text field and the goods link without touching the video. Any other code
     * does nothing.
     */
    private void bindPartial(TodayVideoHolder holder, TodayVideoBean model, int action, int position) {
        if (holder == null || model == null) return;
        if (273 == action) {
            holder.updatePraise(model.stats);
        } else if (546 == action) {
            holder.updateComment(model.stats);
        } else if (819 == action) {
            holder.updateShare(model.stats);
        } else if (1092 == action) {
            if (model.user != null) {
                ImageLoaderHolder.getInstance().displayDefault(context, holder.mVideoAuthorImg, model.user.avatar);
                holder.mVideoAuthorTxt.setText(model.user.nick);
            }
            holder.mVideoDescTxt.setText(context.getString(2131756173, model.title, model.summary));
            holder.setItem(model, position);
            holder.updatePraise(model.stats);
            holder.updateComment(model.stats);
            holder.updateShare(model.stats);
            holder.bindCommodity(model.commodity);
        }
    }

    public void setActionListener(OnVideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Stops, rather than pauses, the player of each registered holder, including holders that are
     * currently off screen.
     */
    public void pauseAll() {
        if (holders != null && !holders.isEmpty()) {
            for (TodayVideoHolder holder : holders) {
                holder.mVideoView.stop();
            }
        }
    }

    /**
     * Only the "category_tab" category reads the saved mute preference; any other category plays
     * with sound. Holders that already exist keep the controls and margins built from the earlier
     * category.
     */
    public void setCategory(String category) {
        this.category = category;
        if (StringUtils.equalsContent(category, "category_tab")) {
            muted = AppSettings.getInstance(context).isVideoMute();
        } else {
            muted = false;
        }
    }

    /**
     * 设置静音模式
     */
    public void setMuted(boolean muted) {
        // The new flag is pushed to every holder bound so far but is not saved anywhere else, so
        // the next setCategory call overwrites it.
        this.muted = muted;
        if (holders != null && !holders.isEmpty()) {
            for (TodayVideoHolder holder : holders) {
                holder.applyMute();
            }
        }
    }

    /**
     * One row of the feed. It implements PgcVideoControls.PureListener so that the controls can
     * report when the overlay enters or leaves pure mode.
     */
    public class TodayVideoHolder extends ItemViewHolder implements PgcVideoControls.PureListener {

        private PgcVideoControls videoControls;
        @BindView(R.id.pgc_video_vp_vv)
        PgcVideoView mVideoView;
        @BindView(R.id.pgc_video_vp_comment)
        TextView mVideoCommentTxt;
        @BindView(R.id.pgc_video_vp_collect)
        TextView mVideoCollectTxt;
        @BindView(R.id.pgc_video_vp_share)
        TextView mVideoShareTxt;
        @BindView(R.id.pgc_video_vp_author_img)
        RoundedImageView mVideoAuthorImg;
        @BindView(R.id.pgc_video_vp_author)
        TextView mVideoAuthorTxt;
        @BindView(R.id.pgc_video_vp_desc)
        TextView mVideoDescTxt;
        @BindView(R.id.pgc_video_vp_goods)
        LinearLayout mVideoGoodsLayout;
        @BindView(R.id.pgc_video_vp_goods_txt)
        TextView mVideoGoodsTxt;
        @BindView(R.id.pgc_video_vp_goods_img)
        ImageView mVideoGoodsImg;
        //当前item的bean对象
        private TodayVideoBean bean;
        /**
         * The adapter position at the last setItem call. It is passed back to the listener on taps
         * and changes only when setItem runs again.
         */
        private int position;
        /**
         * The width animation for the goods link. It is kept so that cancelGoodsAnimator can stop
         * it when the row is rebound or recycled.
         */
        private ValueAnimator goodsAnimator;

        public TodayVideoHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
            // The controls take the adapter's category as it is at this moment.
            videoControls = new PgcVideoControls(context, category);
            mVideoView.setControls(videoControls);
            //设置pure回调
            videoControls.setOnEnterPureListener(this);
            //循环播放
            mVideoView.setRepeatMode(Player.REPEAT_MODE_ALL);
            //是否开启静音播放
            applyMute();
            // in the category tab the share button and description get a larger bottom margin
            if (StringUtils.equalsContent(category, "category_tab")) {
                // Both views must be ConstraintLayout children for these casts to hold. The
                // margins are changed before setLayoutParams so the new values take effect.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVideoShareTxt.getLayoutParams();
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165276);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mVideoDescTxt.getLayoutParams();
                params.bottomMargin = context.getResources().getDimensionPixelSize(2131165276);

                mVideoShareTxt.setLayoutParams(layoutParams);
                mVideoDescTxt.setLayoutParams(params);
            }
        }

        public void bindCommodity(VideoCommodity commodity) {
            // Stops a width animation still pending or in progress so its listeners cannot
            // overwrite the width or visibility set below.
            cancelGoodsAnimator();
            // The goods link needs both a title and a link; if either is missing, it becomes GONE.
            // animateGoodsLayout and setUiHidden treat GONE as meaning the row has no goods and
            // leave it alone.
            if (commodity == null || StringUtils.isBlank(commodity.title) || StringUtils.isBlank(commodity.link)) {
                mVideoGoodsLayout.setVisibility(View.GONE);
                return;
            }
            mVideoGoodsTxt.setText(commodity.title);
            if (StringUtils.isBlank(commodity.icon)) {
                mVideoGoodsImg.setImageResource(2131233021);
            } else {
                ImageLoaderHolder.getInstance().displayDefault(context, mVideoGoodsImg, commodity.icon);
            }
            ViewGroup.LayoutParams params = mVideoGoodsLayout.getLayoutParams();
            // The width grows linearly with the title length: a base, plus a step for each
            // character, plus a tail. For example, with a base of 40, a step of 12 and a tail of
            // 20 pixels, a five-character title gives 40 + 60 + 20 = 120, which Math.min then caps
            // at StoragePaths.minCount less a margin.
            int width = context.getResources().getDimensionPixelSize(2131165460) +
                    commodity.title.length() * context.getResources().getDimensionPixelSize(2131165382) +
                    context.getResources().getDimensionPixelSize(2131165314);
            width = Math.min(width, StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165302));
            params.width = width;
            mVideoGoodsLayout.setLayoutParams(params);
            // INVISIBLE keeps the layout's space while the link is hidden. autoPlay or bindAll
            // later reveals it through animateGoodsLayout.
            mVideoGoodsLayout.setVisibility(View.INVISIBLE);
        }

        /**
         * Reveals the goods link. The first time for a commodity, it grows from the base width to
         * its full width; after that, it appears at full width at once. It relies on bindCommodity
         * having already set the text and visibility.
         */
        private void animateGoodsLayout() {
            if (bean == null || bean.commodity == null || StringUtils.isBlank(bean.commodity.title) || mVideoGoodsLayout.getVisibility() == View.GONE) {
                return;
            }
            // hasAnim lives on the bean, so it outlasts holder reuse, and a commodity that has
            // animated once is not animated again.
            if (bean.commodity.hasAnim) {
                ViewGroup.LayoutParams params = mVideoGoodsLayout.getLayoutParams();
                int width = context.getResources().getDimensionPixelSize(2131165460) +
                        bean.commodity.title.length() * context.getResources().getDimensionPixelSize(2131165382) +
                        context.getResources().getDimensionPixelSize(2131165314);
                width = Math.min(width, StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165302));
                params.width = width;
                mVideoGoodsLayout.setLayoutParams(params);
                mVideoGoodsLayout.setVisibility(View.VISIBLE);
            } else {
                try {
                    ViewGroup.LayoutParams params = mVideoGoodsLayout.getLayoutParams();
                    int initWidth = context.getResources().getDimensionPixelSize(2131165460);
                    // Uses the same width rule as bindCommodity but counts the shown text, which
                    // bindCommodity set from the commodity title.
                    int width = context.getResources().getDimensionPixelSize(2131165460) +
                            mVideoGoodsTxt.getText().toString().length() * context.getResources().getDimensionPixelSize(2131165382) +
                            context.getResources().getDimensionPixelSize(2131165314);
                    width = Math.min(width, StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165302));
                    // The animation runs for 300 ms after a 500 ms delay. The link stays invisible
                    // during the delay, because onAnimationStart is what makes it visible.
                    goodsAnimator = ValueAnimator.ofInt(initWidth, width).setDuration(300);
                    goodsAnimator.setStartDelay(500);
                    goodsAnimator.addUpdateListener(animation -> updateGoodsWidth(params, animation));
                    goodsAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // hasAnim is set at the start, not the end, so a rebind during the
                            // animation shows the link at full width instead of restarting the
                            // animation.
                            bean.commodity.hasAnim = true;
                            params.width = initWidth;
                            mVideoGoodsLayout.setLayoutParams(params);
                            mVideoGoodsLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    goodsAnimator.start();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }

        /**
         * Applies each animated width. setLayoutParams is what makes the changed width trigger a
         * new layout.
         */
        private void updateGoodsWidth(ViewGroup.LayoutParams params, ValueAnimator animation) {
            Integer value = (Integer) animation.getAnimatedValue();
            params.width = value;
            mVideoGoodsLayout.setLayoutParams(params);
        }

        private void cancelGoodsAnimator() {
            if (goodsAnimator != null) {
                // Listeners are removed before cancel, so no callback from the old animation can
                // change the width, the visibility or hasAnim afterwards.
                goodsAnimator.removeAllListeners();
                goodsAnimator.removeAllUpdateListeners();
                goodsAnimator.cancel();
            }
        }

        /**
         * 获取控制view的回调
         */
        @Override
        public void onPureChanged(boolean isPure) {
            // Only forwards the pure-mode change. The holder's own views are hidden or shown by
            // setUiHidden when that is called.
            if (actionListener != null) {
                actionListener.onPureModeChanged(isPure);
            }
        }

        /**
         * Check whether the video is playing when pause. If yes, stop playing. Otherwise, nothing.
         *
         * @param holder the {@link TodayVideoHolder}
         * @return whether the video is pause or not.
         */
        public boolean pauseIfPlaying(TodayVideoHolder holder) {
            // Returns true only when this call paused playback; a video that is not playing gives
            // false.
            boolean isPlaying = false;
            if (holder.mVideoView != null && holder.mVideoView.isPlaying()) {
                isPlaying = true;
                holder.mVideoView.pause();
            }
            return isPlaying;
        }

        /**
         * play video
         *
         * @param holder {@link TodayVideoHolder}
         */
        public void playVideo(TodayVideoHolder holder) {
            if (holder.mVideoView != null) {
                holder.mVideoView.resumePlayback();
            }
        }

        /**
         * only bind video data
         */
        public void bindVideo(TodayVideoBean model) {
            // Vertical videos are cropped to fill the player and other videos are fitted inside
            // it. The cover image uses the matching scale so it lines up with the video.
            mVideoView.setVideoSource(model.play_url, model.post_id);
            if (model.isVerticalVideo()) {
                mVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
                videoControls.loadCover(model.img_url, ImageView.ScaleType.CENTER_CROP, true);
            } else {
                mVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.FIT_CENTER);
                videoControls.loadCover(model.img_url, ImageView.ScaleType.FIT_CENTER, true);
            }
        }

        /**
         * 设置静音
         */
        public void applyMute() {
            // Reads the adapter-wide flag at the moment of the call, so every holder follows the
            // same mute state.
            videoControls.setMute(muted);
        }

        /**
         * auto play control.
         */
        public void autoPlay(TodayVideoHolder holder) {
            if (holder.mVideoView != null) {
                // Nothing plays until a video source has been set, but the goods link is still
                // revealed as long as the player exists.
                if (holder.mVideoView.getVideoUri() != null) {
                    if (holder.mVideoView.getTag() != null
                            && holder.mVideoView.getTag().equals(holder.mVideoView.getVideoUri().toString())) {
                        // start is tried first. If it returns false, resumePlayback is called to
                        // continue playback.
                        if (!holder.mVideoView.start()) {
                            holder.mVideoView.resumePlayback();
                        }
                    } else {
                        if (!holder.mVideoView.start()) {
                            holder.mVideoView.resumePlayback();
                        }
                    }
                }
                animateGoodsLayout();
            }
        }

        public void updateComment(MediaStatsBean stats) {
            // A count of zero or less, or no stats, shows a placeholder string instead of a number,
            // so a reused holder never keeps an earlier video's count. The same rule applies to
            // share and praise.
            mVideoCommentTxt.setText(stats != null && stats.comment > 0 ? NumberFormatUtils.formatCount(stats.comment) : context.getString(2131755455));
        }

        public void updateShare(MediaStatsBean stats) {
            // A count of zero or less, or missing stats, shows the fixed placeholder string
            // instead of a number.
            mVideoShareTxt.setText(stats != null && stats.share > 0 ? NumberFormatUtils.formatCount(stats.share) : context.getString(2131756730));
        }

        public void updatePraise(MediaStatsBean stats) {
            // hasPraised picks the icon, and missing stats always give the unliked icon. The count
            // is shown only when it is above zero.
            mVideoCollectTxt.setCompoundDrawables(null, stats != null && stats.hasPraised() ? likedIcon : unlikedIcon, null, null);
            mVideoCollectTxt.setText(stats != null && stats.praise > 0 ? NumberFormatUtils.formatCount(stats.praise) : context.getString(2131757174));
        }

        public void setItem(TodayVideoBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        public void setUiHidden(TodayVideoHolder holder, boolean pure) {
            // Pure mode uses INVISIBLE rather than GONE, so the layout does not shift when the
            // overlay is toggled.
            holder.mVideoShareTxt.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            holder.mVideoCommentTxt.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            holder.mVideoCollectTxt.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            holder.mVideoDescTxt.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            holder.mVideoAuthorImg.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            holder.mVideoAuthorTxt.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            // A GONE goods layout means the row has no goods, so it stays GONE in both modes.
            if (holder.mVideoGoodsLayout.getVisibility() != View.GONE) {
                holder.mVideoGoodsLayout.setVisibility(pure ? View.INVISIBLE : View.VISIBLE);
            }
        }

        /**
         * 销毁加载的视频资源
         * <br/>
         * 用{@link PgcVideoView#getTag()}保留视频地址<br/>
         */
        public void recycle(TodayVideoHolder holder) {
            // Cancelling first stops a pending width animation from revealing the goods link on a
            // recycled row.
            holder.cancelGoodsAnimator();
            if (holder.mVideoView != null && holder.mVideoView.getVideoUri() != null) {
                // autoPlay compares this tag against the player's current URI string.
                holder.mVideoView.setTag(holder.mVideoView.getVideoUri().toString());
                holder.mVideoView.stop();
                holder.videoControls.resetToLoadingCover();
                holder.mVideoShareTxt.setVisibility(View.VISIBLE);
                holder.mVideoCommentTxt.setVisibility(View.VISIBLE);
                holder.mVideoCollectTxt.setVisibility(View.VISIBLE);
                holder.mVideoDescTxt.setVisibility(View.VISIBLE);
                holder.mVideoAuthorImg.setVisibility(View.VISIBLE);
                holder.mVideoAuthorTxt.setVisibility(View.VISIBLE);
                // Only a VISIBLE goods link is hidden. A GONE link stays GONE for rows without
                // goods, and animateGoodsLayout can show an INVISIBLE link again.
                if (holder.mVideoGoodsLayout.getVisibility() == View.VISIBLE) {
                    holder.mVideoGoodsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Works like bindPartial's full refresh, but it also reveals the goods link straight away.
         * Like that refresh, it leaves the video source alone.
         */
        public void bindAll(TodayVideoBean model, int position) {
            if (model == null) return;
            if (model.user != null) {
                ImageLoaderHolder.getInstance().displayDefault(context, mVideoAuthorImg, model.user.avatar);
                mVideoAuthorTxt.setText(model.user.nick);
            }
            mVideoDescTxt.setText(context.getString(2131756173, model.title, model.summary));
            setItem(model, position);
            updatePraise(model.stats);
            updateComment(model.stats);
            updateShare(model.stats);
            bindCommodity(model.commodity);
            animateGoodsLayout();
        }

        @OnClick({R.id.pgc_video_vp_comment,
                R.id.pgc_video_vp_collect, R.id.pgc_video_vp_share,
                R.id.pgc_video_vp_author_img, R.id.pgc_video_vp_author,
                R.id.pgc_video_vp_goods
        })
        public void onViewClicked(View view) {
            // Comment, praise and share clicks need a listener and a bound bean. Author clicks
            // also need the bean's user, and goods clicks need its commodity.
            int id = view.getId();
            if (id == R.id.pgc_video_vp_comment) {
                //评论
                if (actionListener != null && bean != null) {
                    actionListener.onCommentClicked(bean, position);
                }
            } else if (id == R.id.pgc_video_vp_collect) {
                //收藏
                if (actionListener != null && bean != null) {
                    actionListener.onPraiseClicked(bean, position);
                }
            } else if (id == R.id.pgc_video_vp_share) {
                //分享
                if (actionListener != null && bean != null) {
                    actionListener.onShareClicked(bean, position);
                }
            } else if (id == R.id.pgc_video_vp_author_img
                    || id == R.id.pgc_video_vp_author) {
                // 点击头像
                if (StringUtils.equalsContent(category, "category_detail")) {
                    //当前是从媒体详情页过来的,则不处理点击跳转
                    return;
                }
                if (actionListener != null && bean != null && bean.user != null) {
                    actionListener.onAuthorClicked(bean.user, category);
                }
            } else if (id == R.id.pgc_video_vp_goods) {
                //商品购买
                if (actionListener != null && bean != null && bean.commodity != null) {
                    actionListener.onGoodsClicked(bean.commodity);
                }
            }
        }
    }

    /**
     * Receives every user action from the rows. Calls with a bean and position pass the values
     * last stored by setItem.
     */
    public interface OnVideoActionListener {
        /**
         * 点击头像
         */
        void onAuthorClicked(MediaUserBean user, String category);

        /**
         * 点赞
         */
        void onPraiseClicked(TodayVideoBean bean, int position);

        /**
         * 评论
         */
        void onCommentClicked(TodayVideoBean bean, int position);

        /**
         * 分享
         */
        void onShareClicked(TodayVideoBean bean, int position);

        /**
         * 点击商品
         */
        void onGoodsClicked(VideoCommodity goods);

        /**
         * 切换到纯净模式
         */
        void onPureModeChanged(boolean isPure);
    }
}
