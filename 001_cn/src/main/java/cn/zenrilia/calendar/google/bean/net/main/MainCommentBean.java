package cn.zenrilia.calendar.google.bean.net.main;

public class MainCommentBean {

    public int comment; // 回复数

    public int click; // 阅读数

    public int praise; // 点赞数

    /**
     * An int flag, not a boolean; compare it with the server's value.
     */
    public int has_praise; // 是否已赞
}
