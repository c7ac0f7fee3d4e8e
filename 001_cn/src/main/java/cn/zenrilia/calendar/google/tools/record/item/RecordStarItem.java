/*
 * Renders the star or date header row, inflating either a compact or a full layout and reusing the
 * Holder stored as the tag on recycled rows. For starLevel 1 it hides the icon and shows a fixed
 * label. Otherwise it shows the icon with either the sync string or a year and month text. In
 * compact mode the icon is hidden in every case.
 */
package cn.zenrilia.calendar.google.tools.record.item;

import app.support.StringUtils;
import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class RecordStarItem extends BaseTableItem {
    private boolean compactMode;

    public RecordStarItem(boolean value) {
        super();
        this.compactMode = value;
    }

    @Override
    public View getView(Activity activity, EcalendarTableDataBean entity, BaseAdapter adapter, View view, boolean last, int pos) {


        if (view == null) {
            holder = new ItemViewHolder.Holder();
            // The layout depends on compactMode, and the tag set below lets a recycled row skip
            // findViewById.
            view = activity.getLayoutInflater().inflate(compactMode ? R.layout.mylist_fragment_date_item_compact : R.layout.record_listview_item_record_star_layout, null);
            holder.iconView = (ImageView) view.findViewById(R.id.mylist_fragment_date_star);
            holder.countView = (TextView) view.findViewById(R.id.star_count_text);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder.Holder) view.getTag();
        }
        // Both branches set the icon's visibility and the text, because a recycled row still shows
        // the previous row's values.
        if (entity.starLevel == 1) {
            holder.iconView.setVisibility(View.GONE);
            holder.countView.setText("加星记事");
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            if (entity.isSynced) {
                holder.countView.setText(R.string.string_record_sync);
            } else {
                // The text is shareCount, then 年, then viewCount passed through
                // StringUtils.padTwo, then 月.
                holder.countView.setText(entity.shareCount + "年" + StringUtils.padTwo(entity.viewCount) + "月");
            }
        }
        // This runs last, so compact rows hide the icon even after the branch above made it
        // visible.
        if (compactMode) {
            holder.iconView.setVisibility(View.GONE);
        }
        return view;
    }


}
