/*
 * Pages through fragments the host adds in order; each position maps directly to a list index.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class FestivalPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    public FestivalPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Appends to the end; once the pager is attached, call notifyDataSetChanged so it sees the new
     * count.
     */
    public void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
