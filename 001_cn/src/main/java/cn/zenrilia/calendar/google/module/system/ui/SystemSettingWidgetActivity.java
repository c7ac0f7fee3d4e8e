/*
 * Shows the widget part of settings: it binds its views, themes them, shows the stored region
 * name, and handles clicks on back, a widget guide page, a help page and an app picker. Picking an
 * app goes out through startActivityForResult with request code 1001 and returns in
 * onActivityResult, which replaces the shown text with the returned appName. Back first starts
 * MainActivity when the app manager holds none, so closing this screen still leaves a main screen
 * to return to.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.settings.ChooseAppActivity;

public class SystemSettingWidgetActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView{

    @BindView(R.id.et_back)
    ETIconButtonTextView mBackImg;
    @BindView(R.id.tv_app_title)
    TextView mTitleTxt;
    @BindView(R.id.theme_root_view)
    LinearLayout mRootView;
    @BindView(R.id.settings_weather_tv)
    TextView mWeatherWidgetTxt;

    /**
     * BaseActivity takes its view type and presenter type from these two class tokens; here they
     * are BaseView and EmptyPresenter.
     */
    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result updates the text; a cancelled picker leaves the region name set
        // in onCreate.
        if (resultCode == RESULT_OK) {
            //判断请求码
            if (requestCode == 1001) {
                // The name is only displayed; this method does not write it to SettingsStore, so
                // onCreate shows the stored region name again next time.
                String appName = data.getStringExtra("appName");
                mWeatherWidgetTxt.setText(appName);
            }
        }
    }

    @OnClick
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed falls through with no action.
        switch (v.getId()) {
            case R.id.et_back:
                if (appManager.findActivity(MainActivity.class) == null) {
                    startActivity(new Intent(this, MainActivity.class));
                }
                close();
                break;
            case R.id.settings_weather_widget:
                // The guide and help entries both open WebViewActivity and differ only in the
                // title string and URL passed as the webTitle and webUrl extras.
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("webTitle", getResources().getString(R.string.go_setting_weather_widget));
                intent2.putExtra("webUrl", ApiUrls.pluginGuideUrl);
                startActivity(intent2);
                break;
            case R.id.settings_weather_choose_app:
                Intent intent3 = new Intent(this, ChooseAppActivity.class);
                // 1001 must match the request code checked in onActivityResult, or the chosen app
                // name is never shown.
                startActivityForResult(intent3, 1001);
                break;
            case R.id.settings_weather_helpcenter:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webTitle", getResources().getString(R.string.help_title));
                intent.putExtra("webUrl", ApiUrls.url_clock_help);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemsetting_widget);
        // Binding must follow setContentView so the ids exist, and precede the theme calls that
        // use the bound views.
        ButterKnife.bind(this);
        setTheme(mRootView);
        ViewUtils.applyIconButtonTheme(mBackImg, this);
        ViewUtils.applyTitleTheme(mTitleTxt, this);
        //加载内容
        mWeatherWidgetTxt.setText(SettingsStore.getInstance(this).getRegionName());
    }
}
