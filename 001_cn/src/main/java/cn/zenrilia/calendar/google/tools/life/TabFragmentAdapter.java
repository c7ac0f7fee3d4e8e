/*
 * Feeds a ViewPager one prebuilt fragment per tab, taking titles and item ids from a parallel
 * CircleInfo list. Call setTabs before setFragments, because only setFragments triggers a refresh
 * and getItemId reads tabs without a bounds check.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.tools.life.content.CircleInfo;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<CircleInfo> tabs = new ArrayList<>();
    private CalendarListFragment.OnCalendarActionListener listener;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so replaced fragments actually appear.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null||position<=-1||position>=tabs.size()) {
            return "";
        }
        return tabs.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment found by its tag instead of calling
        // getItem, so the listener is set again on every instantiation.
        Object obj = super.instantiateItem(container, position);
        if(obj instanceof LifeFragment){
            LifeFragment lifeFragment = (LifeFragment) obj;
            lifeFragment.setCallback(listener);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The superclass builds each fragment's tag from this id, so two tabs with equal ids would
        // resolve to the same fragment.
        return tabs.get(position).id;
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments==null ||position<=-1||position>=fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // The fragments are copied into the adapter's own list, so later changes to the argument
        // do not reach the pager.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void setListener(CalendarListFragment.OnCalendarActionListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<CircleInfo> tabs) {
        this.tabs.clear();
        this.tabs.addAll(tabs);
    }
}
