/*
 * Plain holder of four string fields: id, content_model, md and table.
 */
package cn.zenrilia.calendar.google.bean.net.life;

public class PostsContentModel {

    public String id;

    public String content_model;

    public String md;

    public String table;
}
