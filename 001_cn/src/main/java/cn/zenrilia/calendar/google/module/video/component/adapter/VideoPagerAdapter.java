/*
 * Backs a ViewPager with a list of VideoPlayFragment that callers add to through addFragment.
 * getCount and getItem read straight from that list, so page order is the order the fragments were
 * added.
 */
package cn.zenrilia.calendar.google.module.video.component.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.zenrilia.calendar.google.module.video.ui.VideoPlayFragment;

import java.util.ArrayList;

/**
 * 视频播放界面的适配器.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    /**
     * getFragments returns this same list, so changes made through it also change getCount and
     * getItem.
     */
    private ArrayList<VideoPlayFragment> fragments = new ArrayList<>();

    /**
     * 构造.
     *
     * @param fm Fragment支持管理类
     */
    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public VideoPlayFragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 添加一个Fragment.
     *
     * @param fr 视频播放的Fragment实例
     */
    public void addFragment(VideoPlayFragment fr) {
        // Appending does not itself call notifyDataSetChanged.
        fragments.add(fr);
    }

    /**
     * @return 是否已经包含了Fragment
     */
    public boolean hasFragments() {
        return null != fragments && !fragments.isEmpty();
    }

    public ArrayList<VideoPlayFragment> getFragments() {
        return fragments;
    }
}
