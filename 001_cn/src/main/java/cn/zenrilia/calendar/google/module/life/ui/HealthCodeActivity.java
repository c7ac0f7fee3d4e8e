/*
 * Shows a province's health-code mini program and two fixed code cards, opens them through the
 * app's URL handler, and can pin each one as a launcher shortcut that reopens this activity. The
 * presenter fetches the app list on every intent and answers through the CityCodeView callbacks.
 * onCodeSelected may replace the two default ids, showCodeProv fills the province entry, and
 * onCodeLoaded opens the province picker, whose result arrives in onActivityResult. The shortcut
 * listener is added in initView and removed in onDestroy.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.life.CodeProvBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.shortcut.PinResultCallback;
import cn.zenrilia.calendar.google.common.shortcut.ShortcutHelper;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery.ProvincePresenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.CityCodeView;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

/**
 * 健康码
 */
public class HealthCodeActivity extends BaseActivity<ProvincePresenter, CityCodeView>
    implements CityCodeView {
  @BindView(R.id.txt_province) TextView mProvinceTxt;
  @BindView(R.id.txt_wx_program) TextView mWxProgramTxt;
  @BindView(R.id.layout_health_code) ConstraintLayout mHealthCodeLayout;

  private String provName;
  private String appGhId;
  /**
   * Default ids for the two fixed cards. onCodeSelected overwrites them only with non-blank
   * values, so a blank reply keeps these.
   */
  private String countryAppId = "gh_0e163ff2ba74";
  private String tourAppId = "gh_0ed5d82fd775";
  /**
   * Held in a final field so that the same instance passed to addListener can be removed in
   * onDestroy.
   */
  private final ShortcutHelper.ShortcutListener wxLaunchListener = (id, label) -> checkWxLaunchSupport(id, label);

  /**
   * Shows the shortcut error toast unless the device manufacturer string equals one of the three
   * listed names; for those three, nothing is shown.
   */
  private void checkWxLaunchSupport(String id, String label) {
    String manufacturer = ApkInstaller.getManufacturer();
    if (!StringUtils.equalsContent(manufacturer, "HUAWEI") && !StringUtils.equalsContent(manufacturer, "HONOR") && !StringUtils.equalsContent(manufacturer, "SAMSUNG")) {
      showToastResource(R.string.shortcut_error);
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_health_code);
    ButterKnife.bind(this);
    initView();
    handleIntent();
  }

  /**
   * Runs on first launch and from onNewIntent. A shortcut intent opens its mini program at once,
   * and every call asks the presenter for the app list again.
   */
  private void handleIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      boolean isShortcut = intent.getBooleanExtra("extra_is_shortcut", false);
      String id = intent.getStringExtra("extra_id");
      if (isShortcut) {
        openMiniProgram(id);
      }
    }
    presenter.getWxAppList();
  }

  @Override protected void onResume() {
    super.onResume();
    // Records a successful page view with the current province, which is still null before any
    // province has been shown; onCodeError records the failed case.
    presenter.recordPageView(true, provName);
  }

  private void initView() {
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.tab_bg), true);
    setTitleText(getString(R.string.health_code));
    ShortcutHelper.getInstance().addListener(wxLaunchListener);
  }

  /**
   * Province selection always goes to the presenter. The two health-code entries act only once
   * appGhId is non-blank, while the country and tour entries always have an id, from the defaults
   * if nothing else.
   */
  @OnClick({R.id.txt_select_prov, R.id.layout_health_code, R.id.btn_health_code,
      R.id.btn_city_code, R.id.btn_tour_code, R.id.card_tour, R.id.card_country}) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.txt_select_prov:
        AdEventLogger.logEvent("click", -802L, 99);
        presenter.selectProvinceApp();
        break;
      case R.id.layout_health_code:
        if (!StringUtils.isBlank(appGhId)) {
          presenter.recordCardClick("health");
          openMiniProgram(appGhId);
        }
        break;
      case R.id.btn_health_code:
        if (!StringUtils.isBlank(appGhId)) {
          presenter.recordShortcutClick("health");
          createShortcut(mWxProgramTxt.getText().toString(), appGhId,
                         R.drawable.ic_health_code);
        }
        break;
      case R.id.btn_city_code:
        presenter.recordShortcutClick("country");
        createShortcut(getString(R.string.city_code), countryAppId, R.drawable.ic_city_code);
        break;
      case R.id.btn_tour_code:
        presenter.recordShortcutClick("tour");
        createShortcut(getString(R.string.tour_code), tourAppId, R.drawable.ic_tour_code);
        break;
      case R.id.card_country:
        presenter.recordCardClick("country");
        openMiniProgram(countryAppId);
        break;
      case R.id.card_tour:
        presenter.recordCardClick("tour");
        openMiniProgram(tourAppId);
        break;
    }
  }

  private void openMiniProgram(String appId) {
    // Mini programs open by passing a custom-scheme URL to ViewUtils.handleUrl with the id as the
    // mini_id query value; for example, id abc ends the URL with mini_id=abc.
    ViewUtils.handleUrl(this, "zhwnl://wechat/mini/program?mini_id=" + appId);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first so that handleIntent, which reads getIntent, sees the new shortcut
    // extras rather than those that first started the activity.
    setIntent(intent);
    handleIntent();
  }

  private void showGuideDialog() {
    CommonToastDialog.Builder builder = new CommonToastDialog.Builder(this);
    builder.setTitle(R.string.btn_tips);
    builder.setMessage(R.string.add_shortcut_guide);
    builder.setLeftButton(R.string.ok);
    builder.setRightButton(R.string.tutorial_guide);
    builder.setCancelable(true);
    builder.setCallback(new CommonToastDialog.ButtonCallback() {
      @Override public void onRightClick(Dialog dialog) {
        super.onRightClick(dialog);
        Intent intent = new Intent(HealthCodeActivity.this, WebViewActivity.class);
        intent.putExtra("webTitle", getString(R.string.tutorial_guide));
        intent.putExtra("webUrl", ApiUrls.add_code_guide);
        startActivity(intent);
      }
    });
    builder.create().showIfActive(this);
  }

  /**
   * The shortcut id is the mini-program id, so pinning the same entry twice uses the same shortcut
   * id. Tapping the shortcut relaunches this activity with extra_is_shortcut set, which
   * handleIntent turns into an immediate openMiniProgram.
   */
  private void createShortcut(String name, String id, int iconResId) {
    Intent targetIntent = new Intent(this, HealthCodeActivity.class);
    targetIntent.putExtra("extra_id", id);
    targetIntent.putExtra("extra_name", name);
    targetIntent.putExtra("extra_is_shortcut", true);
    targetIntent.setAction("android.intent.action.VIEW");

    ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(this, id);
    builder.setShortLabel(name);
    builder.setIcon(IconCompat.createWithResource(this, iconResId));
    builder.setIntent(targetIntent);
    ShortcutInfoCompat shortcutInfo = builder.build();
    ShortcutHelper.getInstance()
        .requestPinWithMode(this, shortcutInfo, true, false, new PinResultCallback() {
          @Override
          public void onPinRequested(boolean isApi) {
            showGuideDialog();
          }

          @Override
          public void onPinResult(boolean isSuccess) {
            if (isSuccess) {
              showToast(getString(R.string.add_shortcut_succ, name));
            }
          }
        });
  }

  @Override protected Class<CityCodeView> getModelClass() {
    return CityCodeView.class;
  }

  @Override protected Class<ProvincePresenter> getPresenterClass() {
    return ProvincePresenter.class;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result other than RESULT_OK, such as a cancelled picker, leaves the current province
    // unchanged.
    if (resultCode != RESULT_OK) {
      return;
    }

    if (requestCode == 1001) {
      // The CodeProvBean returned under extra_prov_bean goes through the same showCodeProv path as
      // a presenter result.
      CodeProvBean codeProvBean = (CodeProvBean) data.getSerializableExtra("extra_prov_bean");
      showCodeProv(codeProvBean);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    ShortcutHelper.getInstance().removeListener(wxLaunchListener);
  }

  /**
   * A null bean or a blank province name hides the card and leaves appGhId and provName as they
   * were. Otherwise both are replaced, and the card shows only when the app id and the app name
   * are both non-blank.
   */
  @Override public void showCodeProv(CodeProvBean codeProvBean) {
    if (codeProvBean != null && !StringUtils.isBlank(codeProvBean.prov_name)) {
      appGhId = codeProvBean.app_gh_id;
      provName = codeProvBean.prov_name;
      mProvinceTxt.setText(provName);

      if (!StringUtils.isBlank(codeProvBean.app_gh_id) && !StringUtils.isBlank(
          codeProvBean.app_name)) {
        mHealthCodeLayout.setVisibility(View.VISIBLE);
        mWxProgramTxt.setText(codeProvBean.app_name);
      } else {
        mHealthCodeLayout.setVisibility(View.GONE);
      }
    } else {
      mHealthCodeLayout.setVisibility(View.GONE);
    }
  }

  /**
   * On a load failure the province text shows the unload string and the card is hidden, but
   * appGhId keeps any earlier value.
   */
  @Override public void onCodeError() {
    presenter.recordPageView(false, provName);
    mProvinceTxt.setText(getString(R.string.unload));
    mHealthCodeLayout.setVisibility(View.GONE);
  }

  @Override public void onCodeLoaded(String selectedApps) {
    SelectProvinceActivity.start(this, selectedApps);
  }

  /**
   * Back presses go to checkIs2MainAct instead of the default finish.
   */
  @Override public void onBackPressed() {
    checkIs2MainAct();
  }

  @Override public void onCodeSelected(String countryApp, String tourApp) {
    if (!StringUtils.isBlank(countryApp)) {
      countryAppId = countryApp;
    }

    if (!StringUtils.isBlank(tourApp)) {
      tourAppId = tourApp;
    }
  }
}
