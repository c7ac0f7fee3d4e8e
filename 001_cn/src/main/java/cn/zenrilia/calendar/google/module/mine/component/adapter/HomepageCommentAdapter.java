/*
 * Renders a list of comments on a user homepage in a RecyclerView. onCreateViewHolder inflates one
 * row layout and wraps it in a CommentHolder, and onBindViewHolder fills the row from the
 * CommentBean at that position. Each optional part (praise count, medals, comment text, image
 * grid, reply title, VIP badge) is set in both its present and its absent branch, because holders
 * are reused and would otherwise keep the previous row's state. Image taps and taps on the reply
 * title go to a CommentActionListener set through setListener, and they are ignored while none is
 * set.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.CommentBean;
import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;
import cn.zenrilia.calendar.google.tools.life.ImageGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The data list, context and item click listener are inherited from BaseRecyclerAdapter; this
 * class adds the row layout, the binding and the extra callbacks.
 */
public class HomepageCommentAdapter extends BaseRecyclerAdapter<CommentBean> {
    /**
     * May stay null, and every use checks it. Holders read it at tap time, so setting it after
     * rows are bound still takes effect.
     */
    private CommentActionListener mListener;

    public HomepageCommentAdapter(Context context) {
        super(context);
    }

    public void setListener(CommentActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_comment, parent, false);
        // The adapter's item click listener is handed to the holder, so whole-row clicks go
        // through ItemViewHolder, apart from the image and reply callbacks.
        RecyclerView.ViewHolder viewHolder = new CommentHolder(view, this.itemClickListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentHolder commentHolder = (CommentHolder) holder;
        // The position is used directly as an index into getData(), so it must lie within the
        // current list.
        CommentBean bean = getData().get(position);
        bindComment(commentHolder, bean);
    }

