/*
 * Serializable description of one tool section: its key, which decides how the list adapter
 * renders it, its title, its per-row count and its SearchEntry items. addDefaultItems appends six
 * built-in entries, each with a localized title, a local drawable and a string id that
 * ToolHelper.getIconResId maps to that same drawable.
 */
package cn.zenrilia.calendar.google.tools.find;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolGroup implements Serializable {
    public String key = "";   		// 给具体group下item分类用的key
    public String title = "";       // 标题
    public int spanCount = 0;  		// 为一行展示几个
    public ArrayList<SearchEntry> items = new ArrayList<SearchEntry>();

    /**
     * Appends rather than replaces, so calling it twice gives twelve entries.
     */
    public void addDefaultItems() {
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_xingzuo), R.drawable.et_shopping_default, "ETConstellation"));
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_yiji), R.drawable.et_applock_default, "ETHuangLi"));
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_jisuanriqi), R.drawable.et_goldcoin_default, "ETGetDays"));
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_rili), R.drawable.et_watermark_default, "ETZeRi"));
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_meliankaiyun), R.drawable.et_almanac_random_meli, "ETMeli"));
        items.add(new SearchEntry(ApplicationManager.getInstance().getString(R.string.appwall_naniangjinri), R.drawable.et_memo_default, "ETNaNianJinRi"));
    }
}
