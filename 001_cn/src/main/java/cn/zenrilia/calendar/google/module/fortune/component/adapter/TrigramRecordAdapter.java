/*
 * Lists past trigram readings with their question, their time and a two-line summary cut from the
 * prophecy text.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class TrigramRecordAdapter extends BaseQuickAdapter<TrigramProBean, BaseViewHolder> {

    public TrigramRecordAdapter() {
        super(R.layout.item_trigram_record, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, TrigramProBean item) {
        helper.setText(R.id.tv_title, item.doubt)
            .setText(R.id.tv_time, DateUtils.formatTime(item.createtime, "yyyy.MM.dd HH:mm"));
        // Cleared first, so a recycled row never shows the previous item's summary when this
        // prophecy is blank or too short.
        helper.setText(R.id.tv_record, "");
        if (!StringUtils.isBlank(item.prophecy)) {
            // Full-width full stops are removed, then the text is split at full-width commas.
            // "A，B，C，D。" gives A, B, C and D and is shown as "A，B" above "C，D". Fewer than four
            // parts leaves the field empty, and any parts after the fourth are dropped.
            String[] split = item.prophecy.replace("。", "").split("，");
            if (split.length >= 4) {
                helper.setText(
                    R.id.tv_record,
                    split[0] + "，" + split[1] + "\n" +
                        split[2] + "，" + split[3]
                );
            }
        }
    }
}
