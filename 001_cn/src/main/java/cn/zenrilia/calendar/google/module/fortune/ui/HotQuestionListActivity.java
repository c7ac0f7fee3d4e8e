/*
 * Hosts two question lists, a hot list and a fresh list, in a ViewPager with a MagicIndicator tab
 * strip above it. onCreate inflates and binds the layout, builds the pager and tab strip in
 * initViews, then moves to the tab index passed in the launch intent. Tab taps and swipes both
 * drive the pager, and the indicator follows it. currentTab tracks the page selected last.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.statusbar.StatusBarUtils2;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import cn.zenrilia.calendar.google.R;

public class HotQuestionListActivity extends BaseActivity<EmptyPresenter,BaseView> implements BaseView {

  @BindView(R.id.question_view_pager)
  ViewPager mViewPager;

  @BindView(2131298712)
  View mLayoutTitle;

  @BindView(R.id.question_magic_tab)
  MagicIndicator mMagicTab;

  /**
   * Index of the selected page; it is seeded from the launch extra and updated on every page
   * change.
   */
  private int currentTab;



  private void selectTab(int index){
    mViewPager.setCurrentItem(index);
  }

  private void restoreTabIndex(){
    // An absent extra yields page 0, the hot list; start(context, 1) would open the fresh list.
    currentTab = getIntent().getIntExtra("tag_index",0);
    mViewPager.setCurrentItem(currentTab,true);

  }
  private void initViews(){
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
    // Top padding equal to the status bar height keeps the title content clear of the status bar.
    mLayoutTitle.setPadding(0, StatusBarUtils2.getStatusBarHeight(activity),0,0);

    List fragments = new ArrayList<>();
    fragments.add(HotQuestionListFragment.newInstance("hot"));
    fragments.add(HotQuestionListFragment.newInstance("fresh"));

    // The pager adapter pairs fragments with titles by position, so the string array must list its
    // titles in the same hot-then-fresh order as the fragments above.
    final String[] collectTypes = getResources().getStringArray(R.array.hot_question_tabs);
    TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(),fragments, Arrays.asList(collectTypes));
    mViewPager.setAdapter(adapter);

    // 准备 Magic Indicator
    PgcTabNavigator navigator = new PgcTabNavigator(this);
    navigator.setTitles(Arrays.asList(collectTypes));
    navigator.setupAdapter();
    navigator.setTitles(Arrays.asList(collectTypes));
    navigator.setSelectedColor(ContextCompat.getColor(this, 2131100173));
    navigator.setIndicatorColor(ContextCompat.getColor(this, 2131100173));
    navigator.setNormalColor(ContextCompat.getColor(this, 2131099802));
    navigator.setTabTextSize(19);
    navigator.setDeselectedTypeface(Typeface.DEFAULT_BOLD);
    navigator.setupAdapter();
    // A tapped tab only moves the pager; the indicator's own selection follows through the
    // ViewPagerHelper binding below.
    navigator.setTabClickListener((position) -> {
      selectTab(position);
    });
    navigator.setAdjustMode(true);
    mMagicTab.setNavigator(navigator);
    ViewPagerHelper.bind(mMagicTab,mViewPager);

    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int position) {
         currentTab = position;
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });

  }

  /**
   * 启动自己
   * @param activity
   */
  public static void start(Context activity, int index) {
    // The index travels as the tag_index extra, which restoreTabIndex reads back.
    Intent intent = new Intent(activity, HotQuestionListActivity.class);
    intent.putExtra("tag_index",index);
    activity.startActivity(intent);
  }

  @Override
  public boolean isUseGestureView() {
    return false;
  }

  @Override
  protected Class<BaseView> getModelClass() {
    return BaseView.class;
  }

  @Override
  protected Class<EmptyPresenter> getPresenterClass() {
    return EmptyPresenter.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492952);
    ButterKnife.bind(this);

    // initViews must come before restoreTabIndex, because setCurrentItem needs the adapter that
    // initViews installs.
    initViews();
    restoreTabIndex();
  }

  @OnClick({R.id.question_all, R.id.question_back_img})
  public void onViewClicked(View view) {
    // One handler serves both bound ids: the 'all' view opens the full question list, and the back
    // image acts like the system back key.
    int id = view.getId();
    if (id == R.id.question_all) {
        openActivity(AllQuestionListActivity.class);
    } else if (id == R.id.question_back_img) {
        onBackPressed();
    }
  }
}
