/*
 * Hot-word payload; keywords starts empty, and Gson conversion comes from BaseGsonBean.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import java.util.ArrayList;

public class SearchHotWordBean extends BaseGsonBean {
    public ArrayList<String> keywords = new ArrayList<>();
}
