package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 文章评论描述
 *
 */
public class KnowCommentBean {
    /**
     * content defaults to "", but uid stays null when absent.
     */
    public String content = "";
    public String uid; // 用户身份
    public int score; // 评论分数
}
