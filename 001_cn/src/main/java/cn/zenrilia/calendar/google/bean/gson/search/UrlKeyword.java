/*
 * Holds a single url string, with Gson conversion from BaseGsonBean.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

public class UrlKeyword extends BaseGsonBean {
    public String url;


}
