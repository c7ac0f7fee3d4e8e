package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.api.AlmanacDayData;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results come in three parts: tool groups, almanac days and ads, with separate loading
 * show and hide calls.
 */
public interface SearchResultView extends BaseView {
    void showLoading();
    void hideLoading();
    void showToolGroups(ArrayList<ToolGroup> groups);
    void showAlmanac(List<AlmanacDayData> almanac);
    void showAds(ArrayList<AdDexBean> allAds);
}
