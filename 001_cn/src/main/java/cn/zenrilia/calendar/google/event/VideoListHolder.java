/*
 * Event payload wrapping a list of TodayVideoBean items, stored as passed.
 */
package cn.zenrilia.calendar.google.event;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;

import java.util.List;

public class VideoListHolder {
    public VideoListHolder(List<TodayVideoBean> videos) {
        this.videos = videos;
    }

    public List<TodayVideoBean> videos;
}
