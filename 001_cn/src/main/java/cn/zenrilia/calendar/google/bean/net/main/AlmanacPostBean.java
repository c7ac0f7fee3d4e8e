/*
 * Holds a single post ID, stored as a long.
 */
package cn.zenrilia.calendar.google.bean.net.main;

public class AlmanacPostBean {

    public long post_id;
}
