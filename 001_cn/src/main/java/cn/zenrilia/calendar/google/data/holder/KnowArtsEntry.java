/*
 * Pairs a KnowArtsItemDetailsBean with a collected flag that starts false.
 */
package cn.zenrilia.calendar.google.data.holder;

import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;

public class KnowArtsEntry {
    public boolean collected = false;
    public KnowArtsItemDetailsBean details;
}
