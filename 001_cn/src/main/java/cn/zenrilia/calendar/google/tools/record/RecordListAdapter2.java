/*
 * Adapts a list of record beans for a ListView and hands row building to one ItemViewHolder
 * created on first use. For each row it passes the select and edit flags and whether that row's
 * bean appears in the selected list. The row view type is the bean's colorIndex. ListView expects
 * each type to lie between 0 and getViewTypeCount() minus 1, which here means 0 to 13. setItems
 * and setEditMode trigger a redraw.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.SelectableAdapter;
import cn.zenrilia.calendar.google.tools.record.item.ItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordListAdapter2 extends SelectableAdapter {
    private Activity activity;
    /**
     * Holds a copy of the caller's beans, because both the constructor and setItems copy elements
     * instead of keeping the given list.
     */
    public ArrayList<EcalendarTableDataBean> items = new ArrayList();
    private ListView listView;
    private ItemViewHolder itemViewFactory;
    private boolean selectMode2;
    /**
     * Kept by reference, so later changes the caller makes to that list show on the next redraw.
     */
    private List<EcalendarTableDataBean> selectedItems = Collections.emptyList();
    private boolean editMode = false;

    public RecordListAdapter2(ListView listView, List<EcalendarTableDataBean> originalValues, Activity activity) {
        this(listView,originalValues, Collections.emptyList(), activity);
    }

    public RecordListAdapter2(ListView listView, List<EcalendarTableDataBean> originalValues, List<EcalendarTableDataBean> selectedItems, Activity activity) {
        this.activity = activity;
        if (originalValues != null) {
            items.addAll(originalValues);
        }
        this.listView = listView;
        if (selectedItems != null) {
            this.selectedItems = selectedItems;
        }
    }

    public void setItems(ArrayList<EcalendarTableDataBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * The holder is built only once with this value, so a change made after the first getView does
     * not reach it.
     */
    public void setSelectMode3(boolean selectMode) {
        selectMode2 = selectMode;
    }
    public void setEditMode(boolean mode) {
        editMode = mode;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list, and a position out of range throws from
        // ArrayList.get.
        return (this.items == null || this.items.size() < 1) ? null : this.items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return (long) id;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so a row whose bean is null is not
        // recycled.
        int viewType = -1;
        if (this.items != null && this.items.size() >= 1) {
            EcalendarTableDataBean itemObject = (EcalendarTableDataBean) this.items.get(position);
            if (itemObject != null) {
                viewType = itemObject.colorIndex;
            }
        }
        return viewType;
    }

    @Override
    public View getView(int position, View ut, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewFactory == null) {
            itemViewFactory = new ItemViewHolder(selectMode2);
        }
        // Membership is decided by the bean's equals.
        boolean isSelected = selectedItems.contains(items.get(position));
        // selectMode is the field inherited from SelectableAdapter, which is separate from the
        // selectMode2 value given to the holder's constructor.
        return itemViewFactory.getView(listView, this.activity, itemViewType, items.get(position), this, ut,selectMode,position,editMode,isSelected);
    }



    @Override
    public int getViewTypeCount() {
        return 14;
    }

}
