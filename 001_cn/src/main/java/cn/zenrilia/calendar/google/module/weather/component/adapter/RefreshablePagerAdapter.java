/*
 * Pager adapter that reports every item as POSITION_NONE, so on each data-set change the pager
 * treats all pages as gone and recreates them.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import androidx.fragment.app.FragmentManager;

import cn.zenrilia.calendar.google.common.adapter.base.FragmentStateListAdapter;

/**
 * @Description: 刷新适配
 */

public class RefreshablePagerAdapter extends FragmentStateListAdapter {

    public RefreshablePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object obj) {
        return POSITION_NONE;
    }

}
