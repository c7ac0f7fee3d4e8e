/*
 * Hosts a two-page ranking screen: an author fragment and a hot-content fragment in a ViewPager,
 * with a MagicIndicator tab strip kept in sync by ViewPagerHelper. Fragments that the fragment
 * manager restored are reused before new ones are created. Each tab view logs a page-view event
 * and refreshes both fragments. Each resume opens a tracking session under a new UUID, and the
 * next pause closes it. start() picks the first tab through an intent extra, and ignorePageChange
 * stops that initial jump from being tracked twice.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * "健康"榜单页面
 */
public class HealthRankActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    @BindView(R.id.health_rank_magic_indicator)
    MagicIndicator mMagicTab;
    @BindView(R.id.health_rank_viewpager)
    ViewPager mViewPager;

    /**
     * Held so that trackTabView can refresh both pages whichever tab is shown.
     */
    private HealthAuthorFragment authorFragment;
    private HealthHotFragment hotFragment;

    /**
     * A new id is made on every resume, and the same id is passed to logPageViewEnd on the
     * following pause, pairing the start and end events.
     */
    private String pageSessionId;
    /**
     * When true, the next onPageChange call skips tracking; it is set only for the initial jump to
     * page 1.
     */
    private boolean ignorePageChange;

    /**
     * Position 0 is logged as "hot_album" and any other position as "hot_content"; both fragments
     * are refreshed regardless of the tab.
     */
    private void trackTabView(int pos) {
        JsonObject extraJson = new JsonObject();
        if (pos == 0) {
            extraJson.addProperty("tab", "hot_album");
        } else {
            extraJson.addProperty("tab", "hot_content");
        }
        AdEventLogger.logEventDetailed("page_view", -23L, 68, 0, "", extraJson.toString());

        if (authorFragment != null) {
            authorFragment.reloadAuthors();
        }

        if (hotFragment != null) {
            hotFragment.scheduleAdUpdate();
        }
    }

    /**
     * Returns the first fragment of the given type that the manager currently holds, or null.
     * After recreation this keeps the fields pointing at the instances the manager already owns,
     * not at new copies.
     */
    private <T extends Fragment> T findRestoredFragment(Class<T> cls) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private void initViews() {
        setTitleText(R.string.title_health_hot_rank);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.health_toolbar_color), true);

        List<Fragment> fragmentList = new ArrayList<>();

        authorFragment = findRestoredFragment(HealthAuthorFragment.class);
        if (authorFragment == null) {
            authorFragment = new HealthAuthorFragment();
        }
        hotFragment = findRestoredFragment(HealthHotFragment.class);
        if (hotFragment == null) {
            hotFragment = new HealthHotFragment();
        }
        fragmentList.add(authorFragment);
        fragmentList.add(hotFragment);

        String[] titles = getResources().getStringArray(R.array.health_hot_rank_indicator_array);
        List<String> mTitles = Arrays.asList(titles);

        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, mTitles);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A limit of 2 keeps both pages alive while the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(adapter);

        PgcTabNavigator navigator = new PgcTabNavigator(this);
        navigator.setTitles(mTitles);
        navigator.setupAdapter();
        // Tapping a tab scrolls the pager with animation, and the resulting page change is tracked
        // through onPageChange.
        navigator.setTabClickListener(pos -> {
            selectPage(pos);
        });
        navigator.setAdjustMode(true);
        mMagicTab.setNavigator(navigator);

        ViewPagerHelper.bind(mMagicTab, mViewPager);

        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra("extra_position", 0);
            // Only positions 0 and 1 are honored, so any other value leaves the first page. Moving
            // to page 1 fires a page-selected callback, which the flag skips because onResume
            // tracks the current tab anyway; staying on page 0 fires none, so the flag stays
            // false.
            if (position >= 0 && position <= 1) {
                ignorePageChange = position == 1;
                mViewPager.setCurrentItem(position, false);
            }
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    private void selectPage(int pageIndex) {
        mViewPager.setCurrentItem(pageIndex);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_rank);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * The flag is cleared after every call, so at most one callback is skipped.
     */
    @OnPageChange
    public void onPageChange(int pos) {
        if (!ignorePageChange) {
            trackTabView(pos);
        }
        ignorePageChange = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(-23L, 68, pageSessionId);
    }

    /**
     * Tracking runs before the session id is replaced; the first resume also covers the initial
     * tab chosen in initViews.
     */
    @Override
    protected void onResume() {
        super.onResume();
        trackTabView(mViewPager.getCurrentItem());
        pageSessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-23L, 68, pageSessionId);
    }

    /**
     * position selects the first tab shown: 0 for the author page, 1 for the hot page; other
     * values show page 0.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, HealthRankActivity.class);
        intent.putExtra("extra_position", position);
        context.startActivity(intent);
    }
}
