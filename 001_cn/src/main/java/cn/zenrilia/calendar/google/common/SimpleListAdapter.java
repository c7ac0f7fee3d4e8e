/*
 * Base adapter for a single list: subclasses only build the holder in createItemViewHolder, and
 * binding hands each item with its position to ItemViewHolder.bindData. The adapter owns the list;
 * addItems inserts at the head or tail and notifies RecyclerView, while getData returns the same
 * list instance, so edits made through it need their own notify calls.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一列表Adapter的基础类
 */
public abstract class SimpleListAdapter<T> extends RecyclerView.Adapter {

    private List<T> items = new ArrayList<T>();
    /**
     * When useFixedCount is true, getItemCount returns fixedCount whatever the list holds; both
     * public fields are read on each call.
     */
    public boolean useFixedCount;
    public int fixedCount;

    public SimpleListAdapter(Context context) {
    }

    /**
     * 创建对应的ViewHolder
     */
    public abstract ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof ItemViewHolder){
            ItemViewHolder holder = (ItemViewHolder)viewHolder;
            // With an empty list nothing is bound, and the holder keeps whatever its views showed
            // before.
            if(items != null && items.size() > 0){
                holder.bindData(items.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(useFixedCount){
            return fixedCount;
        }
        return items != null ? items.size() : 0;
    }

    /**
     * 追加列表到头部或尾部
     */
    public void addItems(InsertPosition insertPosition, final List<T> items){
        // A null list argument is ignored and nothing is notified.
        if(items == null || this.items == null) return;
        int numItemsAdded = items.size();
        if(insertPosition == InsertPosition.FIRST) {
            this.items.addAll(0, items);
            // Head inserts report the exact range, so existing rows shift without a full rebind;
            // tail inserts call notifyDataSetChanged, which rebinds every row.
            notifyItemRangeInserted(0, numItemsAdded);
        } else if(insertPosition == InsertPosition.LASE) {
            int scrollToPosition = this.items.size();
            this.items.addAll(scrollToPosition, items);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取当前Adapter中的数据集合实例
     * @return
     */
    public List<T> getData() {
        return items;
    }

    public enum InsertPosition{
        FIRST,
        LASE,
    }

}
