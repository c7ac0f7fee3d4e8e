/*
 * Shows fortune readings on four swipeable pages (today, tomorrow, week, year) under a tab strip,
 * filled by a presenter that calls back into this view. onCreate asks the presenter for data. The
 * first showLockFortune callback builds the pager and tabs, and later callbacks rebind the
 * existing fragments. Unlock prices come from showLockInfo, while the per-page reward flags live
 * in the presenter and are cleared by showLockMessage. EventBus events refresh the fragments or
 * force a reload, and public getters expose the loaded data, category list and ad entry to other
 * code.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneLockBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.fortune.presenter.FortuneIndexPresenter;
import cn.zenrilia.calendar.google.fortune.view.FortuneLockView;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FortuneMoreIndexActivity extends BaseActivity<FortuneIndexPresenter, FortuneLockView>
    implements FortuneLockView {

  @BindView(R.id.magic_tab) MagicIndicator mMagicTab;

  @BindView(R.id.view_pager) ViewPager mViewPager;
  private TitledFragmentPagerAdapter pagerAdapter;
  private FortuneWeekIndexFragment weekFragment;
  private FortuneDayIndexFragment todayFragment;
  private FortuneDayIndexFragment tomorrowFragment;
  private FortuneYearIndexFragment yearFragment;

  public int tomorrowCoin, weekCoin, yearCoin;
  public AdDexBean currentDay;

  private FortuneDataBean fortuneData;
  private AdItemList indexBean;
  private boolean isIndexReady;
  private PgcTabNavigator tabNavigator;

  /**
   * Runs once from onCreate with a non-forced load (false), whereas reloadFortuneData forces one
   * (true); it also counts this visit for the widget prompt.
   */
  private void loadFortuneData() {
    presenter.initFortuneIndexData(false);
    checkAddWidgetPrompt();
  }

  /**
   * Does nothing when the ad entry has no action URL; otherwise it logs the click and opens the
   * URL in a WebView only if ViewUtils cannot handle it. It expects currentDay to be set, which
   * bindAdView checks before attaching this listener.
   */
  private void onCardClick(View v) {
    if (!StringUtils.isBlank(currentDay.actionUrl)) {
      AdEventLogger.logEvent("click", currentDay.id, 69);
      if (!ViewUtils.handleUrl(activity, currentDay.actionUrl)) {
        WebViewActivity.openWebView(activity, currentDay.actionUrl);
      }
    }
  }

  /**
   * Every fragment is null-checked because they only exist once the first showLockFortune has
   * built the pager.
   */
  private void refreshFragments() {
    if (tomorrowFragment != null) tomorrowFragment.updateLockState();
    if (weekFragment != null) weekFragment.updateLockState();
    if (yearFragment != null) yearFragment.showFortuneInfo();
  }

  private void selectPage(int pagePosition) {
    mViewPager.setCurrentItem(pagePosition);
  }

  private void reloadFortuneData() {
    presenter.initFortuneIndexData(true);
  }

  /**
   * The count is read before it is incremented. On the first visit 0 is read and 1 is stored with
   * no dialog; on the second visit 1 is read, the dialog shows and 2 is stored. The counter keeps
   * growing, so no prompt appears after a read of 4.
   */
  private void checkAddWidgetPrompt() {
    int showCount = AppSettings.getInstance(this).getIntByKey("fortune_enter_count", 0);
    // Suggest the home-screen widget on the second and fifth visit
    if (showCount == 1 || showCount == 4) {
      AddAppWidgetDialog addAppWidgetDialog = new AddAppWidgetDialog(this);
      addAppWidgetDialog.setLocation("fortune");
      addAppWidgetDialog.showSafely(this);
    }
    AppSettings.getInstance(this).setIntByKey("fortune_enter_count", showCount + 1);
  }

  // region interface
  @Override
  public boolean isUseGestureView() {
    return false;
  }

  /**
   * Despite the name, no toast is shown: the tomorrow page goes to its loading state and the week
   * page to its empty state, and each is skipped if the pager is not built yet.
   */
  @Override
  public void showErrorToast() {
    if (this.tomorrowFragment != null) this.tomorrowFragment.showLoadingState();
    if (this.weekFragment != null) this.weekFragment.showEmpty();
  }

  /**
   * Expects the pager to exist already, since the fragments are used here without null checks. The
   * presenter's reward flag is cleared before the page is refreshed. The toast only appears for a
   * positive price from showLockInfo; with tomorrowCoin 0 the page unlocks silently. Blank or
   * unknown types are ignored.
   */
  @Override
  public void showLockMessage(String type) {
    if (!StringUtils.isBlank(type)) {
      switch (type) {
        case "tomorrow":
          presenter.setTomorrowFortuneNeedReward(false);
          tomorrowFragment.updateLockState();
          if (tomorrowCoin > 0) {
            showToast(String.format(getString(R.string.otu_fortune_unlock_message), tomorrowCoin));
          }
          break;
        case "week":
          presenter.setWeekFortuneNeedReward(false);
          weekFragment.updateLockState();
          if (weekCoin > 0) {
            showToast(String.format(getString(R.string.otu_fortune_unlock_message), weekCoin));
          }
          break;
        case "year":
          presenter.setYearFortuneNeedReward(false);
          yearFragment.showFortuneInfo();
          if (yearCoin > 0) {
            showToast(String.format(getString(R.string.otu_fortune_unlock_message), yearCoin));
          }
          break;
      }
    }
  }

  /**
   * A null entry is ignored. The three prices stay until the next call, and the existing pages are
   * refreshed at once.
   */
  @Override
  public void showLockInfo(FortuneLockBean lockEntry) {
    if (lockEntry != null) {
      this.tomorrowCoin = lockEntry.tomorrow_coin;
      this.weekCoin = lockEntry.week_coin;
      this.yearCoin = lockEntry.year_coin;
      if (this.tomorrowFragment != null) this.tomorrowFragment.updateLockState();
      if (this.weekFragment != null) this.weekFragment.updateLockState();
      if (this.yearFragment != null) this.yearFragment.showFortuneInfo();
    }
  }

  /**
   * isIndexReady is set only when the pager is first built, so a list that arrives earlier, or an
   * empty one, is dropped and indexBean keeps its previous value.
   */
  @Override
  public void showLockCategory(AdItemList items) {
    if (items != null && items.items != null && !items.items.isEmpty() && isIndexReady) {
      this.indexBean = items;
    }
  }

  @Override
  protected Class<FortuneIndexPresenter> getPresenterClass() {
    return FortuneIndexPresenter.class;
  }

  @Override
  protected Class<FortuneLockView> getModelClass() {
    return FortuneLockView.class;
  }

  @Override
  public void showLockEntry(AdDexBean retValue) {
    this.currentDay = retValue;
  }

  /**
   * On the first call this only builds the pager and stores the data; it binds nothing to the
   * fragments. Later calls rebind only when result is true. Today is rebound only when
   * isRefreshToday is true, while tomorrow and week fall back to loading and empty states if their
   * data is missing.
   */
  @Override
  public void showLockFortune(
      FortuneDataBean data, boolean result, boolean isRefreshToday /*是否刷新今日*/) {
    this.fortuneData = data;
    if (pagerAdapter == null) {
      String[] tabStrings = getResources().getStringArray(R.array.fortune_index_tabs);
      List<Fragment> fragmentList = new ArrayList<>();

      // The list order fixes the page positions: 0 today, 1 tomorrow, 2 week, 3 year. It must
      // match the fortune_index_tabs titles and the positions checked in onPageChange.
      todayFragment = FortuneDayIndexFragment.newInstance(1002);
      tomorrowFragment = FortuneDayIndexFragment.newInstance(1001);
      weekFragment = new FortuneWeekIndexFragment();
      yearFragment = new FortuneYearIndexFragment();
      fragmentList.add(todayFragment);
      fragmentList.add(tomorrowFragment);
      fragmentList.add(weekFragment);
      fragmentList.add(yearFragment);
      pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragmentList,
          Arrays.asList(tabStrings));
      mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
      // A limit of 3 with four pages keeps every fragment created from any position, so refreshes
      // reach pages that are off screen.
      mViewPager.setOffscreenPageLimit(3);
      mViewPager.setAdapter(pagerAdapter);

      tabNavigator = new PgcTabNavigator(this);
      tabNavigator.setTitles(Arrays.asList(tabStrings));
      tabNavigator.setSelectedColor(
          ContextCompat.getColor(FortuneMoreIndexActivity.this, R.color.day_colorAccent));
      tabNavigator.setIndicatorColor(
          ContextCompat.getColor(FortuneMoreIndexActivity.this, R.color.day_colorAccent));
      tabNavigator.setNormalColor(
          ContextCompat.getColor(FortuneMoreIndexActivity.this, R.color.day_textColorNormal));
      tabNavigator.setTabTextSize(19);
      tabNavigator.setDeselectedTypeface(Typeface.DEFAULT_BOLD);
      // Tab taps move the pager, and ViewPagerHelper.bind makes pager swipes move the indicator.
      tabNavigator.setTabClickListener(pageIndex -> selectPage(pageIndex));
      tabNavigator.setupAdapter();
      tabNavigator.setAdjustMode(true);
      mMagicTab.setNavigator(tabNavigator);
      ViewPagerHelper.bind(mMagicTab, mViewPager);
      // Evaluated once, when the pager is first built; it is not rechecked on later loads.
      isIndexReady = ViewUtils.isFortuneOpen();
    } else if (result) {
      if (this.fortuneData != null && this.fortuneData.today != null && isRefreshToday) {
        this.todayFragment.bindDayData(this.fortuneData.today, false);
      }
      if (this.fortuneData != null && this.fortuneData.tomorrow != null) {
        this.tomorrowFragment.bindDayData(this.fortuneData.tomorrow, isTomorrowNeedReward());
      } else {
        this.tomorrowFragment.showLoadingState();
      }
      if (this.fortuneData != null && this.fortuneData.week != null) {
        this.weekFragment.bindWeekData(this.fortuneData.week);
      } else {
        this.weekFragment.showEmpty();
      }
      if (this.yearFragment != null) this.yearFragment.showFortuneInfo();
    }
  }
  // endregion

  public boolean isTomorrowNeedReward() {
    return presenter.isTomorrowFortuneNeedReward();
  }

  public FortuneDataBean getFortuneData() {
    return fortuneData;
  }

  public AdItemList getIndexBean() {
    return indexBean;
  }

  /**
   * Called with the user's balance; it opens the recharge dialog tagged with the source "test".
   */
  @Override
  public void showLockCount(int balance) {
    FortuneRechargeDialog dialog = new FortuneRechargeDialog(this);
    dialog.setBalance(balance);
    dialog.setSource("test");
    dialog.showSafely(this);
  }

  public boolean isYearNeedReward() {
    return presenter.isYearFortuneNeedReward();
  }

  public boolean isWeekNeedReward() {
    return presenter.isWeekFortuneNeedReward();
  }

  /**
   * Does not call super; checkIs2MainAct decides what back does, both for the system key and for
   * the back icon.
   */
  @Override
  public void onBackPressed() {
    checkIs2MainAct();
  }

  /**
   * When offline, only a toast is shown and the presenter is not called.
   */
  public void orderGoods(String data) {
    if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
      presenter.orderFortuneGoods(data);
    } else {
      showToastResource(R.string.no_net);
    }
  }

  @OnClick(R.id.iv_back) public void onClick() {
    onBackPressed();
  }

  /**
   * Views must be bound before loadFortuneData, because presenter callbacks use mViewPager and
   * mMagicTab. The EventBus registration is paired with the unregister in onDestroy.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fortune_more);
    ButterKnife.bind(this);

    EventBus.getDefault().register(this);
    StatusBarUtil.setStatusBarColor(this,
        ContextCompat.getColor(this, R.color.colorFFFFFFFF), true);

    loadFortuneData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logged on every resume, so returning from the WebView or a dialog counts as another page
    // view.
    AdEventLogger.logEvent("page_view", -2L, 69);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * POSTING delivers on the poster's thread, so the refresh is moved to the UI thread before
   * fragments are touched.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(AnimFlagHolder formMainEvent) {
    runOnUiThread(() -> refreshFragments());
  }

  /**
   * Only value 0 forces a reload, 500 ms later; any other value is ignored.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(SyncValue syncValue) {
    if (syncValue.value == 0) {
      postDelayedTask(() -> reloadFortuneData(), 500);
    }
  }

  /**
   * When there is no entry or no icon URL, the views are left untouched, so their visibility stays
   * as the layout set it.
   */
  public void bindAdView(RoundedImageView ivAdBg, ETADLayout tadlTitleBar) {
    if (this.currentDay != null && !StringUtils.isBlank(this.currentDay.iconUrl)) {
      tadlTitleBar.setVisibility(View.VISIBLE);
      tadlTitleBar.setAdBase(
          this.currentDay.id, 69, this.currentDay.anchorFlag);
      alignTabBar(tadlTitleBar);
      ImageLoaderHolder.getInstance().displayDefault(activity, ivAdBg, this.currentDay.iconUrl);
      ivAdBg.setOnClickListener(v -> onCardClick(v));
    }
  }

  /**
   * Runs 500 ms later, once layout has settled. The offset is the status-bar height plus
   * head_title_height; for example, 63 px plus 132 px gives 195 px.
   */
  public void alignTabBar(ViewGroup adLayout) {
    postDelayedTask(new Runnable() {
      @Override
      public void run() {
        int top = ViewUtils.getStatusBarHeight(ApplicationManager.appContext)
            + (int) getResources().getDimension(R.dimen.head_title_height);
        AdLayoutHelper.updateAllAdViews(adLayout, top, StoragePaths.maxCount);
      }
    }, 500);
  }

  /**
   * Only the tomorrow (1) and week (2) pages log a click; today (0) and year (3) log nothing.
   */
  @OnPageChange(R.id.view_pager)
  public void onPageChange(int pagePosition) {
    if (pagePosition == 1) {
      AdEventLogger.logEvent("click", -2008L, 69);
    } else if (pagePosition == 2) {
      AdEventLogger.logEvent("click", -2010L, 69);
    }
  }
}
