/*
 * Shows one weather anomaly alert: an icon, description and detail text, a grid of defense guide
 * items, a grid of other weekly anomalies, and a large ad block. The alert arrives as a JSON
 * string in the launching Intent. When that extra is absent, it is taken from the current weather
 * held by ApplicationManager. bindBean fills the views from the bean and stores its anomaly_url,
 * which both the weekly items and the check-more row open in WebViewActivity. Views are bound in
 * onCreate before initViews runs, and each onResume rebinds the ad layout, runs ad exposure and
 * logs a page view.
 */
package cn.zenrilia.calendar.google.module.weather.ui;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.JsonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherAnomalyAdapter;
import cn.zenrilia.calendar.google.module.weather.component.adapter.WeatherDefenseAdapter;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherBigAdLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 灾害预警
 */
public class WeatherAnomalyActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView,
        WeatherBigAdLayout.AdLoadListener {

    /**
     * Set only by bindBean and null when no bean was bound, in which case both URL-opening
     * handlers do nothing.
     */
    private String mAnomalyUrl;

    @BindView(R.id.parent_layout)
    RelativeLayout mParentLayout;
    @BindView(R.id.weather_toplayout)
    RelativeLayout mWeatherTopLayout;
    @BindView(R.id.big_icon_img)
    ETNetworkImageView mBigIconImg;
    @BindView(R.id.anomaly_desc_txt)
    TextView mAnomalyDescTxt;
    @BindView(R.id.anomaly_detail_txt)
    TextView mAnomalyDetailTxt;
    // 防灾指南
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.big_ad_layout)
    WeatherBigAdLayout mBigAdLayout;
    @BindView(R.id.other_anomaly_rv)
    RecyclerView mOtherAnomalyRv;
    @BindView(R.id.check_more_layout)
    ConstraintLayout mCheckMoreLayout;

    /**
     * Callers pass the alert already serialized to JSON under the extra_anomaly key, and initViews
     * reads the same key back and parses it into a WeatherAnomalyBean.
     */
    public static void start(Context context, String anomalyJson) {
        Intent intent = new Intent(context, WeatherAnomalyActivity.class);
        intent.putExtra("extra_anomaly", anomalyJson);
        context.startActivity(intent);
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), false);
        // On KitKat and later the top layout gets a top padding equal to the status bar height so
        // its content starts below the bar; its other paddings are set to zero.
        if (StatusBarUtil.isKitKatOrLater()) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            mWeatherTopLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        // Defense guides are laid out four per row and weekly anomalies three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mOtherAnomalyRv.setLayoutManager(new GridLayoutManager(this, 3));
        // With nested scrolling off, the weekly grid does not scroll on its own inside the page;
        // fixed size tells RecyclerView that adapter changes do not alter its own size.
        mOtherAnomalyRv.setNestedScrollingEnabled(false);
        mOtherAnomalyRv.setHasFixedSize(true);

        // A non-null extra_anomaly string is parsed, while a missing bundle or missing key falls
        // back to the cached current weather; a string that parses to null binds nothing and does
        // not fall back.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String anomalyJson = extras.getString("extra_anomaly");
            if (anomalyJson != null) {
                WeatherAnomalyBean anomaly = JsonUtils.fromJsonTyped(anomalyJson, WeatherAnomalyBean.class);
                if (anomaly != null) {
                    bindBean(anomaly);
                }
            } else {
                loadCachedBean();
            }
        } else {
            loadCachedBean();
        }
        // The ad layout reports its load events to this activity through the AdLoadListener
        // interface.
        mBigAdLayout.setAdLoadListener(this);
    }

    /**
     * A null current weather or a null anomaly inside it leaves every view in its layout state.
     */
    private void loadCachedBean() {
        WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
        if (weatherData != null) {
            WeatherAnomalyBean anomaly = weatherData.anomaly;
            if (anomaly != null) {
                bindBean(anomaly);
            }
        }
    }

    /**
     * Runs at most once per launch, from either the Intent or the cache, and is the only place
     * mAnomalyUrl and the two grid adapters are set.
     */
    private void bindBean(WeatherAnomalyBean anomaly) {
        mAnomalyUrl = anomaly.anomaly_url;
        mAnomalyDescTxt.setText(anomaly.desc);
        mAnomalyDetailTxt.setText(anomaly.detail);
        // The icon gets 5 dp rounded corners, converted to pixels for the screen density, and
        // view_default is passed as the default drawable for the load.
        mBigIconImg.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        mBigIconImg.setImageRoundedPixel(ViewUtils.dip2px(this, 5.0F));
        mBigIconImg.loadUrl(anomaly.big_icon, R.drawable.view_default);

        // 防灾指南
        ArrayList<WeatherAnomalyBean.Defense> defenses = anomaly.defenses;
        // With a null or empty defense list no adapter is set, so the defense grid stays empty but
        // still visible.
        if (defenses != null && !defenses.isEmpty()) {
            WeatherDefenseAdapter defenseAdapter = new WeatherDefenseAdapter(anomaly.defenses);
            mRecyclerView.setAdapter(defenseAdapter);
        }

        // 其他预警
        ArrayList<WeatherAnomalyBean.WeeklyAnomaly> weeklyAnomaly = anomaly.weekly_anomaly;
        // With no weekly anomalies both the grid and the check-more row are hidden, so the whole
        // section disappears; otherwise the grid becomes clickable.
        if (weeklyAnomaly != null && !weeklyAnomaly.isEmpty()) {
            BaseQuickAdapter adapter = new WeatherAnomalyAdapter(anomaly.weekly_anomaly);
            // Every item click goes to openAnomalyUrl, which opens the stored anomaly_url without
            // reading the tapped position.
            adapter.setOnItemClickListener((adapter1, view, position) -> openAnomalyUrl(adapter1, view, position));
            mOtherAnomalyRv.setAdapter(adapter);
        } else {
            mCheckMoreLayout.setVisibility(View.GONE);
            mOtherAnomalyRv.setVisibility(View.GONE);
        }

    }

    private void openAnomalyUrl(BaseQuickAdapter adapter, View view, int position) {
        if (mAnomalyUrl != null) {
            String url = mAnomalyUrl;
            WebViewActivity.openWebView(this, url);
        }
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must come before initViews because
        // initViews and bindBean read the bound fields.
        setContentView(R.layout.activity_weather_anomaly);

        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the bound ad layout field before asking it to refresh its native
        // ad.
        if (mBigAdLayout != null) {
            mBigAdLayout.refreshNativeAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBigAdLayout != null) {
            // Each resume binds the ad layout to the weather_anomaly slot and refreshes its
            // container before exposure is checked and the page-view event is logged.
            mBigAdLayout.bindAd("weather_anomaly");
            mBigAdLayout.refreshAdContainer();
        }
        exposeAd();
        AdEventLogger.logEventDetailed("page_view", -1032L, 13, 0, "", "");
    }

    /**
     * Hands the whole parent layout to AdLayoutHelper so ad views under it are checked for
     * exposure, with arguments 0 and StoragePaths.maxCount; any exception is logged by its message
     * and swallowed so onResume carries on.
     */
    public void exposeAd() {
        try {
            if (mBigAdLayout != null) {
                AdLayoutHelper.updateAllAdViews(mParentLayout, 0, StoragePaths.maxCount);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @OnClick(R.id.toolbar_back_img)
    public void onToolbarBackImgClicked() {
        closeActivity();
    }

    @OnClick(R.id.check_more_layout)
    public void onCheckMoreLayoutClicked() {
        if (mAnomalyUrl != null) {
            String url = mAnomalyUrl;
            // The VIP flag is joined with a leading ampersand, so a stored URL ending in ?id=7
            // becomes ?id=7&vip=true; non-VIP users get the URL unchanged.
            if (ViewUtils.isVip()) {
                url = url + "&vip=true";
            }
            WebViewActivity.openWebView(this, url);
        }
    }

}
