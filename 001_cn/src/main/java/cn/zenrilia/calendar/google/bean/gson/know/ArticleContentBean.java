package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 文章基本描述
 */

public class ArticleContentBean {

    /**
     * Durations and counts stay 0 when the response omits them.
     */
    public int media_try_time; // 试听时长
    public int media_time; // 音频总时长
    public int total; // 音频总页数
    public String cover;
    public String title;
    public String subtitle;
    public String media_url; // 音频地址
    public String detail_url; // 详情地址
    public String detail_banner_url; // 文章作者评论以下显示的信息
}
