/*
 * View contract with one callback that receives calendar health items together with the
 * showLoading and reset flags of their request.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.calendar.CalHealthBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface CalHealthView extends BaseView {
    void showCalHealth(List<CalHealthBean> data, boolean showLoading, boolean reset);
}
