package cn.zenrilia.calendar.google.bean.gson.know;

import com.google.gson.JsonElement;

/**
 * @desc: 文章描述
 *
 */
public class ArticleBean {

    public long id;
    public long cat_id; // 当前栏目ID
    public PagingBean arts = new PagingBean(); // VIP 专栏文章列表
    public int section_type;  // 1基础学习S 2进阶学习A 3精华学习B 4资格考试P 5学士学位甲乙丙丁 6-硕士学位博一 7-硕士学位博二
    public int level_type;  // 1基础学习S 2进阶学习A 3精华学习B 4资格考试P 5学士学位甲乙丙丁 6-硕士学位博一 7-硕士学位博二
    public ArticleContentBean content;
    /**
     * Kept as a raw JSON tree, so any shape parses without a matching class.
     */
    public JsonElement content_model;
    public int can_try;
    public String sharelink = "";
    public int can_comment;
    public ArticleAuthorBean author;
    public int reader_num;
    public ArticleTradeBean trade;
    public long release_time;
    /**
     * Defaults to -1, so an absent topic can be told apart from an ID of 0.
     */
    public long topic_id = -1;
    public int is_recommend = 0; // 1 是推荐
    public int search_head_type = 0; // 1 VIP专属 2 知识库资讯
}
