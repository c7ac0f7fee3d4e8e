/*
 * Carries a page of private messages with one other user: data holds that user's OtherInfo, the
 * message items and paging values, while page sits on the outer bean. On a new instance the list
 * is empty and the name strings are empty, not null.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class PrivateMessageInfoBean extends BaseResponse {

    public Data data = new Data();
    public int page;

    public static class Data {
        public OtherInfo otherInfo = new OtherInfo();
        public ArrayList<PrivateMessageItemBean> list = new ArrayList<>();
        /**
         * 0表示没有更多了，1表示有更多
         */
        public int hasMore;
        /**
         * 翻页时留存的数据
         */
        public long nextCursor;
        /**
         * incoming. 对方是否隐藏我的消息
         */
        public int shield;
    }

    public static class OtherInfo {
        public long uid;
        public String name = "";
        public String userKey = "";
        public int vip;
        public int expert;
    }
}
