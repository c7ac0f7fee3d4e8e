/*
 * Builds a five-tab favourites screen. Each tab is a fragment held in a ViewPager, and a
 * MagicIndicator tab strip is kept in step with the pager. onCreate inflates the layout and binds
 * views, then setupTabs wires the fragments, titles, adapter and navigator. Page views are logged
 * as analytics events each time a page is selected and each time the activity resumes, and the
 * pager's current index picks the name that is reported.
 */
package cn.zenrilia.calendar.google.tools.read.ui;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumListFragment;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayColumnListFragment;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMediaListFragment;
import cn.zenrilia.calendar.google.module.video.ui.CollectVideoFragment;
import cn.zenrilia.calendar.google.tools.read.presenter.ReadingListPresenter;
import cn.zenrilia.calendar.google.tools.read.view.MineCollectView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class MineCollectActivity extends BaseActivity<ReadingListPresenter, MineCollectView>
        implements MineCollectView {

    @BindView(R.id.magic_tab)
    MagicIndicator mMagicTab;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    protected Class<MineCollectView> getModelClass() {
        return MineCollectView.class;
    }

    @Override
    protected Class<ReadingListPresenter> getPresenterClass() {
        return ReadingListPresenter.class;
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_activity_mine_collect);
        // Binding must follow setContentView so the tab strip and pager already exist in the view
        // tree, and setupTabs depends on both fields being set.
        ButterKnife.bind(this);
        setupTabs();
    }


    private void setupTabs() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.dktheme_divider_line), true);
        setTitleText(R.string.info_flow_tab_my_favourite);
        String[] tabTitles;
        // The order of these fragments fixes each tab's index, and both reportPageView and the
        // title array depend on that index.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TodayMediaListFragment.newInstance("category_collect", "", ""));
        fragments.add(TodayColumnListFragment.newInstance());
        fragments.add(TodayAlbumListFragment.newInstance());
        fragments.add(new FavoriteFragment());
        fragments.add(new CollectVideoFragment());
        // The same title list feeds both the pager adapter and the navigator, so titles and
        // fragments line up by position.
        tabTitles = getResources().getStringArray(R.array.read_mine_collect_tab_title);
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(tabTitles));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        PgcTabNavigator commonNavigator = new PgcTabNavigator(this);
        commonNavigator.setTitles(Arrays.asList(tabTitles));
        commonNavigator.setupAdapter();
        // Tab clicks move the pager, and ViewPagerHelper.bind below carries pager scrolling and
        // selection back to the indicator, so the two stay in sync in both directions.
        commonNavigator.setTabClickListener(position -> selectPage(position));
        commonNavigator.setAdjustMode(true);
        mMagicTab.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicTab, mViewPager);
    }

    private void selectPage(int currentPage) {
        mViewPager.setCurrentItem(currentPage);
    }

    @OnPageChange
    public void onPageChanged(int position) {
        reportPageView(position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPageSelected fires only when the page changes, so the page showing when the screen
        // first appears or returns from the background is logged here instead.
        reportPageView(mViewPager.getCurrentItem());
    }

    /**
     * Maps a page index to a fixed "pos" label. For example, position 2 logs album_fav, and any
     * index of 4 or more falls to the last branch and logs video.
     */
    private void reportPageView(int position) {
        JsonObject jsonObject = new JsonObject();
        if (position == 0) {
            jsonObject.addProperty("pos", "video_fav");
        } else if (position == 1) {
            jsonObject.addProperty("pos", "column_fav");
        } else if (position == 2) {
            jsonObject.addProperty("pos", "album_fav");
        } else if (position == 3) {
            jsonObject.addProperty("pos", "news");
        } else {
            jsonObject.addProperty("pos", "video");
        }
        AdEventLogger.logEventWithArgs("page_view",
                -108L, 2, jsonObject.toString());
    }
}
