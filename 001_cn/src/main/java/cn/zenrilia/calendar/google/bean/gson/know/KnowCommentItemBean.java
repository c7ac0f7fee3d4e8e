package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 评论列表 Item 描述
 *
 */
public class KnowCommentItemBean {

    public long id;
    public String content; // 评论内容
    public int score; // 评论分数
    public long show_time; // 评论时间
    public long create_time;
    public int status;
    public int is_mine; // 是否我的评论 0-否 1-是
    /**
     * Preset so user fields can be read without a null check when the key is absent.
     */
    public User user = new User();

    public class User {
        public String key;
        public String user_name;
        public String avatar;
    }

}
