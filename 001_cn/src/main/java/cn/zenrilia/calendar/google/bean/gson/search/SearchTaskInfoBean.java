/*
 * Search task payload: a hot keyword list, starting empty, and today's search count.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskInfoBean {
    public List<String> hot_keywords = new ArrayList<>();

    public int today_search_num;



}
