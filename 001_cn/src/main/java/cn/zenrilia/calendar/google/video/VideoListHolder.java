/*
 * Holds a caller's VideoBean list by reference, without copying it.
 */
package cn.zenrilia.calendar.google.video;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.List;

public class VideoListHolder {
    public List<VideoBean> videos;

    public VideoListHolder(List<VideoBean> videos) {
        this.videos = videos;
    }
}
