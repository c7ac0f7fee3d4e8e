/*
 * A list adapter in which each row shows up to two hot comments, a first slot and a second slot,
 * each with an avatar and text. getView recycles rows through a CommentHolder stored as the view
 * tag. It fills each slot from the row's VideoHotCommentBean and hides any slot whose comment is
 * null. A click on a slot goes through CommentClickListener to the external listener set by
 * setCommentClickListener, and is then logged.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoHotCommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动评论适配器
 */

public class RollingCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null. The
     * adapter keeps that reference rather than a copy, so later changes the caller makes to the
     * list show up here.
     */
    private List<VideoHotCommentBean> comments = new ArrayList<>();
    private OnCommentClickListener listener;

    public RollingCommentAdapter(Context context, List<VideoHotCommentBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, so this is only valid for positions below getCount.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // view's tag so that recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_fragment_head_comment_item, parent, false);
            holder = new CommentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        if (comments != null && !comments.isEmpty()) {
            VideoHotCommentBean bean = comments.get(position);
            if (bean != null) {
                // Each slot is explicitly shown or hidden because recycled rows keep their
                // previous visibility. Without the else branches, a slot hidden for one bean would
                // stay hidden for the next.
                if (bean.getFirstCommentBean() != null) {
                    holder.mFirstCommentLayout.setVisibility(View.VISIBLE);
                    // Shows board_default until the avatar loads, or if it cannot be loaded.
                    holder.mFirstHeaderImg.loadUrl(bean.getFirstCommentBean().user_icon, R.drawable.board_default);
                    // The format string receives two arguments, the nickname first and the content
                    // second.
                    holder.mFirstCommentTxt.setText(context.getResources().getString(R.string.video_detail_hot_comment,
                            bean.getFirstCommentBean().user_nick,
                            bean.getFirstCommentBean().content));
                    // A fresh listener is created on every bind so the click reports this slot's
                    // comment, not the one from the row's earlier use.
                    holder.mFirstCommentLayout.setOnClickListener(new CommentClickListener(bean.getFirstCommentBean()));
                } else {
                    holder.mFirstCommentLayout.setVisibility(View.GONE);
                }

                if (bean.getSecondCommentBean() != null) {
                    holder.mSecondCommentLayout.setVisibility(View.VISIBLE);
                    holder.mSecondHeaderImg.loadUrl(bean.getSecondCommentBean().user_icon, R.drawable.board_default);
                    holder.mSecondCommentTxt.setText(context.getResources().getString(R.string.video_detail_hot_comment,
                            bean.getSecondCommentBean().user_nick,
                            bean.getSecondCommentBean().content));
                    holder.mSecondCommentLayout.setOnClickListener(new CommentClickListener(bean.getSecondCommentBean()));
                } else {
                    holder.mSecondCommentLayout.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter. It only caches the row's views.
     */
    static class CommentHolder {
        @BindView(R.id.video_fragment_head_first_comment_header_img)
        ETNetworkImageView mFirstHeaderImg;
        @BindView(R.id.video_fragment_head_first_comment_layout)
        LinearLayout mFirstCommentLayout;
        @BindView(R.id.video_fragment_head_first_comment_txt)
        TextView mFirstCommentTxt;

        @BindView(R.id.video_fragment_head_second_comment_header_img)
        ETNetworkImageView mSecondHeaderImg;
        @BindView(R.id.video_fragment_head_second_comment_layout)
        LinearLayout mSecondCommentLayout;
        @BindView(R.id.video_fragment_head_second_comment_txt)
        TextView mSecondCommentTxt;

        /**
         * Binding happens first because the fields are null until ButterKnife fills them. The
         * circular crop is set here once per inflated row, so getView does not repeat it.
         */
        public CommentHolder(View itemView) {
            ButterKnife.bind(this, itemView);

            mFirstHeaderImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFirstHeaderImg.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

            mSecondHeaderImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSecondHeaderImg.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        }
    }


    /**
     * An inner class, so it reads the adapter's listener at click time. A listener set after rows
     * are built still receives clicks.
     */
    public class CommentClickListener implements View.OnClickListener {
        private CommentBean comment;

        public CommentClickListener(CommentBean comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a click does nothing and no event is logged.
            if (listener != null) {
                listener.onCommentClicked(comment);
                AdEventLogger.logEventDetailed("click", -1005L , 60 , 0, "", "");
            }
        }
    }

    public interface OnCommentClickListener {
        void onCommentClicked(CommentBean comment);
    }
}
