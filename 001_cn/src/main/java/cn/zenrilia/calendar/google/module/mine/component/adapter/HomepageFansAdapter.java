/*
 * Renders a homepage fans list. Each row shows a user's avatar, nickname, city and fans count,
 * medals, a VIP badge and a follow button whose look depends on attention_status. A full bind
 * fills everything from the AttentionBean. A bind with a non-empty payload list only redraws the
 * follow button, reading the bean's current attention_status, so the bean must be changed before
 * that notify. Taps on the button go through a FollowClickListener to the FansActionListener, with
 * the bean and its position.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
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
import cn.zenrilia.calendar.google.bean.net.mine.AttentionBean;
import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;

import java.util.List;

/**
 * The context, data list and item click listener are inherited from BaseRecyclerAdapter.
 */
public class HomepageFansAdapter extends BaseRecyclerAdapter<AttentionBean> {
    /**
     * Null until setListener is called; FollowClickListener checks it at tap time.
     */
    private FansActionListener mListener;

    public HomepageFansAdapter(Context context) {
        super(context);
    }

    public void setListener(FansActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_fans, parent, false);
        RecyclerView.ViewHolder viewHolder = new FansHolder(view, this.itemClickListener);
        return viewHolder;
    }

    /**
     * RecyclerView calls this overload with the payloads from notifyItemChanged(position,
     * payload), and with an empty list for a normal bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty()) {
            FansHolder fansHolder = (FansHolder) holder;
            AttentionBean bean = getData().get(position);
            // Only the first payload is read, and it must be an Integer or the cast throws; other
            // payloads queued for the same row are ignored.
            int flag = (int) payloads.get(0);
            // The flag goes into updateFollowStatus's parameter named position; it is a payload
            // flag, not a list position.
            updateFollowStatus(fansHolder, bean, flag);
        } else {
            FansHolder fansHolder = (FansHolder) holder;
            AttentionBean bean = getData().get(position);
            // The position is passed on so the follow listener can report which row was tapped.
            bindFan(fansHolder, bean, position);
        }
    }

    private void bindFan(FansHolder holder, AttentionBean bean, int position) {
        if (holder == null || bean == null) {
            return;
        }
        // avatar
        ImageLoaderHolder.getInstance().displayWithOptions(context, holder.mAvatarImg, bean.avatar, new ImageLoader.LoadOptions(R.drawable.default_avatar, R.drawable.default_avatar));
        // nick
        holder.mNickTxt.setText(bean.nick);
        // content
        if (bean.stat != null) {
            // A blank city falls back to the unknown_desc string. For example, a blank city with
            // fans_count 12 gives the unknown_desc text, a space, then permission_count formatted
            // with "12".
            String city = StringUtils.isBlank(bean.city) ? context.getResources().getString(R.string.unknown_desc) : bean.city;
            // The whole content line depends on stat: without stat it is blank, city included.
            String fansCount = context.getResources().getString(R.string.permission_count, String.valueOf(bean.stat.fans_count));
            String content = city + " " + fansCount;
            holder.mContentTxt.setText(content);
        } else {
            holder.mContentTxt.setText("");
        }
        // level

        List<MedalBean> medals = bean.medal_list;
        if (medals == null || medals.isEmpty()) {
            holder.mMedalView.setVisibility(View.GONE);
        } else {
            holder.mMedalView.setViewData(bean.medal_list);
            holder.mMedalView.setVisibility(View.VISIBLE);
        }
        // follow
        if (bean.isSelfPage()) {
            holder.mFollowStatusLayout.setVisibility(View.GONE);
        } else {
            holder.mFollowStatusLayout.setVisibility(View.VISIBLE);
            int status = bean.attention_status;
            // Status 1 and status 3 both draw a gray button with content-colored text, and status
            // 3 hides the icon. Any other value, 0 included, draws the blue follow button with
            // white text.
            if (status == 1) {
                holder.mFollowStatusImg.setVisibility(View.VISIBLE);
                holder.mFollowStatusImg.setImageResource(R.drawable.following_icon);
                holder.mFollowStatusTxt.setText(R.string.already_followed);
                holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.content_text_color));
                holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_gray_normal_ractangle_bg);
            } else if (status == 3) {
                holder.mFollowStatusImg.setVisibility(View.GONE);
                holder.mFollowStatusTxt.setText(R.string.follow_each_other);
                holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.content_text_color));
                holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_gray_normal_ractangle_bg);
            } else {
                holder.mFollowStatusImg.setVisibility(View.VISIBLE);
                holder.mFollowStatusImg.setImageResource(R.drawable.follow_icon);
                holder.mFollowStatusTxt.setText(R.string.follow);
                holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_blue_normal_rectangle_bg);
            }
            // A new listener is made on each bind so it holds this row's bean and position.
            FollowClickListener clickListener = new FollowClickListener(bean, position);
            holder.mFollowStatusLayout.setOnClickListener(clickListener);
        }
        // vip
        if (bean.isVipUser()) {
            holder.mVipImg.setVisibility(View.VISIBLE);
            holder.mAvatarImg.setBorderColor(ContextCompat.getColor(context, R.color.level_vip_color));
        } else {
            holder.mVipImg.setVisibility(View.GONE);
            holder.mAvatarImg.setBorderColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Repeats the follow-button branch of bindFan, so the two must be kept in step. It changes
     * only the icon, text, color and background, not the button's visibility or click listener.
     */
    private void updateFollowStatus(FansHolder holder, AttentionBean bean, int position) {
        if (holder == null || bean == null) {
            return;
        }
        // only the follow-status refresh payload (273) is handled here
        if (position != 273) {
            return;
        }
        int status = bean.attention_status;
        if (status == 1) {
            holder.mFollowStatusImg.setVisibility(View.VISIBLE);
            holder.mFollowStatusImg.setImageResource(R.drawable.following_icon);
            holder.mFollowStatusTxt.setText(R.string.already_followed);
            holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.content_text_color));
            holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_gray_normal_ractangle_bg);
        } else if (status == 3) {
            holder.mFollowStatusImg.setVisibility(View.GONE);
            holder.mFollowStatusTxt.setText(R.string.follow_each_other);
            holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.content_text_color));
            holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_gray_normal_ractangle_bg);
        } else {
            holder.mFollowStatusImg.setVisibility(View.VISIBLE);
            holder.mFollowStatusImg.setImageResource(R.drawable.follow_icon);
            holder.mFollowStatusTxt.setText(R.string.follow);
            holder.mFollowStatusTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.mFollowStatusLayout.setBackgroundResource(R.drawable.round_blue_normal_rectangle_bg);
        }
    }

    /**
     * Static, unlike FollowClickListener, so it holds no adapter reference; the adapter does all
     * the work on it.
     */
    static class FansHolder extends ItemViewHolder {
        @BindView(R.id.avatar_img)
        RoundedImageView mAvatarImg;
        @BindView(R.id.nick_txt)
        TextView mNickTxt;
        @BindView(R.id.content_txt)
        TextView mContentTxt;
        @BindView(R.id.follow_status_img)
        ImageView mFollowStatusImg;
        @BindView(R.id.follow_status_txt)
        TextView mFollowStatusTxt;
        @BindView(R.id.follow_status_layout)
        LinearLayout mFollowStatusLayout;
        @BindView(R.id.medal_view)
        MedalView mMedalView;
        @BindView(R.id.vip_img)
        ImageView mVipImg;

        public FansHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * An inner class, so it reads the adapter's current mListener when tapped.
     */
    class FollowClickListener implements View.OnClickListener {
        private AttentionBean bean;
        private int position;

        public FollowClickListener(AttentionBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tap is dropped when no listener is set.
            if (mListener != null && bean != null) {
                mListener.onFollowClick(bean, position);
            }
        }
    }

    /**
     * updateFollowStatus reads attention_status from the bean at that position. Changing that bean
     * and notifying the position with payload 273 therefore redraws only the button.
     */
    public interface FansActionListener {
        void onFollowClick(AttentionBean bean, int position);
    }
}
