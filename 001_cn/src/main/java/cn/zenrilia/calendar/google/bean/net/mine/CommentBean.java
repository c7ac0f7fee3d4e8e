/*
 * One comment with its author, images and medals; the nested CommentStat holds its praise count,
 * and ReplyBean holds the item or comment it answers.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import java.util.ArrayList;
import java.util.List;

public class CommentBean {

    public String user_key;

    public String nick;

    public String avatar;

    public int self;

    /**
     * Typed as ArrayList rather than List, so any value assigned here must be an ArrayList.
     */
    public ArrayList<String> imgs;

    public int attention_status;

    public String content;

    public long create_time;

    public String comment_time;

    public CommentStat stat;

    public int go_comment_id;

    public int comments_id;

    public String go_comment_user_key;

    public ReplyBean reply;

    public List<MedalBean> medal_list;

    public int vip_status;

    /**
     * True only for vip_status 1; 0 or any other value reads as non-VIP.
     */
    public boolean isVipUser() {
        return vip_status == 1;
    }

    public static class CommentStat {
        public long praise_count;
    }

    public static class ReplyBean {

        public long post_id;

        public long item_id;

        /**
         * 被回复评论
         */
        public String to_comment;

        public long to_comment_id;

        public String to_comment_nick;

        public String to_comment_user_key;

        public String radio_id;

        public String reminder_id;

        public String title;

        public String cover_url;

        /**
         * Cover sizes are Strings, so a caller needing numbers must parse them and handle null or
         * non-numeric text.
         */
        public String cover_height;

        public String cover_width;

        public String post_summary;


        public int small_video;

        /**
         * Returns true only when small_video equals 1.
         */
        public boolean isSmallVideo() {
            return small_video == 1;
        }
    }
}
