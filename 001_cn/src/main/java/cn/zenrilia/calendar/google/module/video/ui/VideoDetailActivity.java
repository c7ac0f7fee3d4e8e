/*
 * Hosts a single VideoTabFragment in the activity's frame layout. onCreate sets the content view,
 * binds the frame, then installs the tab fragment, reusing one already registered under the tag
 * "video_detail" instead of creating a second. A back press asks the tab fragment to refresh its
 * first tab before normal back handling.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.comment.presenter.PlaceholderVideoPresenter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.video.callback2.VideoEmptyListener;

public class VideoDetailActivity extends
        BaseActivity<PlaceholderVideoPresenter, VideoEmptyListener> implements VideoEmptyListener,
        VideoPlayFragment.CommentVisibilityListener {

    @BindView(R.id.f_gesture_layout)
    FrameLayout mFrameLayout;
    private VideoTabFragment videoTabFragment;

    /**
     * Looking up the tag first reuses a fragment the manager already holds, such as one restored
     * after the activity was recreated.
     */
    private void initTabFragment() {
        this.videoTabFragment = (VideoTabFragment) this.getSupportFragmentManager()
                .findFragmentByTag("video_detail");
        if (this.videoTabFragment == null) {
            this.videoTabFragment = VideoTabFragment.newInstance();
        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // replace rather than add, so the container holds at most this one fragment.
        ft.replace(R.id.f_gesture_layout, this.videoTabFragment, "video_detail");
        // Allows the commit even after state was saved, at the cost that this transaction may be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Both comment visibility callbacks are no-ops in this activity.
     */
    @Override
    public void onShowComment() {
    }

    @Override
    public void onHideComment() {
    }

    @Override
    protected Class<VideoEmptyListener> getModelClass() {
        return VideoEmptyListener.class;
    }

    @Override
    protected Class<PlaceholderVideoPresenter> getPresenterClass() {
        return PlaceholderVideoPresenter.class;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The refresh runs before super, while the fragment is still attached.
        if (this.videoTabFragment != null) {
            this.videoTabFragment.refreshFirstTab();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131493041);
        ButterKnife.bind(this);
        this.initTabFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
