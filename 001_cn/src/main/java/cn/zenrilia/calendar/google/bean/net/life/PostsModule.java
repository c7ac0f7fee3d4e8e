/*
 * One named module of recommended articles; showModuleName is true only when show_module_name is
 * 1.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import java.util.List;

public class PostsModule {

    public int id;//模块ID

    public String module_name;//模块名字

    public int show_module_name;//是否显示模块名称

    public List<PostsRecommend> list;//模块文章列表

    public boolean showModuleName() {
        return show_module_name == 1;
    }
}
