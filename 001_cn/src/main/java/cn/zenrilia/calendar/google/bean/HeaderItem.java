/*
 * Expandable top-level row for a multi-type list adapter, holding TextItem children; item type 1
 * and level 0 set it apart from TextItem rows, which report type 2.
 */
package cn.zenrilia.calendar.google.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HeaderItem extends AbstractExpandableItem<TextItem> implements MultiItemEntity {
    public int sectionId;

    public HeaderItem(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getItemType() {
        return 1;
    }

    public int getLevel() {
        return 0;
    }
}
