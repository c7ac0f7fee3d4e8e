/*
 * Lists search results in a single row layout, showing each item's title, its sort time as a date,
 * and an icon picked from its type and source. setKeyword stores the word to highlight, and
 * convert reads it for each row it binds, so only rows bound after the change use the new word.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import app.support.DateUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseQuickAdapter<ResultItem, SearchResultAdapter.UgcHolder> {
    private String keyword;
    public SearchResultAdapter() {
        // Starts with an empty list, so nothing shows until items are supplied.
        super(2131493428, new ArrayList<>());
    }

    @Override
    protected void convert(UgcHolder helper, ResultItem item) {
        if(helper == null || item == null) {
            return;
        }
        try {
            // A blank keyword shows the plain title; otherwise the title passes through
            // StringUtils.boldHighlight with the keyword.
            if(StringUtils.isBlank(keyword)) {
                helper.mSearchUgcTxt.setText(item.getTitle());
            } else {
                helper.mSearchUgcTxt.setText(StringUtils.boldHighlight(item.getTitle(), keyword));
            }
            helper.mSearchTimeTxt.setText(DateUtils.formatTime(item.getSortTime(), "yyyy.MM.dd"));
            // Clears the previous icon first, because a recycled holder would otherwise keep it
            // when no branch below matches, such as an unknown type or type 2 with a source other
            // than 1003, 1004 or 1005.
            helper.mSearchUgcImg.setImageDrawable(null);
            // Icon is chosen by item type and, for some types, by source
            if (item.getType() == 256) {
                helper.mSearchUgcImg.setImageResource(2131232586);
            } else if (item.getType() == 10) {
                helper.mSearchUgcImg.setImageResource(2131232585);
            } else if (item.getType() == 1
                    || item.getType() == 8) {
                helper.mSearchUgcImg.setImageResource(2131232584);
            } else if (item.getType() == 3) {
                helper.mSearchUgcImg.setImageResource(2131232587);
            } else if (item.getType() == 4) {
                helper.mSearchUgcImg.setImageResource(2131232589);
            } else if (item.getType() == 5) {
                // Type 5 with source 5001 gets its own icon; any other source reuses the type 3
                // icon.
                if (item.getSource() == 5001) {
                    helper.mSearchUgcImg.setImageResource(2131232580);
                } else {
                    helper.mSearchUgcImg.setImageResource(2131232587);
                }
            } else if (item.getType() == 2) {
                if (item.getSource() == 1004 ||
                    item.getSource() == 1005) {
                    helper.mSearchUgcImg.setImageResource(2131232581);
                } else if (item.getSource() == 1003) {
                    helper.mSearchUgcImg.setImageResource(2131232579);
                }
            }
        } catch (Exception e) {
            // Any exception while binding is logged and ends this row's binding, leaving the
            // remaining fields as they were.
            Logger.e(e.getMessage());
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class UgcHolder extends BaseViewHolder {

        @BindView(2131300240)
        ImageView mSearchUgcImg;
        @BindView(2131300242)
        TextView mSearchUgcTxt;
        @BindView(2131300238)
        TextView mSearchTimeTxt;

        public UgcHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }
}
