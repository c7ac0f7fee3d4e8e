/*
 * Holds a RecyclerView adapter's item list, plus a context, an inflater and a click listener for
 * subclasses, which create and bind the holders. Data enters through setData (copy and redraw
 * all), addData (append and notify the inserted range) or setItems (swap the list reference
 * without notifying). getItemCount and getData read that same list.
 */
package cn.zenrilia.calendar.google.common.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private List<T> items;
    public Context context;
    public LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        items = new ArrayList<T>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list without a change notice, so the view keeps its old rows until the caller
     * notifies the adapter.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show here; a null argument leaves the current items.
     */
    public void setData(List<? extends T> data) {
        if (items != null && data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<T> data) {
        if (items != null && data != null) {
            // The new rows start where the old list ended: with 3 items and 2 added, positions 3
            // and 4 are reported as inserted.
            int origin = items.size();
            items.addAll(data);
            notifyItemRangeInserted(origin, data.size());
        }
    }

    public List<T> getData() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Remove Item
     *
     * @param position removed item position
     */
    public void removeItem(int position) {
        if (items != null && position < items.size() && position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one shift up and must be rebound: with 5 items, removing
            // position 1 leaves 4 and marks positions 1 to 3 as changed.
            notifyItemRangeChanged(position, (items.size() - position));
        }
    }

    public OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onRecyclerItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public void setItems(List<T> itemList) {
        if (itemList == null) {
            return;
        }
        // Keeps the caller's list itself rather than a copy, and sends no change notice.
        items = itemList;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
