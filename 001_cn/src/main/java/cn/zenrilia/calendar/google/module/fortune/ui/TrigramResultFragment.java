/*
 * Shows the prophecy result screen: it reads a TrigramProBean from its arguments, splits the
 * prophecy into two captions, then runs a chain of three animations. onCreateView inflates and
 * binds the layout once and calls loadProphecyArgs, which fills the captions and posts
 * startProphecyBgAnim. The end of that card animation starts startFlyAnim, whose end starts
 * startShareTextAnim, so each step waits for the one before. The root view is cached in rootView
 * across view recreation, and a click on the share text hands the same arguments back to
 * TrigramAskActivity.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.core.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.opensource.svgaplayer.SVGAImageView;

public class TrigramResultFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {
    @BindView(R.id.trigram_prophecy)
    ImageView mProphecyBgImg;
    @BindView(R.id.trigram_target_view)
    View mTargetView;
    @BindView(R.id.trigram_fly_anim_view)
    SVGAImageView mFlyAnimView;
    @BindView(R.id.trigram_cloud_anim_view)
    SVGAImageView mCloudAnimView;
    @BindView(R.id.trigram_prophecy_right)
    TextView mProphecyRightTxt;
    @BindView(R.id.trigram_prophecy_left)
    TextView mProphecyLeftTxt;
    @BindView(R.id.trigram_share_prophecy)
    TextView mShareProphecyTxt;

    /**
     * Inflated root kept for the fragment's life, so a recreated view reuses the same bound
     * widgets instead of inflating again.
     */
    private View rootView;

    public static TrigramResultFragment newInstance(Bundle bundle) {
        TrigramResultFragment fragment = new TrigramResultFragment();
        fragment.setArguments(bundle);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and starts the animations. Later calls detach the
        // cached root from its old parent, because a view that still has a parent cannot be added
        // to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_trigram_result, container, false);
            ButterKnife.bind(this, rootView);

            loadProphecyArgs();

        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void loadProphecyArgs() {
        Bundle bundle = getArguments();
        // Returns without filling captions or animating if the activity is gone, there are no
        // arguments, or the bean is missing.
        if (isActivityAlive() && bundle != null) {
            TrigramProBean bean = (TrigramProBean) bundle.getSerializable("extra_trigram_bean");
            if (bean == null) {
                return;
            }

            if (!StringUtils.isBlank(bean.prophecy)) {
                String prophecy = bean.prophecy;
                // Example: "A，B，C，D。" loses the full-width period and splits on the full-width
                // comma into four parts; the right caption gets A and B and the left gets C and D
                // through prophecy_position_desc. With fewer than four parts both captions keep
                // their layout text, and parts past the fourth are ignored.
                prophecy = prophecy.replace("。", "");
                String[] twoProphecy = prophecy.split("，");
                if (twoProphecy.length >= 4) {
                    String rightTxt = getString(R.string.prophecy_position_desc, twoProphecy[0], twoProphecy[1]);
                    String leftTxt = getString(R.string.prophecy_position_desc, twoProphecy[2], twoProphecy[3]);
                    mProphecyRightTxt.setText(rightTxt);
                    mProphecyLeftTxt.setText(leftTxt);
                }
            }

            // 开始动画
            postProphecyBgAnim();
        }
    }

    /**
     * 执行预言卡片动画
     */
    private void startProphecyBgAnim() {
        // Starts the card one full height above its resting place, so a card 600 px tall goes from
        // translationY -600 to 0 while alpha rises from 0.2 to 1 over the same 1000 ms.
        // AnticipateInterpolator first pulls it slightly further back before it slides down.
        int height = mProphecyBgImg.getMeasuredHeight();
        mProphecyBgImg.setTranslationY(-height);
        mProphecyBgImg.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mProphecyBgImg, View.TRANSLATION_Y, -height, 0);
        animator.setInterpolator(new AnticipateInterpolator());

        ObjectAnimator proAnim = ObjectAnimator.ofFloat(mProphecyBgImg, View.ALPHA, 0.2f, 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, proAnim);
        set.setDuration(1000);
        set.start();

        // When the card lands, the cloud view is shown and the fly animation starts.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCloudAnimView.setVisibility(View.VISIBLE);
                startFlyAnim();
            }
        });

    }

    private void postProphecyBgAnim() {
        // Deferred through the view's message queue so the card has usually been laid out and
        // getMeasuredHeight() returns its real height rather than 0.
        mProphecyBgImg.post(() -> startProphecyBgAnim());
    }

    private void startFlyAnim() {
        mFlyAnimView.setVisibility(View.VISIBLE);
        // Distance from the fly view to the target view minus fixed 20 dp and 40 dp offsets. For
        // example, target x 500 and fly x 100 at density 3 give 500 - 100 - 60 = 340 px. getX and
        // getY include any current translation.
        float transX = mTargetView.getX() - mFlyAnimView.getX() - ViewUtils.dip2px(getActivity(), 20);
        float transY = mTargetView.getY() - mFlyAnimView.getY() - ViewUtils.dip2px(getActivity(), 40);

        ObjectAnimator leftAlphaAnim = ObjectAnimator.ofFloat(mProphecyLeftTxt, View.ALPHA, 0.2f, 1);
        ObjectAnimator rightAlphaAnim = ObjectAnimator.ofFloat(mProphecyRightTxt, View.ALPHA, 0.2f, 1);

        Logger.d("start prophecy fly anim, transX: " + transX + ", transY: " + transY);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(mFlyAnimView, View.TRANSLATION_X, 0, transX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(mFlyAnimView, View.TRANSLATION_Y, 0, transY);
        AnimatorSet animatorSet = new AnimatorSet();
        // The two captions fade in from 0.2 while the fly view moves, all over 2000 ms; when the
        // set ends, the share text fades in.
        animatorSet.playTogether(leftAlphaAnim, rightAlphaAnim, xAnimator, yAnimator);
        animatorSet.setDuration(2000);
        animatorSet.start();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startShareTextAnim();

            }
        });
    }

    private void startShareTextAnim() {
        // Last step of the chain: the share text goes from fully transparent to opaque over 1000
        // ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mShareProphecyTxt, View.ALPHA, 0, 1);
        alphaAnimator.setDuration(1000);
        alphaAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -135L, 69);
    }

    /**
     * Passes the clicked view's id and this fragment's own arguments, which still hold
     * extra_trigram_bean, to the host. The cast requires the host to be TrigramAskActivity.
     */
    @OnClick(R.id.trigram_share_prophecy)
    void onShareProphecyClick(View view) {
        ((TrigramAskActivity) getActivity()).showFragment(view.getId(), getArguments());

        AdEventLogger.logEvent("click", -137L, 69);
    }


}
