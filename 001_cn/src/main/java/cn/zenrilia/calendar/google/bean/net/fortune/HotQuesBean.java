/*
 * Adapts a hot question title to BannerData so a banner can show it as text.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.baselib.banner.data.BannerData;

/**
 * 占卜问道 -> 热门问题bean类
 */
public class HotQuesBean implements BannerData {
    public String title;

    public HotQuesBean(String title) {
        this.title = title;
    }

    /**
     * Always returns an empty string, so the item carries no image address.
     */
    public Object getBannerUrl() {
        return "";
    }

    @Override
    public String getBannerTitle() {
        return title;
    }
}
