/*
 * Hosts TodayVideoListFragment for the daily category under a toolbar whose title shows the video
 * date and a position count. The date comes in as the videoDate extra that start puts into the
 * intent. updateTitle builds the title from the position and total its caller passes in. Leaving
 * through the back area or the system back button first asks the list fragment to sync its play
 * position.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;

public class TodayVideoDailyPlayActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

  @BindView(R.id.tv_toolbar_title)
  TextView       mToolBarTitleTxt;
  @BindView(R.id.video_top_layout)
  RelativeLayout mVideoTopLayout;

  private String               videoDate;
  private TodayVideoListFragment videoListFragment;

  private void initView() {
    StatusBarUtil.setTransparentStatusBar(this);
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_primary_dark), false);
    // 改变marginTop
    if (StatusBarUtil.isKitKatOrLater()) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoTopLayout.getLayoutParams();
      params.topMargin = ScreenUtils.getStatusBarHeight(this);
      mVideoTopLayout.setLayoutParams(params);
    }
    // After a recreation the FragmentManager may already hold the fragment under this tag. It is
    // reused then, so no second copy is added.
    videoListFragment = (TodayVideoListFragment) getSupportFragmentManager().findFragmentByTag("daily_video_list_fragment");
    if (videoListFragment == null) {
      videoListFragment = TodayVideoListFragment.newInstance("", "category_daily");
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.main_container, videoListFragment, "daily_video_list_fragment");
    // commitAllowingStateLoss lets the transaction run even after the state has been saved, but
    // the change can be lost if the activity is later restored.
    transaction.commitAllowingStateLoss();
    Intent intent = getIntent();
    if (intent != null) {
      videoDate = intent.getStringExtra("videoDate");
    }
  }

  public static void start(Context context, String videoDate) {
    Intent intent = new Intent(context, TodayVideoDailyPlayActivity.class);
    intent.putExtra("videoDate", videoDate);
    context.startActivity(intent);
  }

  @Override
  protected Class<BaseView> getModelClass() {
    return BaseView.class;
  }

  /**
   * Does nothing when no date was given. The date is parsed as yyyyMMdd, and Calendar.MONTH counts
   * from 0, hence the +1. A zero-based position of 0 with a total of 5 gives the suffix (1/5).
   */
  public void updateTitle(int position, int total) {
    if (StringUtils.isBlank(videoDate)) return;
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(DateUtils.parseTime(videoDate, "yyyyMMdd"));
    int month = cal.get(Calendar.MONTH) + 1;
    int day = cal.get(Calendar.DAY_OF_MONTH);
    String date = getString(R.string.v2_today_daily_video_date, StringUtils.padTwo(month), StringUtils.padTwo(day));
    String title = date + "(" + (position + 1) + "/" + total + ")";
    mToolBarTitleTxt.setText(title);
  }

  @Override
  protected Class<EmptyPresenter> getPresenterClass() {
    return EmptyPresenter.class;
  }

  @OnClick(R.id.fl_back_main_daily)
  public void onViewClicked() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Lets the list fragment store its play position before the activity finishes.
    if (videoListFragment != null) {
      videoListFragment.syncPlayPosition();
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_today_video_daily_paly);
    ButterKnife.bind(this);
    initView();
  }
}
