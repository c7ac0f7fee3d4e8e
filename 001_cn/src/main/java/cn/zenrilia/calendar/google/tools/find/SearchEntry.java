package cn.zenrilia.calendar.google.tools.find;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;

import java.io.Serializable;

public class SearchEntry implements Serializable {
    public AdDexBean bean;
    public int iconResId = R.drawable.tool_icon_search_default;
    public boolean selected = false;

    /**
     * Wraps the title and url in a new bean whose source is "inner", so callers never supply a
     * bean. An inner bean opens the page that its npath names, so the url goes there too.
     */
    public SearchEntry(String title, int iconResId, String url) {
        bean = new AdDexBean();
        bean.actionUrl = url;
        bean.npath = url;
        bean.title = title;
        bean.returnType = "inner";
        this.iconResId = iconResId;
    }

    /**
     * Keeps the passed bean as is; -1 replaces the default drawable id in iconResId.
     */
    public SearchEntry(String title, String url, AdDexBean adDex, int iconIndex) {
        bean = adDex;
        this.iconResId = -1;
    }
}
