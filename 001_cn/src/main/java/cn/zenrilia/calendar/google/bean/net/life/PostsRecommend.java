/*
 * One recommended article with its view count, title, cover, link, type, author and ID. isVideo
 * compares type with the TODAY_VIDEO constant.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;

public class PostsRecommend {

    public static final String TODAY_VIDEO = "today_video";

    public long view;//浏览人数

    public String title;//推荐文章标题

    public String img;//推荐文章封面

    public String action_url;//文章链接

    public String type;//文章类型：today_video今视频

    public TodayUser user;//用户

    public long id;//文章Id

    /**
     * 是否是视频
     *
     * @return 是否是视频
     */
    public boolean isVideo() {
        // Compares content through StringUtils.equalsContent rather than by reference, so a type
        // of "today_video" gives true.
        return StringUtils.equalsContent(type, TODAY_VIDEO);
    }
}
