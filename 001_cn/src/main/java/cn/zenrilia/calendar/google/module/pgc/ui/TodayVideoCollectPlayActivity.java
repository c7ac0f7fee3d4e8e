/*
 * Plays collected videos by hosting a TodayVideoListFragment for "category_collect" under a fixed
 * tag, reusing an existing fragment before creating a new one. Both the toolbar back button and
 * system back go through onBackPressed. That method asks the fragment to sync its play position
 * before the default back handling runs. start launches the screen with the position, offset and
 * has-more flag as extras.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

import java.util.List;

public class TodayVideoCollectPlayActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

  @BindView(R.id.rl_video_top_layout)
  RelativeLayout mVideoTopLayout;

  private TodayVideoListFragment videoListFragment;

  @Override
  protected Class<BaseView> getModelClass() {
    return BaseView.class;
  }

  @Override
  protected Class<EmptyPresenter> getPresenterClass() {
    return EmptyPresenter.class;
  }

  @Override
  public void onBackPressed() {
    // The fragment is null until initFragment has run.
    if (videoListFragment != null) {
      videoListFragment.syncPlayPosition();
    }
    // Called after the sync so the fragment still exists while it saves its position.
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_collect_play_layout);
    ButterKnife.bind(this);
    initFragment();
  }

  private void initFragment() {
    StatusBarUtil.setTransparentStatusBar(this);
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_272727), false);
    // With a transparent status bar the content draws underneath it, so the top layout is pushed
    // down by the bar's height, e.g. a 24px bar gives a 24px top margin.
    if (StatusBarUtil.isKitKatOrLater()) {
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoTopLayout.getLayoutParams();
      params.topMargin = ScreenUtils.getStatusBarHeight(this);
      mVideoTopLayout.setLayoutParams(params);
    }
    // After the activity is recreated, the fragment manager may already hold the fragment under
    // this tag; reusing it avoids a second copy.
    videoListFragment = (TodayVideoListFragment) getSupportFragmentManager().findFragmentByTag("collect_video_list_fragment");
    if (videoListFragment == null) {
      videoListFragment = TodayVideoListFragment.newInstance("", "category_collect");
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.today_video_list_container, videoListFragment, "collect_video_list_fragment");
    // Commits even if the activity's state has already been saved, accepting that this transaction
    // may be lost on restore.
    transaction.commitAllowingStateLoss();
  }

  @OnClick(R.id.iv_toolbar_back)
  public void onViewClicked() {
    // Routes the toolbar button through the same path as system back, so the play position is
    // synced either way.
    onBackPressed();
  }


  /**
   * Only the position, offset and has-more flag are put into the intent as extras.
   */
  public static void start(Context context, List<TodayVideoBean> data, int position, long offset, boolean hasMore) {
    Intent intent = new Intent(context, TodayVideoCollectPlayActivity.class);
    intent.putExtra("today_video_position", position);
    intent.putExtra("today_video_offset", offset);
    intent.putExtra("today_video_has_more", hasMore);
    context.startActivity(intent);
  }
}
