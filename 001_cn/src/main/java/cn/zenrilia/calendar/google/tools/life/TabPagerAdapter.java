/*
 * Pages a caller-supplied list of fragments in a ViewPager, with tab titles taken from CircleInfo
 * names. Each setFragments moves every item id forward by a time-based stamp, and getItemPosition
 * reports every page as gone. Together these make FragmentPagerAdapter build fresh fragments
 * instead of reattaching the ones stored under old ids. instantiateItem casts each page to
 * LifeListFragment and hands it the listener, so every fragment passed in must be of that type.
 * setDataSource should be called before pages are created.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrilia.calendar.google.CalendarListFragment.OnCalendarActionListener;
import cn.zenrilia.calendar.google.tools.life.content.CircleInfo;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private List<CircleInfo> titles;
    private OnCalendarActionListener dataSource;

    /**
     * Added to every item id so that ids from one setFragments never repeat those of an earlier
     * call.
     */
    private long updateStamp;
    // The page count of the last setFragments. getCount() cannot stand in for it, because the
    // caller refills the same list before passing it again.
    private int stampedCount;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // On notifyDataSetChanged, the pager drops and re-creates every page instead of keeping
        // any of them.
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter's default id is the position, so the ids become stamp + position.
        // With a stamp of 1000 and three pages, the ids are 1000, 1001 and 1002.
        return super.getItemId(position) + updateStamp;
    }

    @Nullable
    @Override
    public Fragment getItem(int i) {
        // Out-of-range indexes or a missing list return null instead of throwing.
        if (fragments != null && i > -1 && i < fragments.size()) {
            return fragments.get(i);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String text = "";

        // A missing title list, or one shorter than the page list, gives an empty title.
        if (titles != null && position > -1 && position < titles.size()) {
            text = titles.get(position).name;
        }

        return text;
    }

    /**
     * 设置页卡的内容
     *
     * @param fragments 页卡的集合
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        // The new stamp is the current time, or just past the previous id range if that is larger.
        // For example, a stamp of 5000 with 3 pages used ids 5000 to 5002; a call at time 5001
        // gives max(5001, 5003) = 5003, so there is no overlap even if the clock stalls or goes
        // back.
        updateStamp = Math.max(System.currentTimeMillis(), updateStamp + stampedCount);
        stampedCount = fragments != null ? fragments.size() : 0;
        this.fragments = fragments;
        // Triggers getItemPosition, which makes the pager rebuild every page with the new ids.
        notifyDataSetChanged();
    }

    /**
     * 设置传给页卡的监听器
     *
     * @param dataSource 页卡的监听器
     */
    public void setDataSource(OnCalendarActionListener dataSource) {
        // Applied only in instantiateItem, so a change reaches only pages created after it.
        this.dataSource = dataSource;
    }

    /**
     * 设置页卡的标题
     *
     * @param titles 页卡的标题
     */
    public void setTitles(List<CircleInfo> titles) {
        // Does not notify the pager, so tabs already shown keep their old text until the next
        // data-set change.
        this.titles = titles;
    }

    /**
     * 创建页卡并设置监听器
     *
     * @param container View容器
     * @param position  位置
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Returns the fragment already attached under this position's item id, or else adds the
        // one from getItem. The cast throws ClassCastException for anything other than
        // LifeListFragment.
        LifeListFragment fragment = (LifeListFragment) super.instantiateItem(container, position);

        if (fragment != null) {
            // Also runs for reattached fragments, so each of them gets the current listener.
            fragment.setScrollListener(dataSource);
        }

        return fragment;
    }
}
