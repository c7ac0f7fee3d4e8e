/*
 * Hosts a full-screen video list: initView styles the status bar, pushes the top bar below it,
 * reads the category from the launching intent and places a TodayVideoListFragment in the content
 * frame. Back presses, from the system or from the back icon, first ask that fragment to sync its
 * play position.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

public class TodayVideoDetailActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.fl_video_top_layout)
    RelativeLayout mVideoTopLayout;

    /**
     * Kept so onBackPressed can reach the fragment; it is the one found by tag or newly created in
     * initView.
     */
    private TodayVideoListFragment videoListFragment;


    private void initView() {
        //全屏，更改状态栏颜色
        ScreenUtils.setFullScreen(this);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_submit_comment_black), false);
        if (StatusBarUtil.isKitKatOrLater()) {
            // The cast assumes the top layout sits in a FrameLayout; a top margin equal to the
            // status bar height keeps it from being drawn under the bar after going full screen.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoTopLayout.getLayoutParams();
            lp.topMargin = ScreenUtils.getStatusBarHeight(this);
            mVideoTopLayout.setLayoutParams(lp);
        }

        String category = "";
        if (getIntent() != null) {
            // The category stays empty only when there is no intent; a missing postId extra gives
            // null instead.
            category = getIntent().getStringExtra("postId");
        }
        // Reusing a fragment already registered under this tag, such as one restored after the
        // activity is recreated, avoids adding a second instance.
        videoListFragment = (TodayVideoListFragment) getSupportFragmentManager().findFragmentByTag("today_video_detail_fragment");

        if (videoListFragment == null) {
            videoListFragment = TodayVideoListFragment.newInstance(category, "category_detail");
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_content, videoListFragment, "today_video_detail_fragment");
        fragmentTransaction.commit();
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
    public void onBackPressed() {
        if (videoListFragment != null) {
            videoListFragment.syncPlayPosition();

        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activty_today_video_detail);
        ButterKnife.bind(this);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }
}
