/*
 * Adapter that shows each IdNamePair's label in one inflated grid cell and reuses cells through a
 * ViewHolder kept in the view's tag.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.IdNamePair;

import java.util.ArrayList;

public class DreamGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ArrayList<IdNamePair> items;

    /**
     * Points at the holder of whichever cell getView handled last; it is reassigned on every call,
     * so it is valid only within one getView.
     */
    private ViewHolder viewHolder;

    public DreamGridAdapter(Activity activity, ArrayList<IdNamePair> list) {
        inflater = LayoutInflater.from(activity);
        this.items = list;
    }

    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return (this.items == null) ? 0 : this.items.size();
    }

    public Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    public long getItemId(int paramInt) {
        // Ids are just positions, e.g. the third cell has id 2.
        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {

        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.dream_second_grid_item, null);
            viewHolder = new ViewHolder();
            this.viewHolder.title = ((TextView) paramView.findViewById(R.id.tv_dream_title_item));
            // Storing the holder in the tag lets a recycled view skip findViewById on later calls.
            paramView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) paramView.getTag();
        }

        if (items != null && items.size() != 0) {
            this.viewHolder.title.setText((this.items.get(paramInt)).label);
        }

        return paramView;

    }

    class ViewHolder {
        TextView title;
    }

}
