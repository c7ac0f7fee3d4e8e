/*
 * Receives the filtered skin list that SkinListPresenter loads from cache or network.
 */
package cn.zenrilia.calendar.google.settings.view;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.ArrayList;

public interface SkinListView extends BaseView{
    void showSkinList(ArrayList<BgDetailBean> beans);
}
