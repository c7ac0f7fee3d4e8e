/*
 * Row model for the almanac lists: a title, an optional image URL, the ad bean to launch and a
 * fallback icon resource.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import cn.zenrilia.calendar.google.bean.AdDexBean;

public class AlmanacItem {
    public String title;
    public String imageUrl;
    // default icon drawable
    public int iconRes = 2131231597;
    public AdDexBean bean;

    public AlmanacItem(String title, String imgUrl, AdDexBean adBean, int iconRes) {
        this.title = title;
        this.imageUrl = imgUrl;
        this.bean = adBean;
        this.iconRes = iconRes;
    }
}
