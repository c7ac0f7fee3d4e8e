/*
 * Hosts TodayVideoListFragment for the "category_author" category under a toolbar that shows the
 * author's nick. start puts the author key, nick, position, offset and has-more flag into the
 * intent. initView reads the nick and key from it, and loads the author through TodayVideoApi only
 * when the nick is blank. A hardware back press and a toolbar tap both go through onBackPressed,
 * which has the fragment sync its play position before the activity finishes.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.model.TodayVideoApi;

import java.util.List;

public class TodayVideoAuthorPlayActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {
    private static final String AUTHOR_FRAGMENT_TAG = "author_video_list_fragment";
    private static final String TODAY_VIDEO_HAS_MORE = "today_video_has_more";
    private static final String TODAY_VIDEO_POSITION = "today_video_position";
    private static final String TODAY_VIDEO_VALUES = "today_video_offset";
    @BindView(R.id.tv_toolbar_title)
    TextView mToolBarTitleTxt;
    @BindView(R.id.rl_video_top_layout)
    RelativeLayout mVideoTopLayout;
    private TodayVideoListFragment videoListFragment;

    private void initView() {
        StatusBarUtil.setTransparentStatusBar(this);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), false);
        if (StatusBarUtil.isKitKatOrLater()) {
            // The cast assumes the top layout sits in a FrameLayout. Its top margin equals the
            // status bar height because the status bar is made transparent above it.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mVideoTopLayout.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
            this.mVideoTopLayout.setLayoutParams(layoutParams);
        }
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag, so it is reused rather than created twice.
        this.videoListFragment = (TodayVideoListFragment) getSupportFragmentManager().findFragmentByTag(AUTHOR_FRAGMENT_TAG);
        if (this.videoListFragment == null) {
            this.videoListFragment = TodayVideoListFragment.newInstance("", "category_author");
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.today_video_fragment_layout, this.videoListFragment, AUTHOR_FRAGMENT_TAG);
        // Allows the commit even after state has been saved, at the cost that the transaction can
        // be lost on restore.
        transaction.commitAllowingStateLoss();
        Intent intent = getIntent();
        if (intent != null) {
            String userNick = intent.getStringExtra("userNick");
            String userKey = intent.getStringExtra("userKey");
            // The nick from the intent wins; only a blank nick triggers the network lookup by key.
            if (!StringUtils.isBlank(userNick)) {
                this.mToolBarTitleTxt.setText(userNick);
            } else {
                loadAuthor(userKey);
            }
        }
    }

    private void loadAuthor(String userKey) {
        if (StringUtils.isBlank(userKey)) {
            return;
        }
        // A blank key skips the request, and so does a nick that is already present. The
        // callback's data is cast to TodayVideoUserBean, and null data leaves the title empty.
        new TodayVideoApi().loadUserAlbum(userKey, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data != null) {
                    TodayVideoUserBean user = (TodayVideoUserBean) data;
                    TodayVideoAuthorPlayActivity.this.mToolBarTitleTxt.setText(user.nick);
                }
            }
        });
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    /**
     * The literal keys "userKey" and "userNick" must match the ones initView reads.
     */
    public static void start(Context context, String authorId, String authorName, List<TodayVideoBean> videoBeans, int position, long offset, boolean hasMore) {
        Intent intent = new Intent(context, TodayVideoAuthorPlayActivity.class);
        intent.putExtra("userKey", authorId);
        intent.putExtra("userNick", authorName);
        intent.putExtra(TODAY_VIDEO_POSITION, position);
        intent.putExtra(TODAY_VIDEO_VALUES, offset);
        intent.putExtra(TODAY_VIDEO_HAS_MORE, hasMore);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragment syncs before super.onBackPressed finishes the activity.
        if (this.videoListFragment != null) {
            this.videoListFragment.syncPlayPosition();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_video_author_play);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The toolbar back action uses onBackPressed so the play position is synced in this case too.
     */
    @OnClick
    public void onViewClicked() {
        onBackPressed();
    }
}
