package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;

import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;

/**
 * Common type of the rows of the full-screen video list, so the list can treat the row on screen
 * as a HeartViewHolder whatever kind of row it is.
 */
public class BaseVideoHolder extends HeartViewHolder {

    public BaseVideoHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }
}
