/*
 * Runs the main settings screen. onCreate binds the views and then, in updateLogoutState, hides
 * the logout row when no user id is stored and may show a one-time highlight tip over the
 * collection item. onResume reapplies theme colors, and onViewClicked routes each tap by view id
 * to another screen, to the presenter or to the help page, usually logging a click event as well.
 * showLogout and onDataCleared are SettingView callbacks. Confirming the logout dialog asks the
 * presenter to clear data. onDataCleared then notifies other components, opens a forced login and
 * hides the logout row.
 */
package cn.zenrilia.calendar.google.module.system.ui;

import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.overlay.HighlightLayout;
import cn.zenrilia.calendar.google.common.customviews.overlay.TipBuilder;
import cn.zenrilia.calendar.google.data.holder.NotchStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.RegistAndLoginActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.ui.settings.presenter.SettingPresenter;
import cn.zenrilia.calendar.google.ui.settings.view.SettingView;
import cn.zenrilia.calendar.google.settings.AboutActivity;
import cn.zenrilia.calendar.google.settings.AccountAndDataActivity;
import cn.zenrilia.calendar.google.settings.UserInfoCenterActivity;
import cn.zenrilia.calendar.google.settings.cover.CoverStoryActivity;
import cn.zenrilia.calendar.google.tools.history.HelpActivity;
import cn.zenrilia.calendar.google.tools.read.ui.MineCollectActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity<SettingPresenter, SettingView> implements SettingView {

  @BindView(R.id.button_back)
  ETIconButtonTextView mButtonBack;
  @BindView(R.id.text_logout)
  TextView mTextLogout;
  @BindView(R.id.text_collection)
  TextView mTextCollection;
  @BindView(R.id.linearLayout01)
  LinearLayout mLinearLayout01;
  @BindView(R.id.ll_logout)
  LinearLayout mLlLogout;
  @BindView(R.id.tv_title)
  TextView mTvTitle;
  /**
   * Set in updateLogoutState during onCreate; the click handlers read its uid, so they depend on
   * onCreate having run first.
   */
  private SyncSettings syncSettings;

  @Override
  protected Class<SettingView> getModelClass() {
    return SettingView.class;
  }

  @Override
  protected Class<SettingPresenter> getPresenterClass() {
    return SettingPresenter.class;
  }

  @Override
  public void showLogout(String mUserName, int userId) {

    MessageDialog md = new MessageDialog(this);
    md.setTitleText(getResources().getString(2131757223));
    md.setMessage(mUserName + getResources().getString(R.string.logout_msg));

    md.setFirstButton(getResources().getString(R.string.logout),
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 退出登录逻辑
          onClearDataConfirmed(v);
        }
      });

    md.setSecondButton(getResources().getString(R.string.btn_cancel), null);
    md.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    ButterKnife.bind(this);
    // Runs after ButterKnife.bind because it uses mLlLogout, and the guide popup anchors to
    // mTextCollection.
    updateLogoutState();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Applied on every resume rather than once in onCreate, so theme changes made on other screens
    // show when the user comes back.
    ViewUtils.setRoundBackground(mTextLogout, 4, StoragePaths.secondaryColor, StoragePaths.secondaryColor);
    ViewUtils.applyIconButtonTheme(mButtonBack, this);
    ViewUtils.applyTitleTheme(mTvTitle, this);
    setTheme(mLinearLayout01);
  }

  /**
   * Set only when showGuidePopup decides to show the guide; otherwise it stays null.
   */
  private HighlightLayout highlightLayout;

  private void showGuidePopup() {
    // The whole popup is skipped unless isGuideNeeded returns true.
    if (wallpaperManager.isGuideNeeded()) {
      final List<TipBuilder> tipBuilders = new ArrayList<>();
      TipBuilder tipBuilder = new TipBuilder(this);
      tipBuilder.setPosition(TipBuilder.Position.BOTTOM);
      tipBuilder.setLayoutRes(R.layout.item_diytoast1);
      // A single tip sits below the anchor, shifted right by the dimen_44 left margin; the other
      // three margins are zero.
      tipBuilder.setMargins(getResources().getDimension(R.dimen.dimen_44), 0f, 0f, 0f);
      tipBuilders.add(tipBuilder);
      // The highlight is drawn around mTextCollection as a rounded rectangle with a dimen_8
      // corner, and a touch dismisses it.
      highlightLayout = new HighlightLayout(this, tipBuilders, mTextCollection, false);
      highlightLayout.setType(HighlightLayout.Shape.ROUNDRECTF);
      highlightLayout.setConner((int) getResources().getDimension(R.dimen.dimen_8));
      highlightLayout.setTouchDisMiss(true);
      ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
      // The overlay is added to the content root, and the guide flag is cleared, only when it has
      // no parent yet. This way the tip appears on one visit instead of every time.
      if (highlightLayout.getParent() == null) {
        parent.addView(highlightLayout);
        wallpaperManager.setGuideNeeded(false);
      }
    }
  }

  private void updateLogoutState() {
    syncSettings = SyncSettings.getInstance(this);
    // A null, empty or whitespace-only uid hides the logout row. Nothing in this class makes the
    // row visible again, so its visible state comes from the layout.
    if (StringUtils.isBlank(syncSettings.getUid())) {
      mLlLogout.setVisibility(View.GONE);
    }
    showGuidePopup();
  }

  /**
   * The clicked view is not used; the presenter does the clearing and reports back through
   * onDataCleared.
   */
  private void onClearDataConfirmed(View v) {
    presenter.clearData(this);
  }

  @Override
  public void onDataCleared() {
    // The fixed action is sent before the login screen opens, and the isForcedLogin extra is set
    // to true on the intent.
    IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA");
    Intent in = new Intent();
    in.setClass(this, RegistAndLoginActivity.class);
    in.putExtra("isForcedLogin", true);
    startActivity(in);
    // A NotchStub event is posted to the default EventBus for its subscribers, and the logout row
    // is then hidden because no user remains.
    EventBus.getDefault().post(new NotchStub());
    mLlLogout.setVisibility(View.GONE);
  }

  @OnClick
  public void onViewClicked(View view) {
    // Most cases start another screen and then log a click with their own negative event id; the
    // promo-code and guide cases log nothing.
    switch (view.getId()) {
      case R.id.button_back:
        closeActivity();
        break;
      case R.id.ll_about:
        //关于我们
        startActivity(new Intent(this, AboutActivity.class));
        AdEventLogger.logEventDetailed("click", -409L, 15, 0, "", "");
        break;
      case R.id.text_logout:
        // 退出登录: the user asks for it, so no logout reason (0 to 6) is added to the message
        presenter.logout(this, syncSettings.getUid(), "-1");
        AdEventLogger.logEventDetailed("click", -410L, 15, 0, "", "");
        break;
      case R.id.ll_more_collect:
        // 点击我的收藏
        startActivity(new Intent(this, MineCollectActivity.class));
        AdEventLogger.logEventDetailed("click", -888L, 15, 0, "", "");
        break;
      case R.id.button_sign:
        //封面故事
        startActivity(new Intent(this, CoverStoryActivity.class));
        AdEventLogger.logEventDetailed("click", -407L, 15, 0, "", "");
        break;
      case R.id.button_promo_code:
        // This check uses isEmpty, while updateLogoutState uses isBlank. So a uid made only of
        // spaces opens UserInfoCenterActivity here even though the logout row was hidden.
        if (TextUtils.isEmpty(syncSettings.getUid())) {
          startActivity(new Intent(this, LoginTransActivity.class));
        } else {
          Intent intent = new Intent(getApplicationContext(), UserInfoCenterActivity.class);
          startActivity(intent);
        }
        break;
      case R.id.button_address:
        startActivity(new Intent(this, AccountAndDataActivity.class));
        AdEventLogger.logEventDetailed("click", -405L, 15, 0, "", "");
        break;
      case R.id.tv_setting:
        startActivity(new Intent(this, SystemSettingActivity.class));
        AdEventLogger.logEventDetailed("click", -887L, 15, 0, "", "");
        break;
      case R.id.textview_guide:
        // The help flag is cleared before HelpActivity opens with argument 0.
        wallpaperManager.setHelpNeeded(false);
        HelpActivity.start(this, 0);
        break;
    }

  }
}
