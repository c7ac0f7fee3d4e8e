/*
 * Base RecyclerView holder that forwards bind and click events to two optional listeners and
 * caches child views by id. bindData calls OnItemActionListener.onItemBind first, then
 * OnItemEventListener.onItemBound; a click on the item view goes to onItemClick and then
 * onItemClicked, each with the adapter position at click time. setTextAt returns the holder so
 * several texts can be set in one chained expression.
 */
package cn.zenrilia.calendar.google.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView对应的ViewHolder的基础类，提供了一些常用的方法
 *
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private OnItemActionListener actionListener;
    private OnItemEventListener itemListener;
    private ItemViewHolder holder;

    public ItemViewHolder(View itemView, OnItemActionListener listener){
        super(itemView);
        // Only the item view itself is registered for clicks here, so taps on its children do not
        // reach onClick through this line.
        this.itemView.setOnClickListener(this);
        this.actionListener = listener;
        holder = this;
    }

    private final SparseArray<View> viewCache = new SparseArray<View>();

    public void bindData(Object data, int position){
        if(actionListener != null){
            actionListener.onItemBind(holder, data, position);
        }
        if(itemListener != null){
            itemListener.onItemBound(this, data);
        }
    }

    public ItemViewHolder setTextAt(int resId, CharSequence text) {
        TextView tv = getView(resId);
        // Null text is shown as an empty string, and a missing view is skipped rather than
        // throwing.
        if (text == null) {
            text = "";
        }
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    /**
     * Looks up a view by id, caching the result
     * @param resId resource id
     * @return View for resource
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        // A null result from findViewById is stored too, but get returns null for it, so the
        // lookup repeats on the next call.
        View found = this.viewCache.get(resId);
        if (found != null) return (T) found;
        found = this.itemView.findViewById(resId);
        this.viewCache.put(resId, found);
        return (T) found;
    }

    /*------点击事件-----*/
    @Override
    public void onClick(View v) {
        if(actionListener != null) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder's position is
            // not known at click time.
            actionListener.onItemClick(v, getAdapterPosition());
        }
        if(itemListener != null){
            itemListener.onItemClicked(this, v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View view) {

        if(itemListener != null){
            itemListener.onItemLongClick(this, view, getAdapterPosition());
        }

        // Returning true marks the long click as consumed, so no click follows it.
        return true;
    }

    /**
     * 侦听事件
     */
    public interface OnItemEventListener {
        void onItemClicked(ItemViewHolder holder, View view, int position);
        void onItemLongClick(ItemViewHolder holder, View view, int position);
        void onItemBound(ItemViewHolder holder, Object data);
    }

    /**
     * 调用的侦听
     */
    public interface OnItemActionListener {
        void onItemClick(View itemView, int position);
        void onItemBind(ItemViewHolder holder, Object data, int position);
    }

}
