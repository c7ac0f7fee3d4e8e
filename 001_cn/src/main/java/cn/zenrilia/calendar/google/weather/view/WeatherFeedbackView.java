/*
 * Screen contract through which WeatherFeedbackPresenter shows feedback results, banners and
 * progress, alongside the toasts inherited from BaseView.
 */
package cn.zenrilia.calendar.google.weather.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherFeedbackBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface WeatherFeedbackView extends BaseView {
    void showWeatherFeedback(WeatherFeedbackBean bean);
    void showFeedbackSubmitted(WeatherFeedbackBean feedbackBean);
    void showBanner(AdDexBean bean);
    void hideProgress();
}
