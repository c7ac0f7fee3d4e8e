/*
 * Shows one day of fortune data, today or tomorrow as chosen by the "extra_mode" argument, inside
 * a FortuneMoreIndexActivity. It reads the shared data from that activity and uses it for ads,
 * tab-bar alignment, reward lock state and ordering. onCreateView inflates and binds only once,
 * caching rootView, and initViews then binds the day, the ads and the scroll listeners.
 * bindDayData fills the remark, score bars, tips and figure tabs, and each tab click passes the
 * filtered figure list to bindFigure. For tomorrow, updateLockState shows a lock overlay that also
 * swallows touches on the scroll view, and the check button asks the activity to order "tomorrow".
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDayBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneFigure;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneFiveTabView;
import cn.zenrilia.calendar.google.module.weather.component.widget.BarProgressView;
import cn.zenrilia.calendar.google.tools.almanac.AdCardView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.List;
import cn.zenrilia.calendar.google.R;

public class FortuneDayIndexFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {


    @BindView(2131297790)
    TextView mFortuneDayTxt;
    @BindView(2131297857)
    TextView mFortuneRemarkTxt;
    @BindView(R.id.negative_remark_txt)
    TextView mNegativeRemarkTxt;
    @BindView(2131297800)
    TextView mFortuneExplainTxt;
    @BindView(2131297831)
    TextView mFortuneNegativeTxt;

    //存放进度条标题
    @BindViews({R.id.com_progress_txt, R.id.love_progress_txt, 2131297068, 2131302006, 2131300998, 2131298085})
    List<TextView> mProgressTextArray;
    //存放点状进度条
    @BindViews({R.id.com_progress_view, R.id.love_progress_view, 2131297069, 2131302007, 2131300999, 2131298086})
    List<BarProgressView> mProgressViewArray;

    /**
     * Value and title lists are paired by index, like the progress title and bar lists above:
     * bindDayData writes tips[i] into slot i of both, so the id orders must match.
     */
    @BindViews({R.id.direction_cai_txt, R.id.lucky_color_txt, R.id.lucky_num_txt, 2131300485, R.id.lucky_food_txt})
    List<TextView> mTipsValueArray;
    @BindViews({R.id.direction_cai_title, R.id.lucky_color_title, R.id.lucky_num_title, 2131300484, R.id.lucky_food_title})
    List<TextView> mTipsTitleArray;

    @BindView(2131297871)
    FortuneFiveTabView mFortuneTabView;
    @BindView(2131296800)
    TextView mBestTitleTxt;
    @BindView(2131296799)
    TextView mBestTipTxt;
    @BindView(2131302171)
    TextView mWorstTitleTxt;
    @BindView(2131302170)
    TextView mWorstTipTxt;
    @BindView(R.id.star_pic_ad_layout)
    FrameLayout mFortunePicAdLayout;
    @BindView(2131300213)
    ObservableScrollView mScrollView;
    @BindView(2131297820)
    ConstraintLayout mFortuneLockLayout;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    //底部广告
    @BindView(2131297763)
    ETADLayout mETADLayout;

    @BindView(2131297762)
    RoundedImageView mAdImageView;

    @BindView(2131297124)
    TextView mCheckBtn;

    /**
     * Set in initViews by casting getActivity(), so the fragment must be hosted by
     * FortuneMoreIndexActivity or the cast throws. It stays null until the first onCreateView.
     */
    private FortuneMoreIndexActivity activity;
    /**
     * Cached across onCreateView calls so that bound views and their state survive view
     * recreation.
     */
    private View rootView;

    //模式
    private int mode;

    //选中tab时的文字颜色
    public static final int[] TAB_COLORS = new int[]{2131100088, 2131099841, 2131100079, 2131099774, 2131099957};

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        Bundle argument = getArguments();
        activity = (FortuneMoreIndexActivity) getActivity();
        //获取全局数据
        FortuneDataBean data = activity.getFortuneData();
        // When the arguments or the shared data are missing, no day is bound and the views keep
        // their layout state. The ads and listeners below are still set up.
        if (argument != null && data != null) {
            // A missing mode defaults to 1002 (today, no lock check). 1001 binds tomorrow with
            // checkState true, and any other value binds no day.
            mode = argument.getInt("extra_mode", 1002);
            if (mode == 1002) {
                mFortuneDayTxt.setText(getString(2131755737));
                bindDayData(data.today, false);
            } else if (mode == 1001) {
                mFortuneDayTxt.setText(getString(2131755741));
                bindDayData(data.tomorrow, true);
            }
        }
        //绑定广告
        activity.bindAdView(mAdImageView, mETADLayout);
        //显示图片广告
        showPicAd(activity.getIndexBean());
        //设置滚动监听器
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View v, int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollIdle(boolean scrollAtTop, int verticalOffset) {
                // When scrolling stops, both ad layouts are realigned with the activity's tab bar.
                // The alive check skips callbacks that arrive after the host is gone.
                if (isActivityAlive()) {
                    activity.alignTabBar(mFortunePicAdLayout);
                    activity.alignTabBar(mETADLayout);
                }
            }
        });

        // Returning true consumes the touch, so the scroll view cannot scroll while the lock
        // overlay is visible. With the overlay hidden it returns false and scrolling works
        // normally.
        mScrollView.setOnTouchListener((view, event) -> isLockLayoutVisible(view, event));
    }

    /**
     * The mode goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static FortuneDayIndexFragment newInstance(int mode) {

        FortuneDayIndexFragment fragment = new FortuneDayIndexFragment();

        Bundle args = new Bundle();
        args.putInt("extra_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view and event are not used; the result depends only on whether the lock overlay is
     * visible.
     */
    private boolean isLockLayoutVisible(View view, MotionEvent event) {
        if (mFortuneLockLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 绑定五行运势
     *
     * @param figure     数据
     * @param tabChanged 选中的tab位置
     */
    private void bindFigure(FortuneFigure figure, int tabChanged) {
        // The texts always update, but the selected color changes only for indexes 0 to 4. A sixth
        // tab (index 5) updates its texts and keeps the previous color.
        mBestTitleTxt.setText(figure.bestTitle);
        mBestTipTxt.setText(figure.bestTip);
        mWorstTitleTxt.setText(figure.worstTitle);
        mWorstTipTxt.setText(figure.worstTip);

        //按tab位置切换选中颜色
        if (tabChanged >= 0 && tabChanged < TAB_COLORS.length) {
            mFortuneTabView.setSelectTextColor(ContextCompat.getColor(getContext(), TAB_COLORS[tabChanged]));
        }
    }


    /**
     * A null list or an empty item list leaves the layout untouched. It is called only from
     * initViews, which runs once per cached rootView, so at most one card is added.
     */
    private void showPicAd(AdItemList adItemList) {
        if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
            AdCardView adCardView = new AdCardView(getActivity());
            adCardView.setData(adItemList);
            mFortunePicAdLayout.addView(adCardView.getView());
            mFortunePicAdLayout.setVisibility(View.VISIBLE);
            activity.alignTabBar(mFortunePicAdLayout);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and initViews run only on the first call, and later calls return the same cached
        // view.
        if (rootView == null) {
            //rootView只初始化一次；因此可以缓存相关数据状态
            rootView = inflater.inflate(2131493250, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            // A view that still has a parent cannot be added to another container, so the cached
            // root is detached from its old parent before it is returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        // activity is null until initViews has run, and then nothing is aligned.
        if (activity != null) {
            activity.alignTabBar(mETADLayout);
        }
    }

    /**
     * Hides the content and the lock overlay and shows the loading view. A later non-null
     * bindDayData hides the loading view and shows the content again.
     */
    public void showLoadingState() {
        if (isActivityAlive()) {
            mScrollView.setVisibility(View.GONE);
            mFortuneLockLayout.setVisibility(View.GONE);
            mLoadingView.setEmptyText(getString(2131755681));
            mLoadingView.showLoading();
        }
    }


    /**
     * 绑定天数据
     *
     * @param dayBean
     */
    public void bindDayData(FortuneDayBean dayBean, boolean checkState) {
        // A null dayBean, or a host that is no longer alive, leaves the current state in place,
        // for example the loading view.
        if (dayBean != null && isActivityAlive()) {
            mLoadingView.hideLoading();
            mScrollView.setVisibility(View.VISIBLE);
            mFortuneRemarkTxt.setText(StringUtils.emptyIfNull(dayBean.tag));
            mFortuneExplainTxt.setText(StringUtils.emptyIfNull(dayBean.generalComment));

            //负面情绪
            if (!StringUtils.isBlank(dayBean.negative_energy_title)) {
                // When a title is present, both the label and the text are shown; when it is
                // blank, both are hidden.
                mNegativeRemarkTxt.setVisibility(View.VISIBLE);
                mFortuneNegativeTxt.setVisibility(View.VISIBLE);
                mFortuneNegativeTxt.setText(dayBean.negative_energy_title);
            } else {
                mNegativeRemarkTxt.setVisibility(View.GONE);
                mFortuneNegativeTxt.setVisibility(View.GONE);
            }


            //根据条目动态显示
            if (dayBean.scores != null && !dayBean.scores.isEmpty()) {
                // Only as many scores as there are bound slots (six) are shown, and extras are
                // skipped. With fewer scores the remaining slots keep their earlier text and
                // progress: 4 scores fill slots 0 to 3 and leave 4 and 5 as they were.
                for (int i = 0; i < dayBean.scores.size(); i++) {
                    if (i < mProgressTextArray.size()) {
                        mProgressTextArray.get(i).setText(dayBean.scores.get(i).title);
                        mProgressViewArray.get(i).animateProgress(dayBean.scores.get(i).score, true);
                    }
                }
            }

            //提示项
            if (dayBean.tips != null && !dayBean.tips.isEmpty()) {
                // Tips beyond the five bound slots are skipped in the same way, and unused slots
                // keep their previous text.
                for (int i = 0; i < dayBean.tips.size(); i++) {
                    if (i < mTipsValueArray.size()) {
                        mTipsValueArray.get(i).setText(String.valueOf(dayBean.tips.get(i).desc_show));
                        mTipsTitleArray.get(i).setText(dayBean.tips.get(i).title);
                    }

                }
            }

            //五行
            List<String> titleList = new ArrayList<>();
            if (dayBean.figures != null && !dayBean.figures.isEmpty()) {
                //虚拟一个合理的list,保存每个界面的数据
                List<FortuneFigure> updateFigureList = new ArrayList<>();
                // Figures of type "all" are left out of the tabs. Titles and figures are added in
                // the same order, so tab i maps to updateFigureList[i]: figures [all, love,
                // career] give tabs [love, career], and tab 0 shows love. With no figures the tab
                // view is left untouched.
                for (FortuneFigure figure : dayBean.figures) {
                    if (!StringUtils.equalsContent(figure.type, "all")) {
                        titleList.add(figure.title);
                        updateFigureList.add(figure);
                    }
                }
                mFortuneTabView.setOnTabClickListener(pos -> onTabClick(updateFigureList, pos));
                mFortuneTabView.setTabData(titleList);
            }

            //显示锁的状态
            if (checkState) {
                // The lock state is checked only for the tomorrow binding.
                updateLockState();
            }

        }

    }

    /**
     * 更新锁的状态
     */
    public void updateLockState() {
        if (isActivityAlive()) {
            // When the activity says tomorrow needs a reward, the overlay is shown. The button
            // text is formatted with tomorrowCoin only when it is positive; otherwise it keeps its
            // previous text.
            if (activity.isTomorrowNeedReward()) {
                mFortuneLockLayout.setVisibility(View.VISIBLE);
                if (activity.tomorrowCoin > 0) {
                    mCheckBtn.setText(String.format(getString(2131755716), activity.tomorrowCoin));
                }
            } else {
                mFortuneLockLayout.setVisibility(View.GONE);
            }
        }

    }

    //tab点击监听器
    private void onTabClick(List<FortuneFigure> figureList, int tabPos) {
        // tabPos indexes the filtered list built in bindDayData, not the raw figures, so positions
        // line up with the tab titles.
        bindFigure(figureList.get(tabPos), tabPos);
    }

    @OnClick(2131297124)
    public void onClick() {
        // Hands the "tomorrow" purchase to the activity, then logs the click event.
        activity.orderGoods("tomorrow");
        AdEventLogger.logEvent("click", -2009L, 69);
    }
}
