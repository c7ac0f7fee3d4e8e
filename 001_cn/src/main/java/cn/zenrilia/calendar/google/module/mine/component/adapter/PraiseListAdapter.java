/*
 * Shows a list of users who gave praise, one row per ListBean taken from the base adapter's data
 * list. onCreateViewHolder inflates item_my_praise_list into a PraiseViewHolder, whose constructor
 * binds its view fields through ButterKnife. onBindViewHolder then passes the row and its position
 * to bindItem, which fills avatar, nickname, time, medals, gender icon, VIP badge and divider. For
 * a non-null item, each visibility is set in every branch, so a recycled row does not keep the
 * previous item's state.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.PraiseListBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;

public class PraiseListAdapter extends BaseRecyclerAdapter<PraiseListBean.PraiseListData.ListBean> {

    /**
     * Indexed by the sex value from the bean: index 0 is the female drawable and index 1 the male
     * one.
     */
    private int[] genderIcons = new int[]{
            R.drawable.female,
            R.drawable.male
    };

    public PraiseListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only creates PraiseViewHolder rows; the
        // position is passed on so bindItem can detect the last row.
        bindItem((PraiseViewHolder) holder, getData().get(position), position);
    }

    private void bindItem(PraiseViewHolder holder, PraiseListBean.PraiseListData.ListBean bean, int position)
    {
        // A null entry skips all binding for this row.
        if (bean != null)
        {
            holder.medalView.setViewData(bean.getMedal_list());
            ImageLoaderHolder.getInstance().displayAuto(context, holder.userHeadImg, bean.getAvatar(), new ImageLoader.LoadOptions(R.drawable.avatar_default, R.drawable.avatar_default, ImageView.ScaleType.CENTER_CROP));
            holder.tvUserName.setText(bean.getNick());
            holder.tvTime.setText(bean.getPraise_time());

            // Sex 0 shows the female icon, 1 the male icon, and any other value hides the icon
            // with GONE so it takes no space.
            if (bean.getSex() == 0)
            {
                holder.ivGender.setVisibility(View.VISIBLE);
                holder.ivGender.setImageResource(genderIcons[0]);
            }
            else if (bean.getSex() == 1)
            {
                holder.ivGender.setVisibility(View.VISIBLE);
                holder.ivGender.setImageResource(genderIcons[1]);
            }
            else
            {
                holder.ivGender.setVisibility(View.GONE);
            }
            // Only the last row hides its divider; with 5 items, position 4 gets GONE and
            // positions 0 to 3 show it.
            if (position == getData().size() - 1)
            {
                holder.imgDivider.setVisibility(View.GONE);
            }
            else
            {
                holder.imgDivider.setVisibility(View.VISIBLE);
            }

            // VIP users get the badge and a baseColor avatar border, others lose the badge and get
            // user_heard_border_color, so both states are written on every bind.
            if (bean.isVipUser())
            {
                holder.mVipImg.setVisibility(View.VISIBLE);
                holder.userHeadImg.setBorderColor(ContextCompat.getColor(context, R.color.baseColor));
            }
            else
            {
                holder.mVipImg.setVisibility(View.GONE);
                holder.userHeadImg.setBorderColor(ContextCompat.getColor(context, R.color.user_heard_border_color));
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the base adapter's
        // itemClickListener is handed to the holder.
        return new PraiseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_praise_list, parent, false), itemClickListener);
    }


    class PraiseViewHolder extends ItemViewHolder
    {

        @BindView(R.id.userHeadImg)
        RoundedImageView userHeadImg;

        @BindView(R.id.mVipImg)
        ImageView mVipImg;

        @BindView(R.id.tvUserName)
        TextView tvUserName;

        @BindView(R.id.medalView)
        MedalView medalView;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.imgDivider)
        ImageView imgDivider;

        @BindView(R.id.ivGender)
        ImageView ivGender;

        public PraiseViewHolder(View itemView, OnItemClickListener clickListener)
        {
            super(itemView, clickListener);
            // Fills the @BindView fields below; without this call bindItem would find them null.
            ButterKnife.bind(this, itemView);
        }
    }
}
