/*
 * Binds each HealthTimeBean to one row: a title built from its time range and name, its detail
 * text, and its health_img loaded into the rounded image. An arrow is visible only on the row at
 * adapter position 1 and hidden on every other row.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoaderHolder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthTimeBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 健康提示Adapter
 */
public class HealthTimeAdapter extends BaseQuickAdapter<HealthTimeBean, BaseViewHolder> {
    /**
     * 构造方法
     * @param data
     */
    public HealthTimeAdapter(List<HealthTimeBean> data) {
        super(2131493387, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthTimeBean item) {
        // For example, time_range "7-9" and time_name "Breakfast" give the title "7-9 Breakfast";
        // a null field is printed as "null" by string concatenation.
        helper.setText(R.id.mNameTxt, item.time_range + " " + item.time_name)
                .setText(R.id.mTipTxt, item.health_detail)
                .setVisible(R.id.mArrowImg, helper.getAdapterPosition() == 1);
        RoundedImageView imageView = helper.getView(R.id.mHealthImg);
        ImageLoaderHolder.getInstance().displayDefault(mContext, imageView, item.health_img);
    }
}
