/*
 * Binds each row of the punch rank list with a rank number, avatar, nickname and either a punch
 * time or a continuous-day count. Rows whose user_key is blank keep their layout but show no text
 * and an invisible avatar. The last row gets its own background and a dp70 bottom margin.
 * rankType, set from outside, chooses between the punch time and the day count.
 */
package cn.zenrilia.calendar.google.module.life.component.adapter;

import app.support.StringUtils;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.life.PunchRankBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 签到排行adapter
 */
public class PunchRankAdapter extends BaseQuickAdapter<PunchRankBean, BaseViewHolder> {
    /**
     * Null until setRankType is called, which makes every row show the continuous-days text.
     */
    private String rankType;

    public PunchRankAdapter(List<PunchRankBean> data) {
        super(R.layout.item_punch_rank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunchRankBean item) {
        ConstraintLayout constraintLayout = helper.getView(R.id.cl_punch_rank);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) constraintLayout.getLayoutParams();
        // Recycled rows are reset in both branches, so the last-row styling never stays on a
        // reused holder.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            constraintLayout.setBackgroundResource(R.drawable.bg_colorPrimary_bottom);
            params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp70);
        } else {
            constraintLayout.setBackgroundResource(R.color.transparent30);
            params.bottomMargin = 0;
        }
        // A blank user_key makes the row a placeholder: empty texts and an invisible avatar.
        boolean visibility = !StringUtils.isBlank(item.user_key);

        //改变排名字体大小
        TextView tvPosition = helper.getView(R.id.tv_position);
        // Positions 0–98 use 20sp, 99–998 use 17sp and 999 and above use 15sp. Because the shown
        // rank is the position + 3, position 99 shows "102" at 17sp.
        tvPosition.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.getAdapterPosition() >= 999 ? 15 : (helper.getAdapterPosition() >= 99 ? 17 : 20));

        // Ranks start at 3 here, so position 0 shows "3".
        helper.setText(R.id.tv_position, visibility ? String.valueOf(helper.getAdapterPosition() + 3) : "");
        RoundedImageView imageView = helper.getView(R.id.circleImageView);
        if (visibility) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHolder.getInstance().displayAuto(mContext, imageView, item.avatar, new ImageLoader.LoadOptions(R.drawable.ic_img_default, R.drawable.ic_img_default));
        } else {
            // INVISIBLE rather than GONE, so placeholder rows keep the avatar's space.
            imageView.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.tv_nick, visibility ? item.nickname : "");
        // Daily and city-daily ranks show the punch time string. Every other type, including null,
        // shows the continuous-days text.
        if (StringUtils.equalsContent(rankType, "daily") || StringUtils.equalsContent(rankType, "city_rank_daily")) {
            helper.setText(R.id.tv_continuous, visibility ? item.punch_time_str : "");
        } else {
            helper.setText(R.id.tv_continuous, visibility ? mContext.getString(R.string.text_punch_continuous, item.continuous_days) : "");
        }
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }
}
