/*
 * Response listing past activities with a hasNext flag; each ActiveBean has its id, status, title,
 * image, counts and date range. UP and DONW are string constants paired with the source-only
 * ActiveStatus annotation.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class HistoryActiveRespBean extends BaseResponse {

    public boolean hasNext = false;
    public ArrayList<ActiveBean> data = new ArrayList<>();

    public static class ActiveBean {
        public long id;
        public long create_time;
        public String status;
        public String title;
        public String image;
        public int join_count;//    活动参与人数
        public long post_count;//  活动发帖数量
        public String desc;//开始结束时间
        public String content;
        public int user_count;
    }

    public static final String UP = "UP";
    public static final String DONW = "DONW";

    @Retention(RetentionPolicy.SOURCE)
    @interface ActiveStatus {
    }
}
