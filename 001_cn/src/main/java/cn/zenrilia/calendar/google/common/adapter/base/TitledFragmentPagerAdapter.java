/*
 * Shows a fixed set of fragments as pager pages, each labelled by the string at the same index in
 * the titles list.
 */
package cn.zenrilia.calendar.google.common.adapter.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    public TitledFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference, not copied; titles needs at least as many entries as
        // fragments, because getPageTitle indexes it with every page position.
        this.fragments = fragments;
        this.titles = titles;
    }

    private List<? extends Fragment> fragments;
    private List<String> titles;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only delegates to the superclass.
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
