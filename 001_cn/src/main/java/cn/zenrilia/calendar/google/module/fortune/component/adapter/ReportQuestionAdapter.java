/*
 * Fills a question row from a ReportQuestionBean. The text fields come straight from the bean, the
 * price gets its own typeface, and the avatar is loaded from item.spot_img through the shared
 * image loader. The price suffix is visible only for combine users.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.util.FontProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ReportQuestionAdapter extends BaseQuickAdapter<ReportQuestionBean, BaseViewHolder> {
    public ReportQuestionAdapter(){
        super(R.layout.item_report_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportQuestionBean item) {
        // favor_rate_str is inserted into the question_success_rate format string rather than
        // shown raw.
        helper
            .setText(R.id.tv_title,item.content)
            .setText(R.id.tv_user_name,item.desc)
            .setText(R.id.tv_price,item.price_formatted)
            .setText(R.id.tv_tag,item.group_name)
            .setText(R.id.tv_like,mContext.getString(R.string.question_success_rate, item.favor_rate_str))
            .setVisible(R.id.tv_price_suffix,item.isCombineUser());
        TextView tvPrice = helper.getView(R.id.tv_price);
        // The typeface is set again on every bind, so rows reused by the RecyclerView keep the
        // same font.
        tvPrice.setTypeface(FontProvider.getDinAlternateBoldNewest(mContext));
        ImageView imgAvatar = helper.getView(R.id.civ_avatar);
        // This runs on every bind, so a recycled avatar view is pointed at the new item's image.
        ImageLoaderHolder.getInstance().displayDefault(mContext,imgAvatar,item.spot_img);
    }
}
