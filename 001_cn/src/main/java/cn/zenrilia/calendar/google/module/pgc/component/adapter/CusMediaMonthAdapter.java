/*
 * Shows a list of date labels in two kinds, header entries showing a section id and child entries
 * showing text, and highlights the current selection. Both kinds share one layout and differ in
 * colour, padding and font. setSelectedPosition records the chosen child and its parent header,
 * then redraws the list so the old and new highlights both update.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.bean.HeaderItem;
import cn.zenrilia.calendar.google.bean.TextItem;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import cn.zenrilia.calendar.google.R;

public class CusMediaMonthAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Adapter position of the highlighted child entry.
     */
    private int selectedPosition;
    /**
     * Adapter position of the header that owns the selected child; it is derived from
     * selectedPosition, not set on its own.
     */
    private int selectedParentPosition;

    public CusMediaMonthAdapter() {
        super(new ArrayList<>());
        // Types 1 and 2 use the same layout, so their look differs only by the changes made in
        // convert.
        addItemType(1, 2131493359);
        addItemType(2, 2131493359);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case 1:
                // A header is highlighted when its position equals the stored parent position;
                // every other header gets the normal colour.
                helper.setText(R.id.media_date_txt, String.valueOf(((HeaderItem) item).sectionId))
                        .setTextColor(R.id.media_date_txt, selectedParentPosition == helper.getAdapterPosition() ? ContextCompat.getColor(mContext, 2131099784) : ContextCompat.getColor(mContext, 2131099942));
                // Header rows get extra top and bottom padding, converted from dp so spacing looks
                // the same at any screen density.
                helper.itemView.setPadding(ViewUtils.dip2px(mContext, 9), ViewUtils.dip2px(mContext, 10), 0, ViewUtils.dip2px(mContext, 24));
                break;
            case 2:
                // A child is highlighted only when its position equals selectedPosition, and it
                // uses a different highlight colour from headers.
                helper.setText(R.id.media_date_txt, ((TextItem) item).text)
                        .setTextColor(R.id.media_date_txt, selectedPosition == helper.getAdapterPosition() ? ContextCompat.getColor(mContext, 2131100030) : ContextCompat.getColor(mContext, 2131099942));
                TextView textView = (TextView) helper.getView(R.id.media_date_txt);
                // Child text uses the icon font, so the text is drawn as glyphs from that font.
                textView.setTypeface(FontProvider.getIconFont(mContext));
                break;
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A position at or past the item count leaves the parent position as it was, but
        // selectedPosition is still stored and the list still redraws.
        if (position < getItemCount()) {
            this.selectedParentPosition = getParentPositionInAll(position);
        }
        notifyDataSetChanged();
    }
}
