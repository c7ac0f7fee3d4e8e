/*
 * Shows the yearly fortune held by the host FortuneMoreIndexActivity: the zodiac line, the advice
 * text, and an ad card list, with a lock overlay and pay button while the year still needs a
 * reward. The inflated view is cached, so binding and initFragment run only on the first
 * onCreateView; later calls just detach and return it. The host activity supplies all data, the ad
 * beans and the pay state, and it also handles ordering. The tab bar is realigned against the ad
 * views on lazy load, after the ad list is added and whenever scrolling goes idle.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AdCardView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * 年运势
 */
public class FortuneYearIndexFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {

    /**
     * Container for the ad card list; it becomes visible only when showAdList has at least one
     * item to add.
     */
    @BindView(R.id.star_pic_ad_layout)
    FrameLayout mFortunePicAdLayout;

    @BindView(2131297762)
    RoundedImageView mAdImageView;

    @BindView(2131297763)
    ETADLayout mETADLayout;

    @BindView(R.id.lock_white_view)
    View mLockWhiteView;

    @BindView(2131302214)
    TextView mZodiacTxt;

    @BindView(R.id.advice_txt)
    TextView mAdviceTxt;

    @BindView(R.id.pay_coin_txt)
    TextView mPayTxt;

    @BindView(2131300213)
    ObservableScrollView mObservableScrollView;

    /**
     * Host activity, obtained by a cast in initFragment; it is null until then, and the cast
     * throws ClassCastException if the fragment is hosted by any other activity.
     */
    private FortuneMoreIndexActivity indexActivity;
    /**
     * Kept across onCreateView calls so the same bound view tree and state are reused instead of
     * being inflated again.
     */
    private View rootView;
    private FortuneDataBean fortuneData;

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    public void onLazyLoad() {
        // onLazyLoad can run before initFragment has set the host, so the null check skips
        // alignment in that case.
        if (indexActivity != null) {
            indexActivity.alignTabBar(mETADLayout);
        }
    }

    private void showAdList(AdItemList adList) {
        // A null list, null items or an empty item list leaves the container untouched and hidden.
        if (adList == null || adList.items == null || adList.items.isEmpty()) {
            return;
        }
        AdCardView adCardView = new AdCardView(getActivity());
        adCardView.setData(adList);
        mFortunePicAdLayout.addView(adCardView.getView());
        mFortunePicAdLayout.setVisibility(View.VISIBLE);
        // Realigns only after the card is added and the container is visible, so the tab bar is
        // measured against the new content.
        indexActivity.alignTabBar(mFortunePicAdLayout);
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(2131493253, container, false);
            ButterKnife.bind(this, rootView);
            initFragment();
        } else {
            // A view that still has a parent cannot be added to a new container; Android throws
            // IllegalStateException, so the cached root is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initFragment() {
        // The host must be set before the calls below, because each of them reads data or ad beans
        // from it.
        indexActivity = (FortuneMoreIndexActivity) getActivity();
        showFortuneInfo();
        showAdList(indexActivity.getIndexBean());
        indexActivity.bindAdView(mAdImageView, mETADLayout);
        mObservableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View scrollView, int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollIdle(boolean idle, int lastScrollY) {
                // The listener can fire after the host is finishing, so alignment runs only while
                // isActivityAlive() reports true.
                if (isActivityAlive()) {
                    indexActivity.alignTabBar(mFortunePicAdLayout);
                    indexActivity.alignTabBar(mETADLayout);
                }
            }
        });
    }

    public void showFortuneInfo() {
        if (!isActivityAlive()) {
            return;
        }
        // Stops quietly when the host has no data or no year section, leaving the views as the
        // layout defines them.
        fortuneData = indexActivity.getFortuneData();
        if (fortuneData == null) {
            return;
        }
        if (fortuneData.year == null) {
            return;
        }
        mZodiacTxt.setText(getString(2131755753, fortuneData.year.zodiac));
        // Locked case: shows the overlay and pay button with the short advice; the unlocked branch
        // hides both and shows advice_full instead.
        if (indexActivity.isYearNeedReward()) {
            mLockWhiteView.setVisibility(View.VISIBLE);
            mPayTxt.setVisibility(View.VISIBLE);
            // With yearCoin 0 or less, the pay text keeps whatever the layout already holds.
            if (indexActivity.yearCoin > 0) {
                mPayTxt.setText(String.format(getString(2131755721), indexActivity.yearCoin));
            }
            mAdviceTxt.setText(StringUtils.emptyIfNull(fortuneData.year.advice));

            AdDexBean adBean = indexActivity.currentDay;
            if (adBean != null) {
                // A view event is logged only when the host has a current-day ad bean.
                AdEventLogger.logEvent("view", adBean.id, 69);
            }

        } else {
            mLockWhiteView.setVisibility(View.GONE);
            mPayTxt.setVisibility(View.GONE);
            mAdviceTxt.setText(StringUtils.emptyIfNull(fortuneData.year.advice_full));
        }

    }

    @OnClick({R.id.consult_txt, R.id.pay_coin_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consult_txt:
                ViewUtils.handleUrl(getActivity(), FortuneManager.getMiniProgramUrl());
                break;

            case R.id.pay_coin_txt:
                //pay for fortune
                indexActivity.orderGoods("year");
                // The click is logged with a fixed id right after the order is started.
                AdEventLogger.logEvent("click", -2013L, 69);
                break;
        }
    }
}
