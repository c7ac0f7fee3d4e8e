/*
 * View contract, extending BaseView, for loading video tabs, with error and empty states and a
 * list of VideoTabBean to show.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.video.VideoTabBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface VideoTabListener extends BaseView {

    void showTabLoading();

    void showTabError();

    void showTabEmpty();

    void showTabs(List<VideoTabBean> list);
}
