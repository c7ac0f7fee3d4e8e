/*
 * Hosts a three-page collection screen: a ViewPager of media, column and album list fragments
 * under a MagicIndicator tab strip, whose titles the child fragments can rewrite with counts.
 * onCreate inflates the layout, binds views, then builds the pager and tabs. Tab clicks move the
 * pager, and ViewPagerHelper keeps the strip in step with swipes. Each page selection and each
 * resume logs a tab view, and resume and pause bracket a page-view session keyed by a fresh random
 * id.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Context;
import android.content.Intent;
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
import cn.zenrilia.calendar.google.common.adapter.base.TitledFragmentPagerAdapter;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.module.pgc.component.widget.PgcTabNavigator;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class TodayCollectActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    public static void start(Context context) {
        Intent intent = new Intent(context, TodayCollectActivity.class);
        context.startActivity(intent);
    }


    @BindView(R.id.mMagicTab)
    MagicIndicator mMagicTab;


    @BindView(R.id.mViewPager)
    ViewPager mViewPager;


    /**
     * Created in setupTabs, and setTabCounts dereferences it, so counts can only be set after
     * onCreate has built the tabs.
     */
    private PgcTabNavigator tabNavigator;


    private void setupTabs() {
        setTitleText(R.string.today_collect);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_FF), true);

        // This order must match the today_collect_tabs array and the indices 0, 1 and 2 used by
        // setTabCounts and reportTabView.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(TodayMediaListFragment.newInstance("category_collect","",""));
        fragmentList.add(TodayColumnListFragment.newInstance());
        fragmentList.add(TodayAlbumListFragment.newInstance());

        String[] tabNames = getResources().getStringArray(R.array.today_collect_tabs);
        TitledFragmentPagerAdapter titledFragmentPagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, Arrays.asList(tabNames));
        // With three pages, a limit of 3 keeps every page's fragment retained while it is off
        // screen instead of destroyed.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setAdapter(titledFragmentPagerAdapter);


        tabNavigator = new PgcTabNavigator(this);
        tabNavigator.setTitles(Arrays.asList(tabNames));
        tabNavigator.setupAdapter();
        tabNavigator.setTabClickListener(index -> {
            selectPage(index);
        });
        tabNavigator.setAdjustMode(true);
        mMagicTab.setNavigator(tabNavigator);

        // Couples the indicator to the pager's scrolling and selection so swipes move the tab
        // highlight; clicks flow the other way through the listener above.
        ViewPagerHelper.bind(mMagicTab, mViewPager);
    }

    private void selectPage(int index) {
        mViewPager.setCurrentItem(index);
    }


    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * A negative argument leaves that tab's title unchanged, so each fragment can update only its
     * own tab. For example, setTabCounts(-1, 5, -1) rewrites only tab 1, using today_tab_column
     * formatted with 5.
     */
    public void setTabCounts(int mediaCount, int columnCount, int albumCount) {
        if (mediaCount > -1) {
            tabNavigator.setTitle(getString(R.string.today_tab_video,
                    mediaCount), 0);
        }
        if (columnCount > -1) {
            tabNavigator.setTitle(getString(R.string.today_tab_column,
                    columnCount), 1);

        }
        if (albumCount > -1) {
            tabNavigator.setTitle(getString(R.string.today_tab_album,
                    albumCount), 2);
        }
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_collect);
        // Must follow setContentView, because binding looks views up in the inflated layout and
        // setupTabs uses them next.
        ButterKnife.bind(this);
        setupTabs();
    }

    /**
     * Reached through the pager listener's onPageSelected, so it runs for both swipes and tab
     * clicks.
     */
    @OnPageChange(R.id.mViewPager)
    public void onPageChange(int position) {
        reportTabView(position);
    }

    /**
     * Regenerated in each onResume and sent with the matching onPause end event, pairing the start
     * and end of one visible session.
     */
    private String pageId;

    private void reportTabView(int position) {
        JsonObject extObject = new JsonObject();
        // Any position other than 0 or 1 is reported as the album tab.
        if (position == 0){
            extObject.addProperty("tab_name","video_fav");
        }else if(position == 1) {
            extObject.addProperty("tab_name","column_fav");
        }else {
            extObject.addProperty("tab_name","album_fav");
        }

        AdEventLogger.logEventDetailed("page_view",
                -4L,
                64,
                0,
                "",
                extObject.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdEventLogger.logPageViewEnd(-3L,68,pageId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the current tab on every return to the foreground, since onPageSelected does not
        // fire when the activity merely resumes.
        reportTabView(mViewPager.getCurrentItem());
        pageId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-3L,68,pageId);
    }
}
