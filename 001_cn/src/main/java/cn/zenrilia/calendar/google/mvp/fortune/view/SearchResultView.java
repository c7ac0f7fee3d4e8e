package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.api.AlmanacDayData;
import cn.zenrilia.calendar.google.tools.find.ToolGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools page: tool groups, quick-access entries and banner items, with calls for the page
 * being shown and hidden.
 */
public interface SearchResultView extends BaseView {
    void startTracking();
    void stopRecordView();
    void showFindResults(ArrayList<ToolGroup> groups);
    void showEnterItems(List<AlmanacDayData> almanac);
    void showBanners(ArrayList<AdDexBean> allAds);
}
