package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.net.mine.HomepageInfoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * A user's homepage, driven by HomepagePresenter.
 */
public interface HomepageView extends BaseView {
    void showShareDialog(String uid, long id, String name, String avatar);

    void showHomepageInfo(HomepageInfoBean.HomepageInfo homepageInfo);

    void showHomepageItem(HomepageInfoBean.HomepageInfo homepageInfo, int status);

    void showHomepageLoading();

    void hideHomepageLoading();

    void showHomepageHeader(HomepageInfoBean.HomepageInfo homepageInfo);

    void showHomepageEmpty();
}
