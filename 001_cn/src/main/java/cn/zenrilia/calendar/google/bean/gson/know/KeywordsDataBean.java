/*
 * Hot search word with its numeric id.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 关键字对象
 *
 */
public class KeywordsDataBean {

    public long id;
    public String hot_word;
}
