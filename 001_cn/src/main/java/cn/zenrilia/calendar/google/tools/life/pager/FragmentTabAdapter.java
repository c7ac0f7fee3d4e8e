/*
 * Feeds a ViewPager a list of fragments and titles that can be replaced. setFragments stamps the
 * current time, swaps the list and notifies. getItemPosition always answers POSITION_NONE, so the
 * pager drops every existing page, and getItemId adds the stamp so the new fragments get ids that
 * differ from the old ones. Each page that is created is cast to AdPageView and, once setBinder
 * has supplied a binder, bound with its position.
 */
package cn.zenrilia.calendar.google.tools.life.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrilia.calendar.google.common.view.hvp.AdPageView;
import cn.zenrilia.calendar.google.common.view.hvp.PageBinder;
import cn.zenrilia.calendar.google.common.view.hvp.PageBinderOwner;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter implements PageBinderOwner {
    private long lastUpdateTime;

    private PageBinder binder;
    private String[] titles;
    private ArrayList<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setBinder(PageBinder binder) {
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or short titles array gives an empty title instead of throwing.
        return titles != null && position > -1 && position < titles.length ? titles[position] : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every fragment in the list must be an AdPageView, or this cast throws
        // ClassCastException.
        AdPageView view = (AdPageView) super.instantiateItem(container, position);
        if (binder != null && view != null) view.bind(binder, position);
        return view;
    }

    // the update time makes the ids change whenever the fragment list is replaced
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter finds existing fragments by a tag built from this id; e.g. position
        // 2 after an update at time T gets id T + 2, and a later update at T' gives T' + 2, so the
        // lookup misses and getItem supplies the new fragment.
        return super.getItemId(position) + lastUpdateTime;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions out of range, or no list at all, give null.
        return fragments != null && position > -1 && position < fragments.size() ? fragments.get(position) : null;
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        // The stamp is set before notifyDataSetChanged so that the pages created again already get
        // the new ids.
        this.lastUpdateTime = System.currentTimeMillis();
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
        // Setting titles alone does not notify the pager; set them before setFragments so that its
        // notification covers them.
        this.titles = titles;
    }
}
