/*
 * Row holder that forwards taps and long presses on its item view to the listener interfaces
 * declared by BaseRecyclerAdapter, passing the row's current adapter position.
 */
package cn.zenrilia.calendar.google.common.adapter.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.calendar.google.common.component.widget.OnDebounceClickListener;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public Context context;
    public BaseRecyclerAdapter.OnItemClickListener clickListener;
    public BaseRecyclerAdapter.OnItemLongClickListener longClickListener;

    public ItemViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.context = itemView.getContext();
        itemView.setOnClickListener(new OnDebounceClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // getAdapterPosition is negative while the row has no position in the adapter, for
                // example just after its item was removed, so such taps are dropped.
                if (ItemViewHolder.this.clickListener != null && getAdapterPosition() >= 0) {
                    ItemViewHolder.this.clickListener.onRecyclerItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null && getAdapterPosition() >= 0) {
            longClickListener.onItemLongClick(v, getAdapterPosition());
        }
        // Returning true consumes the long press even when no listener is set.
        return true;
    }
}
