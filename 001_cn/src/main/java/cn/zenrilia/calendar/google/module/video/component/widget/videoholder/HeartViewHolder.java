/*
 * Wraps a recycler item view and its click listener by passing both unchanged to ItemViewHolder,
 * and adds no behaviour of its own.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;

import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

public class HeartViewHolder extends ItemViewHolder {

    public HeartViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

}
