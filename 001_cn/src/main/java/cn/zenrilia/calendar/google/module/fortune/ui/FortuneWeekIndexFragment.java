/*
 * Shows one week of fortune data inside FortuneMoreIndexActivity. A tab per figure drives a trend
 * chart, a list holds one text block per day, and ads and a paid lock overlay sit around them. The
 * host activity supplies the data, ads and reward state. selectToday stores the host in
 * hostActivity when the view is first created, and bindWeekData, updateLockState and the check
 * button all depend on that. selectedIndex, today's Monday-based day index, sets both the
 * highlighted day entry and the chart's highlighted score.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.support.StringUtils;
import app.support.DateUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneWeekBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneWeekFigure;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneWeekYunShi;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;
import cn.zenrilia.calendar.google.tools.almanac.AdCardView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacYunShiTrendView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FortuneWeekIndexFragment extends BaseFragment<EmptyPresenter, BaseView> implements BaseView {


    @BindView(2131297871)
    FortuneTabView mFortuneTabView;

    @BindView(2131297882)
    AlmanacYunShiTrendView mFortuneTrendView;

    @BindView(2131302139)
    LinearLayout mWeekFortuneLayout;

    @BindView(R.id.star_pic_ad_layout)
    FrameLayout mFortunePicAdLayout;

    @BindView(2131300213)
    ObservableScrollView mScrollView;

    @BindView(2131297820)
    ConstraintLayout mFortuneLockLayout;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(2131297762)
    RoundedImageView mAdImageView;

    @BindView(2131297763)
    ETADLayout mETADLayout;

    @BindView(2131297124)
    TextView mCheckBtn;

    /**
     * Inflated once and reused across onCreateView calls, so bound views and listeners survive
     * view re-creation.
     */
    private View rootView;
    /**
     * Ranges from 0 for Monday to 6 for Sunday and is set only in selectToday.
     */
    private int selectedIndex;
    /**
     * Null until selectToday runs; onLazyLoad checks for that, but the other users do not.
     */
    private FortuneMoreIndexActivity hostActivity;
    /**
     * Title of today's day entry, kept so showFigure can recolor it when another tab is chosen.
     */
    private TextView selectedTitleView;

    /**
     * Sets up everything the rest of the fragment needs: today's index, the host reference, the
     * first data bind, the ad views and the scroll and touch listeners. Runs only on the first
     * onCreateView.
     */
    private void selectToday() {
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Monday-based index: Monday = 0 ... Sunday = 6
        if (week == Calendar.SUNDAY) {
            week = 6;
        } else {
            week = week - 2;
        }

        selectedIndex = week;
        mFortuneTrendView.setSelectItem(week);
        // Must come before bindWeekData, which ends in updateLockState and reads the host's reward
        // state.
        hostActivity = (FortuneMoreIndexActivity) getActivity();

        FortuneDataBean fortuneData = hostActivity.getFortuneData();
        if (fortuneData != null) {
            bindWeekData(fortuneData.week);
        }
        hostActivity.bindAdView(mAdImageView, mETADLayout);
        showAd(hostActivity.getIndexBean());
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View scrollView, int x, int y, int oldx, int oldy) {
            }

            @Override
            public void onScrollIdle(boolean isIdle, int scrollY) {
                if (isActivityAlive()) {
                    hostActivity.alignTabBar(mFortunePicAdLayout);
                    hostActivity.alignTabBar(mETADLayout);
                }
            }
        });
        // Touches are consumed while the lock overlay is visible, so locked content cannot be
        // scrolled.
        mScrollView.setOnTouchListener((view, motionEvent) -> shouldBlockTouch(view, motionEvent));
    }

    /**
     * Inflated without a parent, so bindWeekData supplies the layout params when adding it. The
     * title is the entry title, two spaces and the day label. Today's entry takes the chart's line
     * color and is remembered in selectedTitleView.
     */
    private View createYunShiItem(FortuneWeekYunShi yunShi, String day, boolean isSelect) {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_week_fortune_layout, null);
        TextView titleView = (TextView) inflate.findViewById(R.id.tv_fortune_day);
        TextView contentView = (TextView) inflate.findViewById(R.id.tv_fortune_content);
        titleView.setText(yunShi.title + "  " + day);
        contentView.setText(yunShi.content);
        titleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_04445c));
        if (isSelect) {
            selectedTitleView = titleView;
            titleView.setTextColor(mFortuneTrendView.getLineColor());
        }
        return inflate;
    }

    /**
     * Figures without scores are skipped. The tab index picks a chart type from
     * AlmanacYunShiTrendView.levelIndexes, so it must stay within that table. The highlighted
     * point is the score at selectedIndex, so a figure needs at least selectedIndex + 1 scores.
     * The tab text and today's title then take the chart's line color so they match it.
     */
    private void showFigure(int index, FortuneWeekFigure figure) {
        if (figure.scores == null || figure.scores.isEmpty()) {
            return;
        }
        int level = AlmanacYunShiTrendView.levelIndexes[index];
        mFortuneTrendView.setType(level);
        mFortuneTrendView.setData(figure.getWeekScores(), figure.scores.get(selectedIndex));
        mFortuneTabView.setSelectTextColor(mFortuneTrendView.getLineColor());
        if (selectedTitleView != null) {
            selectedTitleView.setTextColor(mFortuneTrendView.getLineColor());
        }
    }

    /**
     * Each call with items adds another card. Its only caller, selectToday, runs once per view. A
     * null or empty list leaves the ad layout as it was.
     */
    private void showAd(AdItemList adList) {
        if (adList == null || adList.items == null || adList.items.isEmpty()) {
            return;
        }
        AdCardView adCardView = new AdCardView(getActivity());
        adCardView.setData(adList);
        mFortunePicAdLayout.addView(adCardView.getView());
        mFortunePicAdLayout.setVisibility(View.VISIBLE);
        hostActivity.alignTabBar(mFortunePicAdLayout);
    }

    /**
     * Tab indexes outside the figure list are ignored.
     */
    private void onTabSelected(FortuneWeekBean fortune, int index) {
        if (index < 0 || index >= fortune.figures.size()) {
            return;
        }
        showFigure(index, fortune.figures.get(index));
    }

    private boolean shouldBlockTouch(View view, MotionEvent motionEvent) {
        return mFortuneLockLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the content and the lock overlay, so only the loading view's retry message remains.
     */
    public void showEmpty() {
        if (isActivityAlive()) {
            mScrollView.setVisibility(View.GONE);
            mFortuneLockLayout.setVisibility(View.GONE);
            mLoadingView.setEmptyText(getString(R.string.loading_error_retry));
            mLoadingView.showEmpty();
        }
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * hostActivity is still null if the view has not been created yet, and then nothing is
     * aligned.
     */
    @Override
    public void onLazyLoad() {
        if (hostActivity != null) {
            hostActivity.alignTabBar(mETADLayout);
        }
    }

    /**
     * Does nothing when the bean is null or the activity is gone. Tabs are set only when there are
     * figures. The day list is rebuilt only when there are entries, and removeAllViews keeps a
     * rebind from duplicating rows. The lock state is refreshed in every other case.
     */
    public void bindWeekData(FortuneWeekBean weekBean) {
        if (weekBean == null || !isActivityAlive()) {
            return;
        }
        List<String> tabList = new ArrayList<>();

        if (weekBean.figures != null && !weekBean.figures.isEmpty()) {
            for (FortuneWeekFigure figure : weekBean.figures) {
                tabList.add(figure.title);
            }
            mFortuneTabView.setOnTabClickListener(index -> onTabSelected(weekBean, index));
            mFortuneTabView.setTabData(tabList);
        }
        if (weekBean.yunShi != null && !weekBean.yunShi.isEmpty()) {
            mWeekFortuneLayout.removeAllViews();
            for (int i = 0; i < weekBean.yunShi.size(); i++) {
                // The day label stays empty when week_days is missing or shorter than the day
                // entries. Otherwise it joins the second and third fields of the split date with a
                // dot, each passed through padTwo.
                String item = "";
                if (weekBean.week_days != null && !weekBean.week_days.isEmpty() && i < weekBean.week_days.size()) {
                    int[] dateParts = DateUtils.splitDate(weekBean.week_days.get(i));
                    item = StringUtils.padTwo(dateParts[1]) + "." + StringUtils.padTwo(dateParts[2]);
                }
                FortuneWeekYunShi yunShi = weekBean.yunShi.get(i);
                View itemView = createYunShiItem(yunShi, item, selectedIndex == i);
                mWeekFortuneLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        updateLockState();
    }

    /**
     * The check button text is filled with the coin count only when the count is above zero;
     * otherwise the button keeps its current text.
     */
    public void updateLockState() {
        if (!isActivityAlive()) {
            return;
        }
        if (hostActivity.isWeekNeedReward()) {
            mFortuneLockLayout.setVisibility(View.VISIBLE);
            if (hostActivity.weekCoin > 0) {
                mCheckBtn.setText(String.format(getString(R.string.check_fortune_week_coins), hostActivity.weekCoin));
            }
        } else {
            mFortuneLockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    /**
     * On later calls the cached root is first detached from its old parent, because Android
     * refuses to add a view that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fortune_week_layout, container, false);
            ButterKnife.bind(this, rootView);
            selectToday();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * The binding class wires this method to the check button.
     */
    @OnClick
    public void onClick() {
        hostActivity.orderGoods("week");
        AdEventLogger.logEvent("click", -2011L, 69);
    }
}
