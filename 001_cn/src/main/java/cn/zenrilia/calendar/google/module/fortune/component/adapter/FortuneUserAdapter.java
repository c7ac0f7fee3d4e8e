/*
 * Shows the list of saved people with name, relation, birthday and a check mark for the selected
 * entry. The list data comes in through the constructor. relation == 1 gets the red text and the
 * "oneself" background color. Every other value gets the blue text and the "other" color.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FortuneUserAdapter extends BaseQuickAdapter<FortuneNetBean, BaseViewHolder> {

    public FortuneUserAdapter(List<FortuneNetBean> data) {
        super(R.layout.item_fortune_sel_listview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FortuneNetBean item) {
        // The listener returns false, so a long press is not consumed here.
        helper.itemView.setOnLongClickListener(test->false);
        helper.setText(R.id.tv_fortune_sel_name,item.real_name)
                .setText(R.id.tv_fortune_sel_relationship,item.relation_name)
                .setText(R.id.tv_fortune_sel_date,item.getUserBirthday())
                .setVisible(R.id.iv_fortune_sel_checked,item.isSelected())
                .setTextColor(R.id.tv_fortune_sel_relationship,ContextCompat.getColor(mContext,item.relation==1? R.color.textColorRed:R.color.textColorBlue));
        final int bgColor = ContextCompat.getColor(mContext,item.relation==1? R.color.shape_bgc_fortune_relation_oneself:R.color.shape_bgc_fortune_relation_other);
        // The same color is passed twice, together with 4dp converted to pixels for the current
        // screen density.
        ViewUtils.setShapeBackground(helper.getView(R.id.tv_fortune_sel_relationship),0,0,0,bgColor,bgColor,ViewUtils.dip2px(mContext,(float) 4.0));
    }

}
