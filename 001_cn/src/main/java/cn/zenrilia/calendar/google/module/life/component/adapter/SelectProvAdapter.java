/*
 * Binds a sectioned province list: header rows show the section's header text, and item rows show
 * a province name and show or hide a divider view depending on what row follows.
 */
package cn.zenrilia.calendar.google.module.life.component.adapter;

import cn.zenrilia.calendar.google.bean.net.life.CodeProvBean;
import cn.zenrilia.calendar.google.module.life.model.entity.SelectProvSection;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class SelectProvAdapter extends BaseSectionQuickAdapter<SelectProvSection, BaseViewHolder> {

    public SelectProvAdapter(List<SelectProvSection> data) {
        // Passes the item layout first, then the header layout, then the backing list, as the base
        // section adapter expects.
        super(2131493430, 2131493429, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectProvSection item) {
        CodeProvBean temp = item.t;
        if (temp != null) {
            helper.setText(R.id.title_txt, temp.prov_name);
            //分界线处理
            final int position = helper.getLayoutPosition();
            // The divider shows only when a next row exists and is not a header, so the last item
            // of each section draws none. For rows [header, A, B, header, C], A shows it, while B
            // and C hide it.
            if (position < getItemCount() - 1 && !getData().get(position + 1).isHeader) {
                helper.setVisible(R.id.id_calendar_almanac_vip_ad_view, true);
            } else {
                helper.setVisible(R.id.id_calendar_almanac_vip_ad_view, false);
            }
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SelectProvSection item) {
        String temp = item.header;
        if (temp != null) {
            helper.setText(2131298055, temp);
        }
    }
}
