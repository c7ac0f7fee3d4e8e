/*
 * A page of users for message shielding: data holds the hasMore flag, a desc string and the user
 * entries, while page sits on the outer bean.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class PrivateMessageShieldBean extends BaseResponse{


    public Data data = new Data();
    /**
     * 当前页
     */
    public int page;
    public static class Data{
        /**
         * 是否还有下一页 0表示没有 1表示有
         */
        public int hasMore = 0;
        public String desc = "";
        public ArrayList<List> list = new ArrayList<>();
    }

    /**
     * Named List, so inside this bean the name means this entry type, not java.util.List;
     * Data.list holds these entries.
     */
    public static class List{
        public long uid;
        public String name = "";
        public String avatar = "";
        public String userKey = "";
        public int fansCount;
        public int postCount;
        /**
         * true 已经被您屏蔽了消息 false 表示没有屏蔽消息
         */
        public boolean isShield;
    }

}
