/*
 * Pages fragments from a list in the order they were added, with FragmentStatePagerAdapter saving
 * and restoring their state. Calling clearFragments, then addFragment, then notifyDataSetChanged
 * replaces every page.
 */
package cn.zenrilia.calendar.google.common.adapter.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FragmentStateListAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();


    public FragmentStateListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void clearFragments() {
        if (fragments != null && !fragments.isEmpty()) {
            fragments.clear();
        }
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
