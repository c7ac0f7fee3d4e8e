/*
 * The view contract that SearchPresenter drives. It shows saved keywords, hot items, merged
 * history and album results, and search URLs, and it opens album detail or table data when an item
 * is tapped.
 */
package cn.zenrilia.calendar.google.tools.find.view;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;

import java.util.List;

public interface SearchView extends BaseView {

    void showEmptyLocalList();

    void showLocalList(List<SearchLocalBean> localList);

    void showEmptyHotList();

    void showHotList(List<SearchHotBean> hotList);

    void showSearchUrl(String url);

    void showTableData(EcalendarTableDataBean ecalendarTableDataBean);

    void showAlbumResult(List<ResultItem> list);

    void showEmptyKeywordError();

    void openUgcDetail(long ugcId);

    /**
     * Gets two empty strings when the URL lookup ends through onCancel.
     */
    void showInputSearchResult(String keyword, String url);

    void showInputKeyword(String keyword);

    void showLocalUgcList(List<ResultItem> ugcList);
}
