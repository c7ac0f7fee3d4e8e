/*
 * Holds one shared article share-info object, created lazily on the first getInstance call.
 * getShareInfo returns whatever setShareInfo last stored, or null before any call to it.
 */
package cn.zenrilia.calendar.google.tools.upload;

import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;

public class ShareInfoManager {

    private static ShareInfoManager instance;

    private ArticleShareResultBean.ArticleShareInfo shareInfo;

    public static ShareInfoManager getInstance() {
        if (null == instance) {
            synchronized (ShareInfoManager.class) {
                if (null == instance) {
                    instance = new ShareInfoManager();
                }
            }
        }
        return instance;
    }

    public ArticleShareResultBean.ArticleShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ArticleShareResultBean.ArticleShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
