/*
 * Lets the user report what the weather actually is and shows the result of that report, alongside
 * a banner ad. onCreate binds views, sets up the type grid and scroll listener, then asks the
 * presenter for banner data and for any existing feedback. The presenter answers through the view
 * callbacks. showBanner fills the banner, showWeatherFeedback and showFeedbackSubmitted switch the
 * page to the result state, and hideProgress switches it back to the input state. Tapping a grid
 * item records the selection in the adapter and enables submit, and a submit click sends the
 * selected type name to the presenter.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherFeedbackBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherTypeAdapter;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.weather.presenter.WeatherFeedbackPresenter;
import cn.zenrilia.calendar.google.weather.view.WeatherFeedbackView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;

public class WeatherFeedbackActivity extends BaseActivity<WeatherFeedbackPresenter, WeatherFeedbackView> implements WeatherFeedbackView {

    @BindView(R.id.banner_ad_img)
    RoundedImageView mBannerAdImg;
    @BindView(R.id.feedback_title_txt)
    TextView mFeedbackTitleTxt;
    @BindView(R.id.feedback_subtitle_txt)
    TextView mFeedbackSubtitleTxt;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.submit_btn)
    TextView mSubmitBtn;
    @BindView(R.id.feedback_result_layout)
    ConstraintLayout mFeedbackResultLayout;
    @BindView(R.id.weather_type_img)
    ImageView mWeatherTypeImg;
    @BindView(R.id.weather_txt_txt)
    TextView mWeatherTxtTxt;
    @BindView(R.id.feedback_type_img)
    ImageView mFeedbackTypeImg;
    @BindView(R.id.feedback_type_txt)
    TextView mFeedbackTypeTxt;
    @BindView(R.id.feedback_action_layout)
    LinearLayout mFeedbackActionLayout;
    @BindView(R.id.banner_ad_layout)
    ETADLayout mBannerAdLayout;
    @BindView(R.id.scroll_view)
    ObservableScrollView mScrollView;

    /**
     * Holds both the type names and the user's current selection, which onSubmitClick reads back.
     */
    private WeatherTypeAdapter mTypeAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, WeatherFeedbackActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), true);

        WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
        if (weatherData != null) {
            // The title is the current city, with null shown as an empty string; without cached
            // weather the title is left unchanged.
            setTitleText(StringUtils.emptyIfNull(weatherData.city));
        }

        // The banner keeps a 345:200 ratio over a width of StoragePaths.minCount less 15 dp on
        // each side; with minCount 1080 and 15 dp as 45 px, the width is 990 and the height is
        // (int)(198000 / 345f) = 573.
        int bannerWidth = StoragePaths.minCount - ViewUtils.dip2px(this, 15.0F) * 2;
        int bannerHeight = (int) (bannerWidth * 200 / 345.0f);
        ViewGroup.LayoutParams layoutParams = mBannerAdImg.getLayoutParams();
        layoutParams.height = bannerHeight;

        // Grid items are the string array entries in order, and that display text is what submit
        // sends.
        String[] weatherTypeNames = getResources().getStringArray(R.array.weather_feedback_type_titles);
        mTypeAdapter = new WeatherTypeAdapter(Arrays.asList(weatherTypeNames));
        mTypeAdapter.setOnItemClickListener((adapter, view, position) -> onTypeItemClick(adapter, view, position));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mTypeAdapter);

        // Only the idle callback acts, re-running the delayed banner exposure check each time
        // scrolling stops.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View view, int x, int y, int oldx, int oldy) {

            }

            @Override
            public void onScrollIdle(boolean isOnTop, int idleY) {
                postExposeBannerAd();
            }
        });
    }

    private void loadData() {
        // Both requests are issued together, and the presenter's replies come back through the
        // WeatherFeedbackView callbacks below.
        presenter.getBannerData();
        presenter.getWeatherFeedback();
    }

    @Override
    protected Class<WeatherFeedbackPresenter> getPresenterClass() {
        return WeatherFeedbackPresenter.class;
    }

    @Override
    protected Class<WeatherFeedbackView> getModelClass() {
        return WeatherFeedbackView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_feedback);
        ButterKnife.bind(this);

        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -500L, 13);
    }

    @Override
    public void showWeatherFeedback(WeatherFeedbackBean feedbackBean) {
        // Existing feedback also reveals the action layout before switching to the result state; a
        // fresh submission leaves that layout as it is.
        mFeedbackActionLayout.setVisibility(View.VISIBLE);
        showFeedbackResult(feedbackBean);
    }

    @Override
    public void showFeedbackSubmitted(WeatherFeedbackBean feedbackBean) {
        showFeedbackResult(feedbackBean);
    }

    /**
     * A null bean changes nothing; otherwise the title and subtitle become centered submitted
     * texts with a 32 dp top margin, the grid and submit are hidden, and the result row shows
     * icons and text for both the reported weather and the user's feedback.
     */
    private void showFeedbackResult(WeatherFeedbackBean feedbackBean) {
        if (feedbackBean == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFeedbackTitleTxt.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_32);
        mFeedbackTitleTxt.setGravity(Gravity.CENTER);
        mFeedbackTitleTxt.setText(getString(R.string.str_weather_feedback_submitted_title));
        mFeedbackSubtitleTxt.setGravity(Gravity.CENTER);
        mFeedbackSubtitleTxt.setText(getString(R.string.str_weather_feedback_submitted_desc));
        mRecyclerView.setVisibility(View.GONE);
        mSubmitBtn.setVisibility(View.GONE);

        mFeedbackResultLayout.setVisibility(View.VISIBLE);
        // getWeatherIconIndex maps each description to an index into weatherIconIdsC, so the
        // returned index must fall inside that array.
        int weatherIconIndex = WeatherResourceUtils.getWeatherIconIndex(feedbackBean.weather_code_desc, true);
        mWeatherTypeImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherIconIndex]);
        mWeatherTxtTxt.setText(feedbackBean.weather_code_desc);
        int weatherIconIndex2 = WeatherResourceUtils.getWeatherIconIndex(feedbackBean.feedback_code_desc, true);
        mFeedbackTypeImg.setImageResource(WeatherResourceUtils.weatherIconIdsC[weatherIconIndex2]);
        mFeedbackTypeTxt.setText(feedbackBean.feedback_code_desc);
    }

    @Override
    public void hideProgress() {
        mFeedbackActionLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSubmitBtn.setVisibility(View.VISIBLE);
        mFeedbackResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void showBanner(AdDexBean bannerData) {
        // A null banner hides the image; otherwise the ad layout is tagged with the ad id, its
        // clicks launch the ad, the icon is loaded and exposure is scheduled.
        if (bannerData == null) {
            mBannerAdImg.setVisibility(View.GONE);
            return;
        }
        mBannerAdImg.setVisibility(View.VISIBLE);
        mBannerAdLayout.setAdBase(bannerData.id, 13, 0);
        mBannerAdLayout.setOnClickListener(view -> onBannerAdClick(bannerData, view));
        ImageLoaderHolder.getInstance().displayDefault(this, mBannerAdImg, bannerData.iconUrl);
        postExposeBannerAd();
    }

    private void onBannerAdClick(AdDexBean adData, View view) {
        mBannerAdLayout.launch(adData);
    }

    private void exposeBannerAd() {
        // Exposure is checked only within the banner ad layout, with arguments 0 and
        // StoragePaths.maxCount.
        AdLayoutHelper.updateAllAdViews(mBannerAdLayout, 0, StoragePaths.maxCount);
    }

    private void postExposeBannerAd() {
        // Both showBanner and the scroll-idle callback go through here, so each check runs after a
        // 500 delay through postDelayedTask rather than at once.
        postDelayedTask(() -> exposeBannerAd(), 500L);
    }

    private void onTypeItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Selecting a type only marks it and enables submit; nothing is sent until onSubmitClick.
        mTypeAdapter.setSelectedPosition(position);
        mSubmitBtn.setEnabled(true);
    }

    @OnClick(R.id.submit_btn)
    public void onSubmitClick() {
        int selectedPosition = mTypeAdapter.getSelectedPosition();
        // A negative position sends nothing; otherwise the type's display text is submitted and a
        // click event is logged.
        if (selectedPosition >= 0) {
            String type = mTypeAdapter.getItem(selectedPosition);
            presenter.submitWeatherFeedback(type);
            AdEventLogger.logEvent("click", -5001L, 13);
        }
    }

}
