package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaStatsBean;

import java.util.List;

/**
 * One item of the short-video lists: a video post (action_type "post") or an ad slot. Videos
 * carry their cover, play and share links, counters and an optional diversion link; ad slots
 * carry the ad channel and id, and the loaded ad once there is one.
 */
public class VideoBean
{
    public int    post_id;
    public long   item_id;
    public String title;
    public String img_url;
    public String play_url;
    public String share_link;
    /**
     * "V" for a vertical video.
     */
    public String direction;
    public String action_type = "";
    public String source;
    public String gdt_sdk;
    public String ad_id;
    public Object content_model;
    public MediaStatsBean stats;
    public Diversion diversion;

    /**
     * The ad loaded for an ad slot. Not written when the list is cached.
     */
    public transient AdActionHandler mETKuaiMaAdData;
    public List<VideoHotCommentBean> mHotCommentList;

    /**
     * A video that leads elsewhere: its button text and the link the button opens.
     */
    public static class Diversion
    {
        public String title;
        public String jump_url;
    }

    public boolean isDiversionVideo()
    {
        return diversion != null;
    }
}
