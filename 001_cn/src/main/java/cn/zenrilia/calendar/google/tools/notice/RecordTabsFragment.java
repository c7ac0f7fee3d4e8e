/*
 * Hosts four tabs in a pager, each a NoticeListFragment2 created with its own integer argument.
 * The adapter keeps the tab fragments in four fields, which every other method uses to reach a
 * tab. On a page change, the listener updates currentPage, passes the index to an external
 * PageSelectListener, sets which tab is user-visible and hands that tab's ListView to the host
 * activity. When a tab reports a selection change, the tabs are hidden, paging and pull-to-refresh
 * are turned off and the host's select-mode texts are set; enterSelectionMode turns these back on
 * and ends the tab's select mode.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.BaseFragment2;
import cn.zenrilia.calendar.google.common.component.widget.ScrollForbidViewPager;
import cn.zenrilia.calendar.google.tools.record.RecordListView;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

import com.umeng.analytics.MobclickAgent;

public class RecordTabsFragment extends BaseFragment2 {

    private TabPageIndicator tabIndicator;
    private ScrollForbidViewPager viewPager;
    private PageSelectListener externalPageListener;
    private TabPagerAdapter pagerAdapter;
    private View rootView;
    private RecordListView recordCallback;
    private String[] tabTitles;
    /**
     * Index of the shown tab. If set through setCurrentPage before onCreate, it decides the page
     * initViews opens on and which tab gets true as its first creation argument.
     */
    private int currentPage = 0;

    /**
     * Cached tab fragments for positions 0 to 3; each stays null until the adapter creates or
     * restores it.
     */
    private NoticeListFragment2 firstTabFragment;
    private NoticeListFragment2 secondTabFragment;
    private NoticeListFragment2 thirdTabFragment;
    private NoticeListFragment2 fourthTabFragment;

    public static RecordTabsFragment newInstance(boolean isSelect) {
        RecordTabsFragment fragment = new RecordTabsFragment();
        Bundle args = new Bundle();
        // Stored in the arguments bundle under the key "isSelect".
        args.putBoolean("isSelect", isSelect);
        fragment.setArguments(args);
        return fragment;
    }

    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from the string array, but only positions 0 to 3 map to tabs in
            // getItem and instantiateItem.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles; for any position below its length, the
            // index is the position itself.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent class reuses a fragment already held by the child FragmentManager, for
            // example after the activity is recreated, and then skips getItem. Capturing the
            // result here keeps the cached fields pointing at the fragments actually shown.
            Object fragment = super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    // Filled only while still null, so a fragment already set by getItem is kept.
                    if (firstTabFragment == null) {
                        firstTabFragment = (NoticeListFragment2) fragment;
                    }
                    break;
                case 1:
                    if (secondTabFragment == null) {
                        secondTabFragment = (NoticeListFragment2) fragment;
                    }
                    break;
                case 2:
                    if (thirdTabFragment == null) {
                        thirdTabFragment = (NoticeListFragment2) fragment;
                    }
                    break;
                case 3:
                    if (fourthTabFragment == null) {
                        fourthTabFragment = (NoticeListFragment2) fragment;
                    }
                    break;
                // Positions past 3 return null and are not cached.
                default:
                    return null;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its tab once and then returns the cached instance. The first
            // argument is true only for the tab that matches currentPage when the tab is created.
            switch (position) {
                case 0:
                    if (firstTabFragment == null) {
                        firstTabFragment = NoticeListFragment2.newInstance(
                                currentPage == position, -8, tabFragmentListener);
                    }
                    return firstTabFragment;

                case 1:
                    if (secondTabFragment == null) {
                        secondTabFragment = NoticeListFragment2.newInstance(
                                currentPage == position, -4, tabFragmentListener);
                    }
                    return secondTabFragment;

                case 2:
                    if (thirdTabFragment == null) {
                        thirdTabFragment = NoticeListFragment2.newInstance(
                                currentPage == position, -5, tabFragmentListener);
                    }
                    return thirdTabFragment;

                case 3:
                    if (fourthTabFragment == null) {
                        fourthTabFragment = NoticeListFragment2.newInstance(
                                currentPage == position, -6, tabFragmentListener);
                    }
                    return fourthTabFragment;

                default:
                    return null;
            }
        }
    }

    /**
     * Gives the host activity the ListView of the tab at currentPage. It does nothing until both
     * that tab and recordCallback exist, which is why onListAttached calls it again once a tab's
     * list is ready.
     */
    private void updateRecordSelection() {
        switch (currentPage) {
            case 0:
                if (firstTabFragment != null && recordCallback != null) {
                    recordCallback.setListView(firstTabFragment.getListView());
                }
                break;
            case 1:
                if (secondTabFragment != null && recordCallback != null) {
                    recordCallback.setListView(secondTabFragment.getListView());
                }
                break;
            case 2:
                if (thirdTabFragment != null && recordCallback != null) {
                    recordCallback.setListView(thirdTabFragment.getListView());
                }
                break;
            case 3:
                if (fourthTabFragment != null && recordCallback != null) {
                    recordCallback.setListView(fourthTabFragment.getListView());
                }
                break;
        }
    }

    public void refreshCurrentPage() {
        // getItem returns the cached tab, or creates it if it does not exist yet.
        NoticeListFragment2 fragment = (NoticeListFragment2) pagerAdapter.getItem(currentPage);
        if (fragment != null) {
            fragment.showDeleteConfirm();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * True only when the current tab reports that it is in select mode.
     */
    public boolean isCurrentPageEditable() {
        NoticeListFragment2 fragment = (NoticeListFragment2) pagerAdapter.getItem(currentPage);
        return fragment != null && fragment.isSelectMode();
    }

    public void initViews() {
        // Called from onCreate, so the view tree already exists when onCreateView returns
        // rootView.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_record_tabs2, null);
        tabTitles = getActivity().getResources().getStringArray(R.array.tab_array_name1);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.fragment_record_tabs_tabIndicator2);
        viewPager = (ScrollForbidViewPager) rootView.findViewById(R.id.fragment_record_tabs_viewPager2);

        tabIndicator.setIndicatorWidthSelfAdaption(true);
        tabIndicator.setTabColors(getResources().getColor(R.color.orangeColor3),
                getResources().getColor(R.color.tabIndicatorUnselectedColor));
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.whiteColor3));

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on currentPage as set before this call, which is 0 by default.
        viewPager.setCurrentItem(currentPage);

        // The indicator is bound to the pager and given pageChangeListener, so page changes reach
        // this fragment through the indicator.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Reverses onSelectionChanged: pull-to-refresh, the tab strip and paging come back, and then
     * exitSelectMode is called on the current tab.
     */
    public void enterSelectionMode() {
        if (recordCallback != null) {
            recordCallback.getRefreshLayout().setIsCanPullToRefresh(true);
        }
        tabIndicator.setVisibility(View.VISIBLE);
        viewPager.setScanScroll(true);

        NoticeListFragment2 fragment = (NoticeListFragment2) pagerAdapter.getItem(currentPage);
        if (fragment != null) {
            fragment.exitSelectMode();
        }
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void toggleSelectAll() {
        // Casts the host to UGCDataListActivity and reads four of its views; each view is updated
        // only if it is non-null.
        UGCDataListActivity listActivity = (UGCDataListActivity) getActivity();
        TextView actionText = null;
        TextView headerText = null;
        CheckBox selectAllCheckBox = null;
        TextView selectText = null;
        if (listActivity != null) {
            actionText = listActivity.getActionText();
            headerText = listActivity.getHeaderText();
            selectAllCheckBox = listActivity.getSelectAllCheckBox();
            selectText = listActivity.getSelectText();
        }

        NoticeListFragment2 fragment = (NoticeListFragment2) pagerAdapter.getItem(currentPage);
        if (fragment != null) {
            int total = fragment.getNoticeCount();
            // With 5 notices and 5 selected, the selection is cleared and the controls go back to
            // select-all. With 3 selected, resetSelectedItems runs and the header shows 5. An
            // empty list with nothing selected takes the clearing branch.
            if (fragment.getSelectedItems().size() == total) {
                fragment.clearSelectedItems();
                if (actionText != null) actionText.setText(R.string.actionSelectAll);
                if (selectText != null) selectText.setTextColor(getResources().getColor(R.color.tipsColor));
                if (headerText != null) headerText.setText(R.string.selectMode);
                if (selectAllCheckBox != null) selectAllCheckBox.setChecked(false);
            } else {
                fragment.resetSelectedItems();
                if (actionText != null) actionText.setText(R.string.actionDeselectAll);
                if (selectText != null) selectText.setTextColor(getResources().getColor(R.color.selectActiveColor));
                if (headerText != null) headerText.setText(getActivity().getString(R.string.selectModeNum, total));
                if (selectAllCheckBox != null) selectAllCheckBox.setChecked(true);
            }
        }
    }

    public void setPageChangeListener(PageSelectListener listener) {
        this.externalPageListener = listener;
    }

    /**
     * Shared by all four tabs; each callback acts on the tab at currentPage, not on the tab that
     * raised it.
     */
    private NoticeListFragment2.NoticeListener tabFragmentListener = new NoticeListFragment2.NoticeListener() {
        @Override
        public void onListAttached(ListView listView) {
            updateRecordSelection();
        }

        @Override
        public void onSelectionChanged() {
            // The tab strip is hidden and swiping is turned off, so the pager stays on the current
            // tab while items are selected.
            tabIndicator.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
            if (recordCallback != null) {
                recordCallback.getRefreshLayout().setIsCanPullToRefresh(false);
            }

            UGCDataListActivity listActivity = (UGCDataListActivity) getActivity();
            if (listActivity != null) {
                listActivity.showNormalLayout();
                TextView headerText = listActivity.getHeaderText();
                if (headerText != null) {
                    // The header is set to a count of 1 on every selection change.
                    headerText.setText(getResources().getString(R.string.selectModeNum, 1));
                }

                TextView selectText = listActivity.getSelectText();
                if (selectText != null) {
                    selectText.setTextColor(getResources().getColor(R.color.selectActiveColor));
                }

                NoticeListFragment2 fragment = (NoticeListFragment2) pagerAdapter.getItem(currentPage);
                // If the selection already covers the whole list, as it does in a one-item list,
                // the controls switch to their deselect-all state.
                if (fragment != null && fragment.getSelectedItems().size() == fragment.getNoticeCount()) {
                    TextView actionText = listActivity.getActionText();
                    if (actionText != null) {
                        actionText.setText(R.string.actionDeselectAll);
                    }
                    CheckBox selectAllCheckBox = listActivity.getSelectAllCheckBox();
                    if (selectAllCheckBox != null) {
                        selectAllCheckBox.setChecked(true);
                    }
                }
            }
        }

        @Override
        public void onRefreshRequested() {
            enterSelectionMode();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // Set first, because updateRecordSelection below reads currentPage.
            currentPage = position;
            if (externalPageListener != null) {
                externalPageListener.onPageSelected(position);
            }

            // Only the selected tab is marked visible; tabs not yet created are skipped.
            if (firstTabFragment != null) firstTabFragment.setUserVisible(position == 0);
            if (secondTabFragment != null) secondTabFragment.setUserVisible(position == 1);
            if (thirdTabFragment != null) thirdTabFragment.setUserVisible(position == 2);
            if (fourthTabFragment != null) fourthTabFragment.setUserVisible(position == 3);

            updateRecordSelection();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the host is not a RecordListView, the cast fails and recordCallback stays null;
            // every use of it checks for null.
            recordCallback = (RecordListView) getActivity();
        } catch (Exception ignored) {}
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once in onCreate and removed from any old parent before it is returned
        // again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every created tab is marked hidden while paused; onResume restores visibility only for
        // the tab at currentPage.
        if (firstTabFragment != null) firstTabFragment.setUserVisible(false);
        if (secondTabFragment != null) secondTabFragment.setUserVisible(false);
        if (thirdTabFragment != null) thirdTabFragment.setUserVisible(false);
        if (fourthTabFragment != null) fourthTabFragment.setUserVisible(false);
        // Ends the MobclickAgent page timing that onResume starts under the same page name.
        MobclickAgent.onPageEnd("main.recordView.festival");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstTabFragment != null) firstTabFragment.setUserVisible(currentPage == 0);
        if (secondTabFragment != null) secondTabFragment.setUserVisible(currentPage == 1);
        if (thirdTabFragment != null) thirdTabFragment.setUserVisible(currentPage == 2);
        if (fourthTabFragment != null) fourthTabFragment.setUserVisible(currentPage == 3);
        MobclickAgent.onPageStart("main.recordView.festival");
    }
}
