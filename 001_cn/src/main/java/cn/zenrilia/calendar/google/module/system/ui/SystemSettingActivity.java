/*
 * Runs the system settings screen. onCreate binds the views and starts a version check through the
 * presenter. The presenter answers through the SystemSettingView callbacks: showVersion fills the
 * version row, and showUpdateInfo picks a dialog from the returned status. Taps are routed by view
 * id in onViewClicked to sub-setting screens, a confirm-before-clear cache dialog, or a
 * network-guarded update check. Most routes also log a click event.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.mine.CheckUpdateBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.CalendarSettingActivity;
import cn.zenrilia.calendar.google.settings.PrivateSettingActivity;
import cn.zenrilia.calendar.google.settings.RemindSettingActivity;
import cn.zenrilia.calendar.google.settings.WeatherNotificationSettingActivity;
import cn.zenrilia.calendar.google.settings.WeatherSettingActivity;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.update.UpdateDialog;
import cn.zenrilia.calendar.google.ui.settings.presenter.SystemSettingPresenter;
import cn.zenrilia.calendar.google.ui.settings.view.SystemSettingView;

public class SystemSettingActivity extends BaseActivity<SystemSettingPresenter, SystemSettingView> implements SystemSettingView {


  @BindView(R.id.btn_back)
  ETIconButtonTextView mButtonBack;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  @BindView(R.id.tv_more_isnewversion_code)
  TextView mTvMoreIsnewversionCode;
  @BindView(R.id.system_check_update_more)
  ImageView mSystemCheckUpdateMoreView;
  /**
   * This field is bound to ll_logout and is the view passed to setTheme in onResume.
   */
  @BindView(R.id.ll_logout)
  LinearLayout mLinearLayout01;
  /**
   * This row gets its ad base values in startVersionCheck and reports its pending event on each
   * tap.
   */
  @BindView(R.id.et_checkupdate)
  ETADLayout mEtCheckUpdate;

  @Override
  protected Class<SystemSettingView> getModelClass() {
    return SystemSettingView.class;
  }

  @Override
  protected Class<SystemSettingPresenter> getPresenterClass() {
    return SystemSettingPresenter.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_system);
    ButterKnife.bind(this);
    // Must follow ButterKnife.bind, because startVersionCheck uses mEtCheckUpdate.
    startVersionCheck();
  }

  /**
   * OK forwards to onClearCacheConfirmed, which asks the presenter to clear the cache. The cancel
   * lambda is empty, so cancel only does whatever MessageDialog itself does on a button press.
   */
  private void showClearCacheDialog() {
    MessageDialog md = new MessageDialog(this);
    md.setTitleText(getString(R.string.Tip));
    md.setMessage(getString(R.string.cache_msg));
    md.setFirstButton(getString(R.string.btnOK), v -> {
      //清除缓存逻辑
      onClearCacheConfirmed(v);
    });
    md.setSecondButton(getString(R.string.btn_cancel), v -> {
    });
    md.show();

  }

  @Override
  protected void onResume() {
    super.onResume();
    // This is logged on every resume, so coming back from a sub-screen logs another page view.
    AdEventLogger.logEventDetailed("page_view", -8871L, 15, 0, "", "");
    setTheme(mLinearLayout01);
    ViewUtils.applyIconButtonTheme(mButtonBack, this);
    ViewUtils.applyTitleTheme(mTvTitle, this);
  }

  private void startVersionCheck() {
    presenter.checkVersion(this);
    mEtCheckUpdate.setAdBase(-1151L, 15, 0);
  }

  private void onClearCacheConfirmed(View v) {
    presenter.clearCache(this);
  }

  @Override
  public void showVersion(String currentVersion, boolean hasNewVersion) {
    mTvMoreIsnewversionCode.setText(currentVersion);
    if (hasNewVersion) {
      mSystemCheckUpdateMoreView.setVisibility(View.VISIBLE);
    } else {
      mSystemCheckUpdateMoreView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showUpdateInfo(CheckUpdateBean checkUpdateBean) {
    // For example, status 12 re-checks the version and shows the status-1 notice, and 13 shows the
    // status-2 dialog with a check-update button. Status 10 re-checks and opens UpdateDialog only
    // when the activity is alive and the result has a url. Any other status does nothing.
    switch (checkUpdateBean.status) {
      case 13:
        showUpdateDialog(2);
        break;
      case 12:
        presenter.checkVersion(this);
        showUpdateDialog(1);
        break;
      case 10:
        presenter.checkVersion(this);
        if (isAlive) {
          // The null checks cover us and its result's url, but getResult itself is used as if it
          // never returns null.
          if (checkUpdateBean.us != null && checkUpdateBean.us.getResult().url != null) {
            UpdateDialog updateDialog = new UpdateDialog(this, 1);
            updateDialog.bindInfo(checkUpdateBean.us.getResult());
            updateDialog.show();
          }
        }
        break;
    }
  }

  private void showUpdateDialog(int status) {
    // No dialog is built unless isAlive is true. Any exception while building or showing it is
    // printed, and no dialog appears.
    if (isAlive) {
      try {
        MessageDialog md = new MessageDialog(this);
        // A status other than 1 or 2 still reaches show, with no title, message or buttons set.
        if (status == 1) {
          md.setTitleText(getResources().getString(R.string.dialog_version_title));
          md.setMessage(getResources().getString(R.string.dialog_version_message));
          md.setSecondButton(getResources().getString(R.string.btnOK), null);
        } else if (status == 2) {
          md.setTitleText(getResources().getString(R.string.dialog_unversion_title));
          md.setMessage(getResources().getString(R.string.dialog_unversion_message));
          md.setSecondButton(getResources().getString(R.string.cancel), null);
          // The first button asks the presenter for an update check again.
          md.setFirstButton(getResources().getString(R.string.check_update), v -> {
            onCheckUpdateConfirmed(v);
          });
        }
        md.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void onCheckUpdateConfirmed(View v) {
    presenter.checkUpdate(this);
  }

  @OnClick
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        closeActivity();
        break;
      case R.id.et_checkupdate:
        // The pending event is reported before the network check, so a tap is reported even when
        // offline.
        mEtCheckUpdate.reportPendingEvent();
        // Without a network only a toast appears, and the presenter is not asked to check.
        if (!NetworkManager.isNetworkAvailable(this)) {
          ViewUtils.showToast(this, this.getString(R.string.network_disconnection));

        } else {
          presenter.checkUpdate(this);
        }
        break;
      case R.id.mSystemClearCache:
        showClearCacheDialog();
        AdEventLogger.logEventDetailed("click", -406L, 15, 0, "", "");
        break;
      case R.id.settings_time:
        // 日历设置
        startActivity(new Intent(this, CalendarSettingActivity.class));
        AdEventLogger.logEventDetailed("click", -402L, 15, 0, "", "");
        break;
      case R.id.settings_bell:
        // 提醒设置
        startActivity(new Intent(this, RemindSettingActivity.class));
        AdEventLogger.logEventDetailed("click", -403L, 15, 0, "", "");
        break;
      case R.id.ll_weather_setting:
        // 天气设置
        startActivity(new Intent(this, WeatherSettingActivity.class));
        AdEventLogger.logEventDetailed("click", -404L, 15, 0, "", "");
        break;
      // Neither the private settings route nor the widget route logs a click event.
      case R.id.ll_private_setting:
        startActivity(new Intent(this, PrivateSettingActivity.class));
        break;
      case R.id.ll_weather_notification_setting:
        startActivity(new Intent(this, WeatherNotificationSettingActivity.class));
        AdEventLogger.logEventDetailed("click", -401L, 15, 0, "", "");
        break;
      case R.id.settings_widget:
        // The theme case below reuses the in variable declared here, because all cases share one
        // switch block. Moving or removing this declaration would break that case.
        Intent in = new Intent(SystemSettingActivity.this, SystemSettingWidgetActivity.class);
        startActivity(in);
        break;
      case R.id.settings_theme:
        //换肤
        AdEventLogger.logEventDetailed("click", -113L, 15, 0, "", "");
        in = new Intent(SystemSettingActivity.this, DiySkinActivity.class);
        // The DiySkinActivity intent carries type 0.
        in.putExtra("type", 0);
        startActivity(in);
        break;
    }

  }
}
