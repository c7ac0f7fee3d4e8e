package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 模块描述
 */
public class ArticleModuleBean {
    public String name;
    public int layout;
    public long cat_id;
    public PagingBean arts;
    /**
     * Stays 1 when the key is absent, which counts as taking an exposure slot.
     */
    public int tongji_index = 1; // 曝光埋点 1 占位 2不占位
}
