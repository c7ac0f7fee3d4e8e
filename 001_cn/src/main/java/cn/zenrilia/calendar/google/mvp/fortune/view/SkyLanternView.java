/*
 * View contract that receives the loaded list of sky lantern entries.
 */
package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface SkyLanternView extends BaseView {
    void onSkyLanternsLoaded(List<PushLightListBean.DataDTO.SkyLanternsDTO> data);
}
