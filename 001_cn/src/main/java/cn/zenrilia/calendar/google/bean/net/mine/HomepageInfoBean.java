/*
 * Response for a user's homepage. HomepageInfo gathers the counts, base profile, medals and flags,
 * and UserInfo holds the profile fields. The int constants name the codes for sex and
 * attention_status.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class HomepageInfoBean extends BaseResponse {

    /**
     * Codes for UserInfo.sex.
     */
    public static final int USERINFO_WOMAN = 0;
    public static final int USERINFO_MAN = 1;

    /**
     * Codes for attention_status, running from -1 through 3.
     */
    public static final int STATUS_EMPTY = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_FOLLOW = 1;
    public static final int STATUS_FANS = 2;
    public static final int STATUS_BOTH_FOLLOW = 3;

    /**
     * Shares the value 1 with STATUS_FOLLOW and USERINFO_MAN, so a bare 1 is ambiguous unless you
     * know which field it came from.
     */
    public static final int STATUS_YES = 1;

    public HomepageInfo data;

    public HomepageInfo getData() {
        return data;
    }

    public static class HomepageInfo {

        public int self; //是否是自己
        public UserStatBean stat;
        public UserInfo user_base_info;

        /**
         * {@link #STATUS_BOTH_FOLLOW}
         */
        public int attention_status;


        public List<MedalBean> medal_list;

        public int vip_status;

        public long ssy_uid;

        /**
         * Both flags test for exactly 1, so the default 0 gives false.
         */
        public boolean isSelfPage() {
            return self == 1;
        }

        public boolean isVipUser() {
            return vip_status == 1;
        }
    }

    public static class UserInfo {

        /**
         * 用户昵称
         */
        public String nick_name;

        public String avatar;

        public long join_days;

        public String user_key;

        public String city;

        public long create_time;

        public int sex;
    }

}
