package cn.zenrilia.calendar.google.common.customviews.verticalbanner;

import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 *     desc   : 垂直跑马灯
 * </pre>
 */
public interface OnRollingItemClickListener {

    /**
     * 条目被点击时执行
     *
     * @param clickedView 被点击的条目
     * @param parent      条目父布局
     * @param position    位置
     */
    void onItemClick(View clickedView, ViewGroup parent, int position);
}
