/*
 * Display callbacks for one recycled post, covering its text, images, author and user card, tag
 * label, popup tip, share data, and loading, empty and error states. Each method receives
 * ready-made strings, flags or resource ids, so the view does no data lookup. The interface
 * imposes no order on the calls.
 */
package cn.zenrilia.calendar.google.ugc.recovery.view;

import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * 回收站来顾
 */
public interface RecoveryUgcManageView extends BaseView {

    void showUserCard(AdItemList userItem, boolean isShow);

    void showSource(String similarCount);

    void showCount(int count);

    void showTitle(String title);

    void showLink(String link);

    void showImageWithFlag(String imageUrl, boolean showVideoFlag);

    void showDescription(String description);

    void showAuthorName(String userName);

    void showCoverImage(String coverImageUrl);

    void showTagLabel(String wikiLemma,int resId, boolean show);

    void showPopupTip(String reason, boolean showIcon, boolean showDelete);

    void showShareInfo(String imageUrl, String title, String content, String shareLink);

    void showPostDetail(String userName, String userProfileUrl, String postType, int publishResult);

    void showEmptyState();

    void setLoadingVisible(boolean showLoading);

    void showErrorText(String errorMsg);

    /**
     * 展示来顾副标题内容
     * @param subTitleInfo 副标题内容
     */
    void showSubtitle(String subTitleInfo);
}
