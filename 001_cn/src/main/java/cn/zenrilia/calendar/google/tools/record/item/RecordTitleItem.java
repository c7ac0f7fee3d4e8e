/*
 * Binds a title-only diary row into a recycled view, caching the title text and visible icon in a
 * holder tag on first inflation.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;

public class RecordTitleItem extends BaseTableItem
{

    @Override
    public View getView(Activity context, EcalendarTableDataBean item, BaseAdapter adapter, View convertView, boolean isHistoryMode, int position)
    {
        if (convertView == null)
        {
            holder = new ItemViewHolder.Holder();
            convertView = context.getLayoutInflater().inflate(R.layout.view_diary_title_item, null);
            holder.title = convertView.findViewById(R.id.item_text);
            holder.visibleIcon = convertView.findViewById(R.id.not_visible);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder.Holder) convertView.getTag();
        }

        holder.title.setText(item.title);
        // Unlike the date and detail rows, which use INVISIBLE, a hidden icon here is GONE, so it
        // frees its space in the layout.
        holder.visibleIcon.setVisibility(item.isVisible ? View.VISIBLE : View.GONE);


        return convertView;
    }
}
