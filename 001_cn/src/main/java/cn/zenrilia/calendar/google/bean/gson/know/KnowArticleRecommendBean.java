package cn.zenrilia.calendar.google.bean.gson.know;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 知识库文章推荐
 */

public class KnowArticleRecommendBean {

    /**
     * No defaults here, so every section is null when the response omits it.
     */
    public KnowTodayHotBean today_hot; // 今日推荐
    public List<CategoryBean> categories; // 栏目数据列表
    public ArrayList<ArticleModuleBean> modules; // 文章 Module 数据描述
    public ArrayList<KnowInfoBarBean> scroll_info_bars; // 资讯模块数据集合
    public ArticleModuleBean sections; // VIP 掌上课堂数据
}
