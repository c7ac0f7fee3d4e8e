/*
 * Comment record for a video post, carrying the author, address text, praise and flag counters,
 * and nested replies. subList holds child comments of this same type, and subListCount holds a
 * count kept apart from that list.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import java.util.List;

public class VideoCommentBean
{
    public String content;
    public User   user;
    public String post_id;
    public String type;
    public String time_or_distance;
    public String display_address;
    public String address;

    /**
     * has_praised and is_anonymous are int flags rather than booleans.
     */
    public int has_praised;
    public int is_anonymous;

    public int         floor;
    public long        id;
    public int         is_excellent;
    public int         is_hot;
    public int         own;
    public int         praise_num;
    public long        create_time;
    public List<VideoCommentBean> subList;
    public int         subListCount;
    public boolean     isPostOwner;

    public static class User
    {
        public String userKey;
        public String nick;
        public String avatar;
    }
}
