/*
 * List adapter over ValueHolder items with setters for loading state, item list, keyword filter,
 * selection and view mode. Every method except the constructor, including the BaseAdapter
 * overrides, ends by executing throw null, which raises a NullPointerException.
 */
package cn.zenrilia.calendar.google;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import java.util.ArrayList;

public class ListDataAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        throw null;
    }

    @Override
    public Object getItem(int position) {
        throw null;
    }

    @Override
    public long getItemId(int position) {
        throw null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        throw null;
    }

    /**
     * The no-argument constructor is the only member that returns normally, and it sets no state.
     */
    public ListDataAdapter() {
    }

    public void setLoading(boolean loading) {
        throw null;
    }

    public void setItems(ArrayList<ValueHolder> itemList) {
        throw null;
    }

    public void setFilter(String keyword) {
        throw null;
    }

    public void clearItems() {
        throw null;
    }

    public void setSelection(int position) {
        throw null;
    }

    public void setViewMode(int viewMode) {
        throw null;
    }

}
