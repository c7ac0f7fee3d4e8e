/*
 * Shows a list of string options in a dialog, with a check mark on the selected one and an
 * optional title row. showWithHeader, or setItems, which passes an empty title, copies the
 * options, rebuilds the header, refreshes the single OptionAdapter and hands item clicks to the
 * caller's listener. The adapter reads the dialog's options and selectedIndex fields directly, so
 * changing them and notifying the adapter redraws the list.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class ListPickerDialog extends Dialog {
    private Context context;
    private OptionAdapter optionAdapter;
    public ArrayList<String> options = new ArrayList<String>();
    public ListView listView;
    public int selectedIndex = 0;
    private LayoutInflater inflater;
    private View contentView;
    private View headerView;

    /**
     * Inflates the layout once and keeps its ListView; the content view is only set in
     * showWithHeader, so the dialog has no content until that runs.
     */
    public ListPickerDialog(Context context) {
        super(context, R.style.settinglist_dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.calendar_setting_option, null);
        listView = (ListView) contentView.findViewById(R.id.options_list);
    }

    public void setItems(String[] options, AdapterView.OnItemClickListener listener, int selectedIndex) {
        showWithHeader(options, listener, selectedIndex, "");
    }

    /**
     * Despite its name it does not call show(); it only fills the list and sets the content view,
     * and showing is a separate step.
     */
    public void showWithHeader(String[] options, AdapterView.OnItemClickListener listener, int selectedIndex, String title) {
        this.options = new ArrayList<String>();
        this.selectedIndex = selectedIndex;
        for (int i = 0; i < options.length; i++) {
            this.options.add(options[i]);
        }
        // Removing the previous title first keeps repeated calls from stacking several header
        // rows.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
            headerView = null;
        }
        if (!TextUtils.isEmpty(title)) {
            LinearLayout linearLayout = new LinearLayout(ApplicationManager.appContext);
            TextView optionsTitle = new TextView(this.context);
            optionsTitle.setHeight(ViewUtils.dip2px(this.context, 42.0f));
            optionsTitle.setGravity(Gravity.CENTER);
            optionsTitle.setText(title);
            optionsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            optionsTitle.setTextColor(this.context.getResources().getColor(R.color.text_color_gray2));
            linearLayout.setBackgroundColor(-1);
            // A header takes list position 0, so with a title the listener's positions are shifted
            // by one: tapping the first option reports position 1, while selectedIndex and the
            // check mark use option indices starting at 0.
            listView.addHeaderView(optionsTitle);
            headerView = optionsTitle;
        }
        // The adapter is created only once; later calls just notify it, because it reads the
        // replaced options list through the dialog field.
        if (optionAdapter == null) {
            optionAdapter = new OptionAdapter();
            listView.setAdapter(optionAdapter);
        } else {
            optionAdapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(listener);
        setContentView(contentView);
    }

    /**
     * Dialog passes here the touches that no view in the window handled, such as taps outside the
     * list, and each one cancels the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.cancel();
        return super.onTouchEvent(event);
    }

    class OptionAdapter extends BaseAdapter {
        LayoutInflater inflater;

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            inflater = LayoutInflater.from(context);
            // Rows are reused through the ItemViewHolder stored as the view tag, so the view
            // lookups run once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.calendar_setting_option_item, null);
                holder = new ItemViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.option_name);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.option_check);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.nameText.setText(options.get(position));
            if (selectedIndex == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    class ItemViewHolder {
        TextView nameText;
        ImageView checkIcon;

    }
}
