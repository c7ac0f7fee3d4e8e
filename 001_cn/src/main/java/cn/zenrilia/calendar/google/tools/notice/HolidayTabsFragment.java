/*
 * Builds a tabbed pager whose view is inflated once in onCreate and handed back by every
 * onCreateView call. The start page comes from the host activity's "curPos" intent extra unless a
 * non-blank "extra_tab_index" argument overrides it. The nested adapter creates the child
 * fragments lazily and keeps them in fields. The page-change listener uses those fields to set the
 * first page's visible flag and passes each selection on to an optional PageSelectListener. Page
 * start and end are reported to Umeng analytics on resume and pause.
 */
package cn.zenrilia.calendar.google.tools.notice;

import cn.zenrilia.calendar.google.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

import com.umeng.analytics.MobclickAgent;

import app.support.StringUtils;

public class HolidayTabsFragment extends BaseFragment2 {
    /**
     * Index of the selected page. It is set before the adapter exists and updated on each
     * selection, and getItem reads it to tell the first page whether it starts selected.
     */
    private int currentTab = 0;
    private String[] tabTitles;

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private View rootView;

    private NoticeFragment firstTab;
    private NoticeListFragment secondTab;
    private HolidayTabFragment thirdTab;

    private PageSelectListener pageListener;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps currentTab in step with the pager so later reads see the page the user is on.
            currentTab = index;

            if (pageListener != null) {
                pageListener.onPageSelected(index);
            }
            // firstTab stays null until the adapter builds page 0; it is marked visible only while
            // index 0 is selected.
            if (firstTab != null) {
                firstTab.setUserVisible(index == 0);
            }
        }
    };

    /**
     * The tab key is read in setupViews: "solar" selects page 1, "soholiday" page 2, and any other
     * non-blank value page 0. A null or blank value leaves the intent's position in place.
     */
    public static HolidayTabsFragment newInstance(String tabIndex) {
        HolidayTabsFragment tf = new HolidayTabsFragment();
        Bundle bun = new Bundle();
        bun.putString("extra_tab_index", tabIndex);
        tf.setArguments(bun);
        return tf;
    }

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setupViews() {
        // Inflated without a parent so the view exists before onCreateView runs; onCreateView
        // returns this same instance.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_pagers, null);
        tabTitles = getActivity().getResources().getStringArray(R.array.holiday_tab_array);

        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        tabIndicator.setIndicatorWidthSelfAdaption(true);
        tabIndicator.setTextColors(getResources().getColor(R.color.blue_2894FF),
                getResources().getColor(R.color.black27));
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.white));

        // Default start page, 0 when the extra is absent. For example, with curPos 2 and the
        // argument "solar", the pager opens on page 1.
        currentTab = getActivity().getIntent().getIntExtra("curPos", 0);

        Bundle bun = getArguments();
        if (bun != null) {
            String tab = bun.getString("extra_tab_index");
            if (!StringUtils.isBlank(tab)) {
                if (StringUtils.equalsContent(tab, "solar")) {
                    currentTab = 1;
                } else if (StringUtils.equalsContent(tab, "soholiday")) {
                    currentTab = 2;
                } else {
                    currentTab = 0;
                }
            }
        }

        // The child fragment manager makes the pages belong to this fragment. The adapter must be
        // set before setCurrentItem and before the indicator is bound to the pager.
        TabPagerAdapter tab = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tab);
        viewPager.setCurrentItem(currentTab);
        tabIndicator.setViewPager(viewPager);

        tabIndicator.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, once per instance, so getActivity must already be attached.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still sit in an earlier container. A view can have only one parent,
        // so it is detached first or adding it again would throw IllegalStateException.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so each visible period is closed.
        MobclickAgent.onPageEnd("main.recordView.holiday");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("main.recordView.holiday");
    }

    /**
     * 切卡适配器
     *
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 页签总数
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            int intSize = tabTitles.length;
            // The modulo keeps any position inside the titles array; with 3 titles, position 4
            // maps to title 1.
            position = position % intSize;
            return tabTitles[position].toUpperCase();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment the FragmentManager already holds, for
            // example after state restore, without calling getItem. Caching it here makes the
            // fields point at the fragment actually shown.
            Object mFragment = super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    if (firstTab == null) {
                        firstTab = (NoticeFragment) mFragment;
                    }
                    break;
                case 1:
                    if (secondTab == null) {
                        secondTab = (NoticeListFragment) mFragment;
                    }
                    break;
                case 2:
                    if (thirdTab == null) {
                        thirdTab = (HolidayTabFragment) mFragment;
                    }
                    break;
                default:
                    // Positions past 2 have no page, so null is returned instead of the created
                    // object.
                    return null;
            }
            return mFragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (firstTab == null) {
                        // The first page learns whether it opens as the selected page; -7 is
                        // passed through unchanged.
                        firstTab = NoticeFragment.newInstance(currentTab == position, -7);
                    }
                    return firstTab;
                case 1:
                    if (secondTab == null) {
                        secondTab = NoticeListFragment.newInstance();
                    }
                    return secondTab;
                case 2:
                    if (thirdTab == null) {
                        thirdTab = HolidayTabFragment.newInstance();
                    }
                    return thirdTab;
            }
            return null;
        }
    }
}
