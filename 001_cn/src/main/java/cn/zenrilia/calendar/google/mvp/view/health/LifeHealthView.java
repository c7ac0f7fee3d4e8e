/*
 * View contract with a loading switch, a background bean, and activity and clock beans. Each of
 * those two beans comes with the reset flag of its request.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthClockBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface LifeHealthView extends BaseView {
    void setLoading(boolean show);

    void showBackground(LifeTimeMainBgBean data);

    void showActivity(HealthActBean bean, boolean reset);

    void showClock(HealthClockBean bean, boolean reset);
}
