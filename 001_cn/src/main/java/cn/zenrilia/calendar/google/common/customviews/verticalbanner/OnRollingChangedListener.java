package cn.zenrilia.calendar.google.common.customviews.verticalbanner;

import android.view.View;

/**
 * <pre>
 *     desc   : 垂直跑马灯
 * </pre>
 */
public interface OnRollingChangedListener {

    /**
     * 翻页时触发
     *
     * @param rlItem     滚动条目
     * @param position   位置
     * @param totalCount 总页数
     */
    void onRollingChanged(View rlItem, int position, int totalCount);

}
