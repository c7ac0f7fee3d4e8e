/*
 * Callbacks SkinDetailPresenter uses to update the skin detail screen: renderings, status, the
 * action button's label and resource, detail data, and download progress.
 */
package cn.zenrilia.calendar.google.settings.view;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface SkinDetailView extends BaseView{
    void showBgStatus(BgDetailBean bean);
    void showRenderings(List<String> renderings);
    void setButtonState(String s, int resource);
    void showBgDetail(BgDetailBean data);
    void showDownloadFailed();
    void showDownloadStart();
    void showProgress(int progress);
}
