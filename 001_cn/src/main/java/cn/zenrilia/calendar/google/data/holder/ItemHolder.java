/*
 * Mutable holder for one LabelBean reference, null until a caller assigns it.
 */
package cn.zenrilia.calendar.google.data.holder;

import cn.zenrilia.calendar.google.bean.LabelBean;

public class ItemHolder {
    public LabelBean item;
}
