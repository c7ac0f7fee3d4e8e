/*
 * Author of an article: numeric id, nickname and avatar string.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 作者描述
 */
public class ArticleAuthorBean {

    public long id;
    public String nick;
    public String avatar;

}
