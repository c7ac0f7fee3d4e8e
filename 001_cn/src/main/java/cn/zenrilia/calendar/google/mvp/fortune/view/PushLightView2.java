package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * The sky-lantern page: the lantern list with the user's wish, the lighting info, media URLs and
 * music switch, the task state and the result of lighting a lantern.
 */
public interface PushLightView2 extends BaseView {
    void onPushListLoaded(PushLightListBean.DataDTO dataDTO, String wish, boolean isShowStar);
    void showLightInfo(PushLightListBean.DataDTO data, boolean isFirst);
    void hideLightInfoViews();
    void onMediaUrlsLoaded(String musicUrl, String videoUrl);
    void onMusicSwitchLoaded(boolean isFirst);
    void showGetLuckView(boolean success);
    void onPushLightSuccess();
}
