/*
 * Hosts one fragment container and swaps among four pages based on the view id passed to
 * showFragment: the first page by default, then the second, result and share pages. Opening with a
 * TrigramProBean in the intent goes straight to the result page with the price hidden; otherwise
 * the first page is shown. An SVGA animation decoded from assets plays in its own layout over the
 * early pages, and clearAnim tears it down when the result or share page opens. ButterKnife
 * binding in onCreate must come before initViews and initFromIntent, because both touch the bound
 * views.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import cn.zenrilia.calendar.google.R;

public class TrigramAskActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {
    @BindView(2131300920)
    ConstraintLayout mToolbarLayout;
    @BindView(2131300959)
    View mTopShadowBg;
    @BindView(R.id.img_back)
    ImageView mBackImg;
    @BindView(R.id.anim_view_layout)
    FrameLayout mAnimViewLayout;
    /**
     * Stays null until the first asset decode completes, and is replaced by a new view on each
     * later completion.
     */
    private SVGAImageView animView;
    private SVGAParser svgaParser;

    // 2131297672 is the id of the first page's next button, which opens the second page
    private Fragment createFragment(int viewId, Bundle bundle) {
        // Any id that matches no branch, such as the -1 sent by initFromIntent, falls through to a
        // fresh first page and ignores the bundle.
        BaseFragment fragment;
        if (viewId == 2131297672) {
            fragment = TrigramSecondFragment.newInstance(bundle);
        } else if (viewId == R.id.trigram_show_prophecy) {
            // The result page hides the toolbar and shows the standalone back image instead; the
            // share page leaves the toolbar as it was.
            mToolbarLayout.setVisibility(View.GONE);
            mBackImg.setVisibility(View.VISIBLE);
            mTopShadowBg.setVisibility(View.VISIBLE);
            clearAnim();
            fragment = TrigramResultFragment.newInstance(bundle);
        } else if (viewId == R.id.trigram_share_prophecy) {
            // The share page clears the animation too, so reaching it without going through the
            // result page still stops playback.
            clearAnim();
            mTopShadowBg.setVisibility(View.VISIBLE);
            fragment = TrigramShareFragment.newInstance(bundle);
        } else {
            fragment = new TrigramFirstFragment();
        }
        return fragment;
    }

    private void clearAnim() {
        mAnimViewLayout.removeAllViews();
        // The null check covers a decode that never completed or failed, in which case there is no
        // view to stop.
        if (animView != null) {
            animView.stopAnimation(true);
        }
        mAnimViewLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        // Both top margins are set to the status bar height so the toolbar and back image sit
        // below the transparent status bar set just after; the casts require their parent to be a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) mBackImg.getLayoutParams();
        layoutParams2.topMargin = ScreenUtils.getStatusBarHeight(this);
        StatusBarUtil.setTransparentStatusBar(this);
        playSvga("trigram_before_anim.svga");
    }

    private void initFromIntent() {
        // The key matches the one written by start, which the record list uses to reopen a saved
        // result.
        TrigramProBean trigramProBean = (TrigramProBean) getIntent().getSerializableExtra("extra_trigram_bean");
        if (trigramProBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_trigram_bean", trigramProBean);
            // Reopened records are shown with the price flag off.
            bundle.putBoolean("extra_show_price", false);
            showFragment(R.id.trigram_show_prophecy, bundle);
            return;
        }
        // -1 matches no id in createFragment, so a plain launch lands on the first page.
        showFragment(-1, new Bundle());
    }

    public static void start(Context context, TrigramProBean trigramProBean) {
        Intent intent = new Intent(context, TrigramAskActivity.class);
        intent.putExtra("extra_trigram_bean", trigramProBean);
        context.startActivity(intent);
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * replace drops the current page, and no back stack entry is added, so pressing back leaves
     * the activity rather than returning to an earlier page.
     */
    public void showFragment(int viewId, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(2131297892, createFragment(viewId, bundle));
        transaction.commit();
    }

    public void playSvga(String assetName) {
        // The parser is created lazily on first use and reused for later decodes.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(this);
        }
        svgaParser.decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                animView = new SVGAImageView(TrigramAskActivity.this);
                // A loop count of 999 keeps the animation repeating for practical purposes.
                animView.setLoops(999);
                animView.setVideoItem(videoItem);
                animView.stepToFrame(0, true);
                // Existing children are removed first so repeated calls show one animation rather
                // than stacking views.
                mAnimViewLayout.removeAllViews();
                mAnimViewLayout.addView(animView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }, (v) -> {

        });
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    @OnClick({2131300919, R.id.img_back})
    public void onBackImgClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(2131493033);
        ButterKnife.bind(this);
        initViews();
        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden before super.onDestroy, since the first page holds a text field
        // that may still have focus.
        ViewUtils.hideKeyboard(this);
        super.onDestroy();
    }

    @OnClick({2131300921})
    public void onRuleMenuClick() {
        // Opens the record list from the toolbar menu view.
        openActivity(TrigramRecordActivity.class);
    }
}
