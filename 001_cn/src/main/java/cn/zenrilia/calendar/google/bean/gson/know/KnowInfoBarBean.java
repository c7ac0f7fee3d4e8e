/*
 * One entry of the info bar: ids, text, raw JSON content and a level.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import com.google.gson.JsonElement;

/**
 * @desc：知识库资讯模块数据描述
 */
public class KnowInfoBarBean {

    public long id;
    public long article_id;
    public String content;
    /**
     * Kept as an unparsed JsonElement, so callers decide how to read it.
     */
    public JsonElement content_model; // 内容描述
    public int level_type; // 1-权威发布
}
