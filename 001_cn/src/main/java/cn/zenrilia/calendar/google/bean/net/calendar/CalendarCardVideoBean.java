/*
 * Holds one public list of VideoBean entries named small_videos.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.List;

public class CalendarCardVideoBean
{
    public List<VideoBean> small_videos;
}
