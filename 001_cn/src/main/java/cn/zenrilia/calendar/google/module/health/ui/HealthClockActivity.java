/*
 * Shows the daily health clock-in screen. On create it binds views, registers on the EventBus,
 * pads the header below the status bar, reads the launch extras, asks the presenter for the
 * background and shows today's Gregorian and lunar dates. The presenter answers through the
 * LifeHealthView callbacks: showBackground and showClock fill the header, showActivity opens the
 * share screen, and setLoading shows a bobbing luck icon. onViewClicked dispatches clicks by view
 * id, and the action layout's click asks the presenter to clock in. SyncValue events make the
 * presenter refetch until onDestroy unregisters the activity.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import cn.zenrilia.calendar.google.R;
import app.image.glide.ImageLoaderHolder;
import app.support.JsonUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthActBean;
import cn.zenrilia.calendar.google.bean.net.life.HealthClockBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneTaskActivity;
import cn.zenrilia.calendar.google.module.life.ui.PunchRankActivity;
import cn.zenrilia.calendar.google.mvp.model.placeholder.PlaceholderModel;
import cn.zenrilia.calendar.google.mvp.presenter.HealthClockPresenter;
import cn.zenrilia.calendar.google.mvp.view.health.LifeHealthView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthClockActivity extends BaseActivity<HealthClockPresenter, LifeHealthView>
    implements LifeHealthView {

  @BindView(2131298063) ETNetworkImageView mHealthBgImg;
  @BindView(2131298101) RelativeLayout mHealthTopLayout;
  @BindView(2131298059) TextView mHealthActTxt;
  @BindView(2131298058) LinearLayout mHealthActLayout;
  @BindView(2131298097) TextView mHealthTitleTxt;
  @BindView(2131298107) RoundedImageView mHealthUerImg;
  @BindView(2131298108) TextView mHealthUerTitleTxt;
  @BindView(2131298106) TextView mHealthUerDescTxt;
  @BindView(2131298073) TextView mHealthDateTxt;
  @BindView(2131298081) TextView mHealthNlDateTxt;
  @BindView(2131298034) LottieAnimationView mGuideAnimView;
  @BindView(2131298077) ImageView mGetLuckView;
  /**
   * Read from the "auto" extra. It is cleared when showClock performs the automatic click, so
   * later showClock calls do not clock in again.
   */
  private boolean autoClock;
  /**
   * The last background URL shown, set by showBackground and by showClock when isActivity is true;
   * showActivity passes it to the share screen.
   */
  private String picUrl;

  /**
   * The "from" extra, sent with every page_view event in onResume; it is null when the extra is
   * absent.
   */
  private String source;
  /**
   * The last offset applied to mGetLuckView, so the view is only moved when the animated integer
   * actually changes.
   */
  private int luckTranslationY;
  private ValueAnimator luckAnimator;

  @Override
  protected Class<HealthClockPresenter> getPresenterClass() {
    return HealthClockPresenter.class;
  }

  @Override
  protected Class<LifeHealthView> getModelClass() {
    return LifeHealthView.class;
  }

  /**
   * Back goes through checkIs2MainAct instead of the default finish; the back view's click also
   * ends up here.
   */
  @Override
  public void onBackPressed() {
    checkIs2MainAct();
  }

  /**
   * These ids are the same ones the view binding wires to this method, and each one leads to a
   * single action.
   */
  @OnClick({2131298058, 2131298107, 2131298108, 2131298106, 2131298061,
      2131298094, 2131298077}) public void onViewClicked(View view) {
    switch (view.getId()) {
      // Clock-in: if the guide animation is still playing, it is stopped and hidden and the
      // presenter's subscription is cancelled before handling. The click event records the current
      // hour, for example "14" at 2:35 pm.
      case 2131298058:
        if (mGuideAnimView != null && mGuideAnimView.isAnimating()) {
          mGuideAnimView.clearAnimation();
          mGuideAnimView.setVisibility(View.GONE);
          presenter.cancleSubscriber();
        }
        presenter.handleClock();
        AdEventLogger.logEventWithArgs(
            "click", -311L, 10,
            AdEventLogger.toJsonString("time",
            String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))));
        break;
      case 2131298107:
      case 2131298108:
      case 2131298106:
        // Any of the three user views opens the rank screen with the presenter's punch type, rank
        // type and level. The logged type is "city" when the rank type equals city_rank_daily, and
        // "level" otherwise.
        String rankType = presenter.getRankType();
        String type = "level";
        if (StringUtils.equalsContent("city_rank_daily", rankType)) {
          type = "city";
        } else if (StringUtils.equalsContent("city_rank_daily", rankType)) {
          type = "country";
        }
        PunchRankActivity.start(this, presenter.getPunchType(), rankType, presenter.getRankLevel());
        AdEventLogger.logEventWithArgs(
            "click", -3021L, 10,
            AdEventLogger.toJsonString("type", type));
        break;
      case 2131298061:
        onBackPressed();
        break;
      case 2131298094:
        startActivity(new Intent(this, HealthPunchSettingActivity.class));
        break;
      case 2131298077:
        FortuneTaskActivity.start(this, "task");
        AdEventLogger.logEvent(
            "click", -312L, 10);
        break;
      default:
        break;
    }
  }



  /**
   * Turning loading on shows the luck icon, starts its animation and logs a view event. Turning it
   * off only hides the icon, because the animator is only cancelled in onPause.
   */
  @Override
  public void setLoading(boolean isLoading) {
    mGetLuckView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    if (isLoading) {
      startLuckAnimation();
      AdEventLogger.logEvent(
          "view", -312L, 10);
    }
  }

  @Override
  public void showBackground(LifeTimeMainBgBean bean) {
    // A blank bean title falls back to a string resource.
    mHealthTitleTxt.setText(
        StringUtils.isBlank(bean.title) ? getString(2131756115) : bean.title);
    mHealthBgImg.loadUrl(bean.banner, 2131231272);
    picUrl = bean.banner;
  }

  @Override
  public void showActivity(HealthActBean bean, boolean isActivity) {
    Intent intent = new Intent(this, HealthClockShareActivity.class);
    // The share screen gets the bean as JSON, together with the current picUrl and title, and is
    // tagged with "single" as its origin.
    intent.putExtra("health_share", JsonUtils.toJson2(bean));
    intent.putExtra("health_pic", picUrl);
    intent.putExtra("health_title", mHealthTitleTxt.getText().toString());
    intent.putExtra("health_from", "single");
    startActivity(intent);
    overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_on_time);
    // Only when isActivity is true is the toast shown and a PlaceholderModel posted on the
    // EventBus.
    if (isActivity) {
      showToastResource(2131755861);
      EventBus.getDefault().post(new PlaceholderModel());
    }
  }

  @Override
  public void showClock(HealthClockBean bean, boolean isActivity) {
    if (isActivity) {
      mHealthBgImg.loadUrl(bean.life_img, 2131231272);
      picUrl = bean.life_img;
    }
    // The title already on screen, usually from showBackground, is kept when life_remark is blank.
    String title = mHealthTitleTxt.getText().toString();
    mHealthTitleTxt.setText(StringUtils.isBlank(bean.life_remark) ? title : bean.life_remark);
    mHealthUerTitleTxt.setText(bean.heading);
    mHealthUerDescTxt.setText(bean.getCarouseTitle());
    mHealthActTxt.setText(bean.button_text);
    // The icon next to the action text depends on whether today's clock-in exists. setBounds is
    // needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the
    // drawable's own bounds and shows nothing when they are empty.
    Drawable drawable = ContextCompat.getDrawable(this,
        bean.hasTodayClock() ? 2131232481 : 2131232473);
    if (drawable != null) {
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      mHealthActTxt.setCompoundDrawables(drawable, null, null, null);
    }

    String imageUrl = AccountPrefs.getInstance(this).getUserLogo();
    // The stored avatar is only used when the user is logged in and the URL is not blank;
    // otherwise a fixed resource is shown.
    if (SinaLoginChecker.isLoggedIn(this) && !StringUtils.isBlank(imageUrl)) {
      ImageLoaderHolder.getInstance().displayDefault(this, mHealthUerImg, imageUrl);
    } else {
      mHealthUerImg.setImageResource(2131231251);
    }
    // With auto set and no clock-in today, the action layout is clicked once through the same
    // onViewClicked path as a user tap.
    if (autoClock && !bean.hasTodayClock()) {
      autoClock = false;
      mHealthActLayout.performClick();
    }
  }

  /**
   * Besides the dates, this method reads the extras and starts the background request. A null
   * intent closes the activity and skips all of it.
   */
  private void showDateAndLunar() {
    Intent intent = getIntent();
    if (intent != null) {
      autoClock = intent.getBooleanExtra("auto", false);
      source = intent.getStringExtra("from");
      presenter.initCycleBg();
      try {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        mHealthDateTxt.setText(
            StringUtils.padTwo(month) + "/" + StringUtils.padTwo(day));
        // The result is read at index 1 for the lunar month, 2 for the lunar day and 6 for the
        // leap flag. Month and day are 1-based, so each is reduced by one to index the name
        // tables; for example, month 1 selects lunarMonth[0].
        long[] nl = new CnNongLiManager().calGongliToNongli(year, month, day);
        StringBuilder nlSBuilder = new StringBuilder(
            String.valueOf(year));
        nlSBuilder.append(getString(2131756909))
            .append(" ")
            .append(" ")
            .append(getString(2131756342));
        // nl[6] == 1 marks a leap month
        if ((int) nl[6] == 1) {
          nlSBuilder.append(getString(2131756613));
        }
        nlSBuilder.append(CnNongLiManager.lunarMonth[(int) nl[1] - 1])
            .append(CnNongLiManager.lunarDate[(int) nl[2] - 1]);
        mHealthNlDateTxt.setText(nlSBuilder.toString());
      } catch (Exception e) {
        Logger.e(e.getMessage());
      }
    } else {
      closeActivity();
    }
  }

  private void setupStatusBar() {
    StatusBarUtil.setStatusBarColor(this,
        ContextCompat.getColor(this, 2131100853), false);
    // On KitKat or later, the header is padded by the status bar height so its content sits below
    // the bar.
    if (StatusBarUtil.isKitKatOrLater()) {
      mHealthTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }
  }

  private void handleSyncEvent(SyncValue syncValue) {
    // Sync values 0 and 1 refetch the health info; all other values are ignored.
    switch (syncValue.value) {
      case 0:
      case 1:
        presenter.fetchHealthInfo();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492943);
    // Binding must come first, because setupStatusBar and showDateAndLunar use the bound views.
    ButterKnife.bind(this);
    // Paired with the unregister in onDestroy.
    EventBus.getDefault().register(this);
    setupStatusBar();
    showDateAndLunar();
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Each resume logs a page_view with the current hour and the launch source; a failure while
      // logging is only written to the log.
      int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("time",String.valueOf(time));
      jsonObject.addProperty("from", source);
      AdEventLogger.logEventWithArgs(
          "page_view",
          -30L,
          10,
          jsonObject.toString());
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The animator is not restarted on resume; only the next setLoading(true) starts it again.
    stopLuckAnimation();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mGuideAnimView.isAnimating()) {
      mGuideAnimView.clearAnimation();
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * The event already arrives on the main thread, so runOnUiThread runs handleSyncEvent at once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(SyncValue syncValue) {
    runOnUiThread(() -> handleSyncEvent(syncValue));
  }

  private void startLuckAnimation() {
    // The offset swings from 0 to -30 pixels and back, taking 2000 ms each way, until it is
    // cancelled.
    luckAnimator = ValueAnimator.ofInt(0, -30);
    luckAnimator.setRepeatMode(ValueAnimator.REVERSE);
    luckAnimator.setRepeatCount(ValueAnimator.INFINITE);
    luckAnimator.setDuration(2000);
    luckAnimator.addUpdateListener(animation -> {
      setLuckOffset(animation);
    });
    luckAnimator.start();
  }

  private void setLuckOffset(ValueAnimator valueAnimator) {
    int animatedValue = (int) valueAnimator.getAnimatedValue();
    if (luckTranslationY != animatedValue) {
      luckTranslationY = animatedValue;
      mGetLuckView.setTranslationY(luckTranslationY);
    }
  }

  /**
   * Does nothing when no animator exists or it has already stopped.
   */
  public void stopLuckAnimation() {
    if (luckAnimator != null && luckAnimator.isRunning()) {
      luckAnimator.cancel();
    }
  }
}
