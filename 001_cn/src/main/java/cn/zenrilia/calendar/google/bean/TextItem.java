/*
 * Leaf row of a multi-type list holding one string; reports item type 2.
 */
package cn.zenrilia.calendar.google.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TextItem implements MultiItemEntity {
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    public int getItemType() {
        return 2;
    }
}
