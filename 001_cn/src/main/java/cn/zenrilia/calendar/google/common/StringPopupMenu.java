/*
 * Shows a list of strings in a popup dropped below a view and forwards the chosen row to the
 * caller's click listener. The constructor copies the given strings, sizes the popup to fit them
 * and attaches a StringAdapter, which draws each row with text and a tail icon. A tap first calls
 * the caller's listener and then closes the popup.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class StringPopupMenu {

    private Activity activity;
    private ListView listView;
    private PopupWindow popupWindow;
    private View contentView;
    private ArrayList<String> items = new ArrayList<>();
    private StringAdapter adapter;
    private AdapterView.OnItemClickListener listener;

    /**
     * Forwards the tap before dismissing the popup. The listener passed to the constructor must
     * not be null, or a tap throws a NullPointerException.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            listener.onItemClick(parent, view, position, id);
            popupWindow.dismiss();
        }
    };

    private final int itemHeight;
    private final int paddingHeight;

    public StringPopupMenu(Activity activity, String[] items, AdapterView.OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;

        LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.dlg_popup_menu, null);
        listView = contentView.findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);

        // At a density of 2, three items give a height of 96 × 3 + 16 = 304 px and a width of 320
        // px.
        itemHeight = ViewUtils.dip2px(activity.getApplicationContext(), 48f);
        paddingHeight = ViewUtils.dip2px(activity.getApplicationContext(), 8f);
        // Height grows with the number of entries
        popupWindow = new PopupWindow(contentView, ViewUtils.dip2px(activity.getApplicationContext(), 160f), itemHeight * items.length + paddingHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The strings are copied into a new list, and the popup height was already fixed above
        // from the array length.
        this.items = new ArrayList<>(Arrays.asList(items));
        adapter = new StringAdapter();
        listView.setAdapter(adapter);
    }

    public void showAsDropDown(View parent) {
        popupWindow.showAsDropDown(parent);
    }

    class ItemViewHolder {
        ImageView icon;
        TextView text;
    }

    class StringAdapter extends BaseAdapter {
        LayoutInflater inflater;


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The inflater is fetched again on every call. Rows are recycled through an
            // ItemViewHolder stored as the view's tag.
            inflater = LayoutInflater.from(activity);
            ItemViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.content_item_home_page, null);
                holder = new ItemViewHolder();
                holder.text = convertView.findViewById(R.id.contentText);
                holder.icon = convertView.findViewById(R.id.tailIcon);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // position > size - 2 holds only for the last row. With 3 items, row 2 hides its icon;
            // with 1 item, row 0 does.
            holder.text.setText(items.get(position));
            // The last entry has no tail icon
            holder.icon.setVisibility(position > items.size() - 2 ? View.GONE : View.VISIBLE);

            return convertView;
        }
    }
}
