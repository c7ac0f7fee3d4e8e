/*
 * Feeds a wheel list with rows that pair a primary and a secondary string. getCount returns
 * Integer.MAX_VALUE, and every position is wrapped onto the arrays by modulo, so the rows repeat
 * without end. The wheel calls onPositionChanged to enlarge and brighten the row at the new
 * position. It calls onScrollStopped to move the stopped position WheelView.itemHeight down from
 * the top. setItems must run before the list binds rows, because getItem and getView index the
 * arrays directly.
 */
package cn.zenrilia.calendar.google.tools.astro;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelAdapter;
import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelListView;
import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelView;
import anim.view.helper.PageTransformUtils;

public class WheelTextAdapter extends WheelAdapter {

    private LayoutInflater inflater;
    /**
     * Holds a raw, unwrapped list position, so only that exact row is highlighted, not every row
     * showing the same item.
     */
    private int selectedPosition;

    private String[] primaryItems;
    private String[] secondaryItems;

    public WheelTextAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onPositionChanged(int position) {
        selectedPosition = position;
        // Rebinding all visible rows moves the highlight to the new position.
        notifyDataSetChanged();
    }

    @Override
    public void onScrollStopped(final WheelListView listView, final int position) {
        try {
            // Posting defers the scroll until the list has handled its current message, so it is
            // not overridden mid-layout.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // On API 11 and above the list scrolls smoothly over 200 ms; older versions
                    // jump to the position.
                    if (Build.VERSION.SDK_INT >= 11) {
                        listView.smoothScrollToPositionFromTop(position, WheelView.itemHeight, 200);
                    } else {
                        listView.setSelectionFromTop(position, WheelView.itemHeight);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方便数据循环
     */
    public void setItems(String[] primaryItems, String[] secondaryItems) {
        // The secondary array is indexed with the primary length, so it must have at least as many
        // entries as primaryItems.
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public int getCount() {
        // Reports the largest int count so the list behaves as if it had no end.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // For example, with 5 items position 13 maps to index 3.
        return primaryItems[position % primaryItems.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wheel_list_item, null);
            holder = new TextViewHolder();
            convertView.setTag(holder);
            holder.primaryText = (TextView) convertView.findViewById(R.id.wheel_list_item_txt_primary);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.wheel_list_item_txt_secondary);
            holder.container = (LinearLayout) convertView.findViewById(R.id.wheel_list_item_container);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.primaryText.setText(primaryItems[position % primaryItems.length]);
        // Uses primaryItems.length too, so each secondary line stays paired with its primary
        // entry. For example, with 12 primaries position 25 uses index 1 in both arrays.
        holder.secondaryText.setText(secondaryItems[position % primaryItems.length]);

        // Rows other than the selected one are drawn at 0.8 scale and opacity; the selected row
        // gets 1.0 for both.
        float alpha = 0.8f;
        if (selectedPosition == position) {
            alpha = 1.0f;
        }
        PageTransformUtils.setScaleX(holder.container, alpha);
        PageTransformUtils.setScaleY(holder.container, alpha);
        PageTransformUtils.setAlpha(holder.container, alpha);

        return convertView;
    }

    private class TextViewHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public LinearLayout container;
    }

}
