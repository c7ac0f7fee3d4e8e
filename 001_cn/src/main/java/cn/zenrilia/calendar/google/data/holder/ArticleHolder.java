/*
 * Mutable holder for one FortuneSlip reference, which stays null until assigned.
 */
package cn.zenrilia.calendar.google.data.holder;

import cn.zenrilia.calendar.google.bean.FortuneSlip;

public class ArticleHolder {
    public FortuneSlip bean;
}
