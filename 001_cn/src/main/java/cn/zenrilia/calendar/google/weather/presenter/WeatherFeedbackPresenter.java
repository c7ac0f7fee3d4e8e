/*
 * Fetches weather feedback from WeatherRepository and submits a user's report about the current
 * weather. Both requests report back through NoOpListener callbacks: onError carries the result to
 * the view, and onCancel picks a toast. That toast uses the given text if it is a String,
 * otherwise a default or error toast depending on network availability. submitWeatherFeedback
 * builds the report from the stored location detail JSON and the app's current WeatherData2. clear
 * cancels the feedback request.
 */
package cn.zenrilia.calendar.google.weather.presenter;

import app.core.log.Logger;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherFeedbackBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.weather.WeatherRepository;
import cn.zenrilia.calendar.google.weather.view.WeatherFeedbackView;

import org.json.JSONObject;

public class WeatherFeedbackPresenter implements Presenter {

    private final WeatherFeedbackView mView;
    private final WeatherRepository mModel;

    public WeatherFeedbackPresenter(WeatherFeedbackView view) {
        this.mView = view;
        this.mModel = new WeatherRepository();
    }

    @Override
    public void clear() {
        mModel.cancelFeedbackRequest();
    }

    public void getBannerData() {
        // The banner key "weather_feedback" selects which ad bean the repository returns, and the
        // view receives it as is.
        AdDexBean adBean = WeatherRepository.getAdBean("weather_feedback");
        mView.showBanner(adBean);
    }

    public void getWeatherFeedback() {
        mModel.requestFeedback(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object t) {
                // Any result that is not a WeatherFeedbackBean, including null, only hides the
                // progress indicator.
                if (t instanceof WeatherFeedbackBean) {
                    WeatherFeedbackBean bean = (WeatherFeedbackBean) t;
                    mView.showWeatherFeedback(bean);
                } else {
                    mView.hideProgress();
                }
            }

            @Override
            public void onCancel(Object t) {
                mView.hideProgress();
                if (t instanceof String) {
                    mView.showToast((String) t);
                } else {
                    // With a network present the failure is shown as the default toast, and
                    // without one as the error toast.
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
            }
        });
    }

    public void submitWeatherFeedback(String feedback_code_desc){
        JSONObject object = SettingsStore.getInstance(ApplicationManager.appContext).getLocationDetail();
        WeatherData2 weather = ApplicationManager.getInstance().getCurrentWeather();
        // Final so that the success callback can hand the same bean back to the view.
        final WeatherFeedbackBean feedback = new WeatherFeedbackBean();
        // With no stored location detail, the fill step is skipped and the bean is submitted with
        // its fields unset.
        if (object != null) {
            // A location never stored leaves its fields blank; a null current weather throws here,
            // and then the error is logged and nothing is submitted.
            try {
                feedback.aoi = object.optString("address");
                feedback.city_key = object.optString("cityKey1");
                feedback.lat = object.optString("lat");
                feedback.lon = object.optString("lon");
                feedback.weather_code = weather.observeIcon;
                feedback.weather_code_desc = weather.observeType;
                // The numeric feedback code is looked up from the chosen description text, which
                // is also sent as is.
                feedback.feedback_code = WeatherFeedbackBean.getWeatherCodeByType(feedback_code_desc);
                feedback.feedback_code_desc = feedback_code_desc;
            } catch (Exception e) {
                Logger.e(e.getMessage());
                return;
            }
        }
        mModel.submitWeatherFeedback(feedback, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object t) {
                mView.showFeedbackSubmitted(feedback);
            }


            @Override
            public void onCancel(Object t) {
                // Chooses the toast the same way as getWeatherFeedback, without calling
                // hideProgress.
                if (t instanceof String) {
                    mView.showToast((String) t);
                } else {
                    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                        mView.showDefaultToast();
                    } else {
                        mView.showErrorToast();
                    }
                }
            }
        });
    }
}
