/*
 * Shared page model: index, size, total pages, total count and an article list that starts empty.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import java.util.ArrayList;

/**
 * @desc: VIP 子专栏列表描述
 */
public class PagingBean {
    public int page_index;
    public int page_size;
    public int total_page;
    public int total;
    public ArrayList<ArticleBean> content = new ArrayList<>();
}
