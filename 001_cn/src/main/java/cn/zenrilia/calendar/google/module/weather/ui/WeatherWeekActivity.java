package cn.zenrilia.calendar.google.module.weather.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.glide.ImageLoaderHolder;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherWeekBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.settings.adapter.WeatherExceptionAdapter;
import cn.zenrilia.calendar.google.weather.presenter.WeatherWeekPresenter;
import cn.zenrilia.calendar.google.weather.view.WeatherWeekView;

import java.util.List;

/**
 * 一周天气: the week's date range, its highest and lowest temperature, up to three life indexes
 * with the number of days each applies, and the daily list with its abnormal-weather labels.
 */
public class WeatherWeekActivity extends BaseActivity<WeatherWeekPresenter, WeatherWeekView> implements WeatherWeekView {

    ETIconButtonTextView mToolBarBackImg;
    TextView mToolBarTitleTxt;
    View mToolBarLayout;
    TextView mStartTimeTxt;
    TextView mEndTimeTxt;
    TextView mTitleTxt;
    TextView mTempTrendTxt;
    TextView mTempTimeTxt;
    TextView mRainTrendTxt;
    TextView mRainTimeTxt;
    ConstraintLayout mWeatherTempLayout;
    TextView mExceptionTitleTxt;
    RecyclerView mExceptionRecycleView;
    ViewGroup mExceptionWeatherLayout;
    NestedScrollView mNestedScrollView;
    ConstraintLayout mRootLayout;
    FrameLayout mEmptyLayout;
    View mViewLine;
    List<ImageView> mExceptionImgs;
    List<TextView> mExceptionTimesTxts;
    List<TextView> mExceptionDescTxts;
    List<ViewGroup> mExceptionLayouts;

    private WeatherExceptionAdapter exceptionAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeatherWeekActivity.class));
    }

    @Override
    protected Class<WeatherWeekPresenter> getPresenterClass() {
        return WeatherWeekPresenter.class;
    }

    @Override
    protected Class<WeatherWeekView> getModelClass() {
        return WeatherWeekView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_week);
        ButterKnife.bind(this);

        exceptionAdapter = new WeatherExceptionAdapter();
        mExceptionRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mExceptionRecycleView.setNestedScrollingEnabled(false);
        mExceptionRecycleView.setAdapter(exceptionAdapter);
        // The empty layout stays until the week's forecast arrives.
        mEmptyLayout.setVisibility(View.VISIBLE);
        presenter.requestWeatherWeek();
    }

    @OnClick(R.id.toolbar_back_img)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.toolbar_back_img) {
            close();
        }
    }

    @Override
    public void showWeeklyForecast(List<WeatherWeekBean.WeeklyBean> list) {
        mEmptyLayout.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            mExceptionWeatherLayout.setVisibility(View.GONE);
            return;
        }
        mExceptionWeatherLayout.setVisibility(View.VISIBLE);
        exceptionAdapter.setNewData(list);
    }

    @Override
    public void showDateRange(String start, String end) {
        mStartTimeTxt.setText(start);
        mEndTimeTxt.setText(end);
    }

    /**
     * The highest temperature and its date fill the first pair of texts, the lowest and its date
     * the second.
     */
    @Override
    public void showIntro(WeatherWeekBean.IntroBean introBean, String intro_heading) {
        if (introBean == null) {
            mWeatherTempLayout.setVisibility(View.GONE);
            return;
        }
        mWeatherTempLayout.setVisibility(View.VISIBLE);
        mTitleTxt.setText(intro_heading);
        mTempTrendTxt.setText(introBean.high + "°");
        mTempTimeTxt.setText(presenter.generalTimes(introBean.high_date));
        mRainTrendTxt.setText(introBean.low + "°");
        mRainTimeTxt.setText(presenter.generalTimes(introBean.low_date));
    }

    /**
     * Up to three indexes are shown, one per group; groups without an index are hidden.
     */
    @Override
    public void showIndicators(List<WeatherWeekBean.IndicatorsBean> list, String heading) {
        mExceptionTitleTxt.setText(heading);
        for (int i = 0; i < mExceptionLayouts.size(); i++) {
            if (list != null && i < list.size()) {
                WeatherWeekBean.IndicatorsBean indicator = list.get(i);
                mExceptionLayouts.get(i).setVisibility(View.VISIBLE);
                ImageLoaderHolder.getInstance().displayDefault(this, mExceptionImgs.get(i), indicator.icon);
                mExceptionTimesTxts.get(i).setText(String.valueOf(indicator.counter));
                mExceptionDescTxts.get(i).setText(indicator.title);
            } else {
                mExceptionLayouts.get(i).setVisibility(View.GONE);
            }
        }
    }
}
