/*
 * View contract HealthFoodDetailPresenter uses to show one food's detail bean, beside BaseView's
 * loading and toast methods.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.health.HealthFoodDetailBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface HealthFoodDetailView extends BaseView {
    void showFoodDetail(HealthFoodDetailBean bean);
}