    private void bindComment(CommentHolder holder, CommentBean bean) {
        // A null bean returns before setBean, so the holder keeps showing what it last held.
        if (holder == null || bean == null) return;
        // Stored so that onReplyClick can reach the reply of the comment this row currently shows.
        holder.setBean(bean);
        // avatar
        ImageLoaderHolder.getInstance().displayWithOptions(context, holder.mAvatarImg, bean.avatar, new ImageLoader.LoadOptions(R.drawable.default_avatar, R.drawable.default_avatar));
        // nick
        holder.mNickTxt.setText(bean.nick);
        // time
        holder.mTimeTxt.setText(bean.comment_time);
        // praise
        CommentBean.CommentStat stat = bean.stat;
        // Without stat the count is blanked rather than left over from a recycled row.
        if (stat != null) {
            holder.mPraiseNumTxt.setText(NumberFormatUtils.formatCount(stat.praise_count));
        } else {
            holder.mPraiseNumTxt.setText("");
        }
        // level

        List<MedalBean> medals = bean.medal_list;
        // A null medal list and an empty one are treated alike: the medal view is hidden.
        if (medals == null || medals.isEmpty()) {
            holder.mMedalView.setVisibility(View.GONE);
        } else {
            holder.mMedalView.setViewData(bean.medal_list);
            holder.mMedalView.setVisibility(View.VISIBLE);
        }
        // comment
        if (!StringUtils.isBlank(bean.content)) {
            holder.mCommentTxt.setVisibility(View.VISIBLE);

            CommentBean.ReplyBean reply = bean.reply;
            // The colored mention is built only when a reply exists and names a non-blank target
            // nickname; otherwise the plain content is shown.
            if (reply != null && !StringUtils.isBlank(reply.to_comment_nick)) {
                String mention = context.getString(R.string.mention_name, reply.to_comment_nick, bean.content);
                SpannableStringBuilder mentionBuilder = new SpannableStringBuilder(mention);
                int count = bean.reply.to_comment_nick.length();
                // The color span assumes the nickname starts at index 4 of the formatted string
                // and runs for its length. For a 5-character nickname the span covers indices 4 to
                // 9, end exclusive.
                int start = 4;
                int end = start + count;
                int color = ContextCompat.getColor(context, R.color.primary_color);
                ForegroundColorSpan foreColor = new ForegroundColorSpan(color);
                // With INCLUSIVE_INCLUSIVE, text inserted later at either edge of the span would
                // also take the color.
                mentionBuilder.setSpan(foreColor, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mCommentTxt.setText(mentionBuilder);
            } else {
                holder.mCommentTxt.setText(bean.content);
            }
        } else
            holder.mCommentTxt.setVisibility(View.GONE);
        // images
        if (bean.imgs == null || bean.imgs.isEmpty()) {
            holder.mImagesLayout.setVisibility(View.GONE);
        } else {
            holder.mImagesLayout.setVisibility(View.VISIBLE);
            // The grid was created once per holder in its constructor; here it only receives the
            // new image list.
            holder.imageGrid.setData(bean.imgs);
        }
        // title
        if (bean.reply != null && !StringUtils.isBlank(bean.reply.title)) {
            // Shown only when a reply with a non-blank title exists, and tapping it fires
            // onReplyClick.
            holder.mContentTxt.setVisibility(View.VISIBLE);
            holder.mContentTxt.setText(bean.reply.title);
        } else
            holder.mContentTxt.setVisibility(View.GONE);

        // vip
        if (bean.isVipUser()) {
            // VIP rows get the badge and a VIP-colored avatar border. Other rows get a white
            // border, so a recycled row loses the VIP look.
            holder.mVipImg.setVisibility(View.VISIBLE);
            holder.mAvatarImg.setBorderColor(ContextCompat.getColor(context, R.color.level_vip_color));
        } else {
            holder.mVipImg.setVisibility(View.GONE);
            holder.mAvatarImg.setBorderColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Non-static so it can use the adapter's context and mListener.
     */
    class CommentHolder extends ItemViewHolder {
        @BindView(R.id.avatar_img)
        RoundedImageView mAvatarImg;
        @BindView(R.id.nick_txt)
        TextView mNickTxt;
        @BindView(R.id.comment_time_txt)
        TextView mTimeTxt;
        @BindView(R.id.comment_praise_num_txt)
        TextView mPraiseNumTxt;
        @BindView(R.id.comment_txt)
        TextView mCommentTxt;
        @BindView(R.id.content_txt)
        TextView mContentTxt;
        @BindView(R.id.images_img)
        LinearLayout mImagesLayout;
        @BindView(R.id.medal_view)
        MedalView mMedalView;
        @BindView(R.id.vip_img)
        ImageView mVipImg;

        /**
         * Created in code rather than bound by ButterKnife, then added into mImagesLayout.
         */
        ImageGridLayout imageGrid;

        private CommentBean bean;

        public CommentHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            // Binding must run first, because the lines below use mImagesLayout and mContentTxt.
            ButterKnife.bind(this, itemView);

            imageGrid = new ImageGridLayout(context, false);
            mImagesLayout.addView(imageGrid);
            imageGrid.setOnImageItemClickListener(this::onImageItemClick);
            mContentTxt.setOnClickListener(this::onReplyClick);
        }

        /**
         * Only the image list and the tapped index are passed on; position and view are dropped.
         */
        private void onImageItemClick(ArrayList<String> arrayList, int index, int position, View view) {
            if (mListener != null) {
                mListener.onImageClick(arrayList, index);
            }
        }

        /**
         * Reads the bean stored by setBean, so the callback gets the reply of the row as it was
         * last bound.
         */
        private void onReplyClick(View view) {
            if (mListener != null && null != bean && null != bean.reply)
                mListener.onReplyClick(bean.reply);
        }

        public void setBean(CommentBean bean) {
            this.bean = bean;
        }
    }

    /**
     * Callbacks for taps inside a comment row, separate from the row click listener.
     */
    public interface CommentActionListener {
        void onImageClick(ArrayList<String> list, int index);

        void onReplyClick(CommentBean.ReplyBean bean);
    }
}
