/*
 * Shows a list of TodayItemBean entries as vertical video cards in a RecyclerView and passes user
 * actions on each card to one ItemActionListener. onBindViewHolder either does a full bind of the
 * user, cover image, title, praise and comment counts, or, when a payload is given, refreshes only
 * the part that the first payload names. Each VerVideoHolder records its current item and position
 * so its click handler can pass them to the listener. The praise drawables are loaded once in the
 * constructor and shared by all holders.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import java.util.List;

public class VerVideoPlayAdapter extends BaseRecyclerAdapter<TodayItemBean> {

    /**
     * Null until setListener is called; while it is null, onViewClicked ignores every click.
     */
    private ItemActionListener listener;
    /**
     * Shared by all holders, and chosen in bindPraiseState by the item's praise state.
     */
    private Drawable unpraisedDrawable;
    private Drawable praisedDrawable;

    public VerVideoPlayAdapter(Context context) {
        super(context);
        praisedDrawable = ContextCompat.getDrawable(context, 2131233026);
        unpraisedDrawable = ContextCompat.getDrawable(context, 2131233025);

        // setCompoundDrawables draws a drawable only inside its bounds, so each drawable gets
        // bounds of its minimum size here; a null drawable is skipped and would show no icon.
        if (null != praisedDrawable) {
            praisedDrawable.setBounds(0, 0, praisedDrawable.getMinimumWidth(), praisedDrawable.getMinimumHeight());
        }

        if (null != unpraisedDrawable) {
            unpraisedDrawable.setBounds(0, 0, unpraisedDrawable.getMinimumWidth(), unpraisedDrawable.getMinimumHeight());
        }
    }

    /**
     * Every position passed to these callbacks is the one recorded at the holder's last bind or
     * payload bind.
     */
    public interface ItemActionListener {

        void onShare(TodayItemBean item);

        void onPraise(TodayItemBean item, int position);

        void onComment(TodayItemBean item, int position);

        void onFollow(TodayItemBean item, int position);

        void onAuthorClick(TodayUser user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The base holder
        // gets no item click listener, so taps are handled only through the bound views.
        return new VerVideoHolder(inflater.inflate(2131493465, parent, false), null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position, List payloads) {
        // Only the first payload is read, as an int code for bindPayload. A null or empty list
        // means a full bind.
        if (null != payloads && !payloads.isEmpty()) {
            bindPayload((VerVideoHolder) baseHolder, getData().get(position), (int) payloads.get(0), position);
        } else {
            bindItem((VerVideoHolder) baseHolder, getData().get(position), position);
        }
    }

    private void bindItem(VerVideoHolder holder, TodayItemBean todayItemBean, int position) {
        // With a null bean nothing is updated, so a recycled holder keeps showing its previous
        // item.
        if (null == holder || todayItemBean == null) return;

        // Stored first so that a click on this holder reports the newly bound item and position.
        holder.setItem(todayItemBean, position);

        ViewGroup.LayoutParams layoutParams = holder.mVideoImg.getLayoutParams();
        // The height is StoragePaths.minCount times the item's video height, truncated to int; for
        // example 1.5 × 301 = 451.5 gives 451 pixels.
        layoutParams.height = (int) (StoragePaths.minCount * todayItemBean.getVideoHeight());
        holder.mVideoImg.setLayoutParams(layoutParams);

        /** bind user */
        holder.bindUser(todayItemBean.user);

        /** bind img */
        ImageLoaderHolder.getInstance().displayDefault(context, holder.mVideoImg, todayItemBean.getItemImg());

        /** bind desc */
        holder.mVideoDescTxt.setText(todayItemBean.title);

        /** bind buttons */
        holder.bindPraiseState(todayItemBean.stats);
        holder.bindCommentCount(todayItemBean.stats);
    }

    private void bindPayload(VerVideoHolder holder, TodayItemBean todayItemBean, int payload, int position) {
        if (null == holder || todayItemBean == null) return;

        holder.setItem(todayItemBean, position);

        // 274 refreshes the user row, 273 the praise button and 275 the comment count. Any other
        // code updates only the stored item and position, so callers must notify with one of these
        // codes.
        if (274 == payload) {
            /** bind user */
            holder.bindUser(todayItemBean.user);
        } else if (273 == payload) {
            /** bind praise count */
            holder.bindPraiseState(todayItemBean.stats);
        } else if (275 == payload) {
            /** bind comment count */
            holder.bindCommentCount(todayItemBean.stats);

        }
    }

    /**
     * Replaces any earlier listener; clicks made after this call go to the new one.
     */
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A non-static inner class, so it reads the adapter's listener, context and praise drawables
     * directly.
     */
    public class VerVideoHolder extends ItemViewHolder {
        @BindView(R.id.today_video_comment_txt)
        TextView mVideoCommentTxt;
        @BindView(R.id.today_video_collect_txt)
        TextView mVideoCollectTxt;
        @BindView(R.id.today_video_share_txt)
        TextView mVideoShareTxt;
        @BindView(R.id.today_video_author_img)
        RoundedImageView mVideoAuthorImg;
        @BindView(R.id.today_video_author_txt)
        TextView mVideoAuthorTxt;
        @BindView(R.id.today_video_desc_txt)
        TextView mVideoDescTxt;
        @BindView(R.id.today_video_img)
        ImageView mVideoImg;
        @BindView(R.id.today_video_layout)
        TodayVideoLayout mVideoLayout;
        @BindView(R.id.today_video_follow_layout)
        LinearLayout mVideoFollowLayout;
        @BindView(R.id.today_video_follow_img)
        ImageView mVideoFollowImg;
        @BindView(R.id.today_video_follow_txt)
        TextView mVideoFollowTxt;

        /**
         * The item and position from the latest setItem call, which onViewClicked uses to build
         * its callbacks.
         */
        private TodayItemBean item;

        private int position;

        public VerVideoHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null user leaves the avatar, nick and follow button untouched, so a recycled view
         * keeps the previous item's values.
         */
        public void bindUser(TodayUser user) {
            if (null != user) {
                // bind head img
                ImageLoaderHolder.getInstance().displayDefault(context, mVideoAuthorImg, user.avatar);
                // bind author txt
                mVideoAuthorTxt.setText(user.nick);

                // The two branches differ only in the colors, the text and whether the follow icon
                // shows. The icon is hidden when hasAttention is true.
                if (user.hasAttention()) {
                    ViewUtils.setShapeBackground(mVideoFollowLayout, 2, ContextCompat.getColor(context, 2131100862),
                            ContextCompat.getColor(context, 2131100862),
                            ContextCompat.getColor(context, 2131100853),
                            ContextCompat.getColor(context, 2131100853),
                            context.getResources().getDimensionPixelSize(2131165376));

                    // bind follow btn
                    mVideoFollowImg.setVisibility(View.GONE);
                    mVideoFollowTxt.setText(2131755881);
                    mVideoFollowTxt.setTextColor(ContextCompat.getColor(context, 2131100862));
                } else {
                    ViewUtils.setShapeBackground(mVideoFollowLayout, 2, ContextCompat.getColor(context, 2131100866),
                            ContextCompat.getColor(context, 2131100866),
                            ContextCompat.getColor(context, 2131100853),
                            ContextCompat.getColor(context, 2131100853),
                            context.getResources().getDimensionPixelSize(2131165376));

                    // bind follow btn
                    mVideoFollowImg.setVisibility(View.VISIBLE);
                    mVideoFollowTxt.setText(2131755880);
                    mVideoFollowTxt.setTextColor(ContextCompat.getColor(context, 2131100866));
                }
            }
        }

        public TodayVideoLayout getVideoLayout() {
            return mVideoLayout;
        }

        public void setItem(TodayItemBean item, int position) {
            this.item = item;
            this.position = position;
        }

        public void bindCommentCount(TodayStats stats) {
            // A count of zero or less, or no stats, shows a fixed string instead of a number.
            mVideoCommentTxt.setText(null != stats && stats.comment > 0 ? NumberFormatUtils.formatCount(stats.comment)
                    : context.getString(2131755455));
        }

        public void bindPraiseState(TodayStats stats) {
            // The top drawable shows the praised state only when stats exist and hasPraise is
            // true; null stats show the unpraised drawable and the fallback text.
            mVideoCollectTxt.setCompoundDrawables(null, null != stats && stats.hasPraise() ? praisedDrawable : unpraisedDrawable, null, null);
            mVideoCollectTxt.setText(null != stats && stats.praise > 0 ? NumberFormatUtils.formatCount(stats.praise)
                    : context.getString(2131757174));
        }

        @OnClick({R.id.today_video_comment_txt, R.id.today_video_collect_txt, R.id.today_video_share_txt,
                R.id.today_video_author_img, R.id.today_video_author_txt, R.id.today_video_follow_layout})
        public void onViewClicked(View view) {
            // The author image and the author text share one case, so both lead to onAuthorClick.
            switch (view.getId()) {
                case R.id.today_video_comment_txt:
                    // Comment, praise and share need item.stats, while the author and follow cases
                    // need item.user. A click with the needed part missing does nothing.
                    if (null != listener && null != item && null != item.stats) {
                        listener.onComment(item, position);
                    }
                    break;
                case R.id.today_video_collect_txt:
                    if (null != listener && null != item && null != item.stats) {
                        listener.onPraise(item, position);
                    }
                    break;
                case R.id.today_video_share_txt:
                    if (null != listener && null != item && null != item.stats) {
                        listener.onShare(item);
                    }
                    break;
                case R.id.today_video_author_img:
                case R.id.today_video_author_txt:
                    if (null != listener && null != item && null != item.user) {
                        listener.onAuthorClick(item.user);
                    }
                    break;
                case R.id.today_video_follow_layout:
                    // onFollow receives the whole item and position rather than only the user, so
                    // the listener can update the row, for example by notifying with payload 274.
                    if (null != listener && null != item && null != item.user) {
                        listener.onFollow(item, position);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
