/*
 * Display settings for an article: colors, media links and three integer show flags that the show
 * methods turn into booleans.
 */
package cn.zenrilia.calendar.google.bean.net.life;

public class PostsArticle {

    public String bg_color;

    public int bg_mode;

    public int show_author;   // 作者是否显示

    public int show_cover;  // 封面是否显示

    public int show_title;   // 标题是否显示

    public String music_url;  // 音乐地址

    public String time_pic_url;   // 时光轴图片

    /**
     * Only 1 means show; 0 and every other value hide the author. The two methods below follow the
     * same rule.
     */
    public boolean showAuthor() {
        return show_author == 1;
    }

    public boolean showCover() {
        return show_cover == 1;
    }

    public boolean showTitle() {
        return show_title == 1;
    }
}
