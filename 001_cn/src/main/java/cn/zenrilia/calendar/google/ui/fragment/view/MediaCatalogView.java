/*
 * Lets a catalog screen be filled with a month list and a list of daily sections, and be moved to
 * a position in each list.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.MediaDailySection;
import cn.zenrilia.calendar.google.common.view.BaseView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface MediaCatalogView extends BaseView {
    void selectMonth(int position);

    void showCatalogs(List<MediaDailySection> catalogs);

    void showMonths(List<? extends MultiItemEntity> months);

    void scrollToCatalog(int position);
}
