/*
 * Holds purchased items in a list that starts empty.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  新类型描述
 */
public class PurchasedListBean {
    public List<PurchasedItemBean> list = new ArrayList<>();
}
