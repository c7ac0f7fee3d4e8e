/*
 * Describes one page of a praise list: data holds a total count, a start_time, a has_more flag and
 * the list of entries, each exposing user fields through getters and setters. Unlike most sibling
 * beans, data has no initializer, so it stays null until assigned. Entries mark VIP users through
 * the public vip_status field, which isVipUser reads.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.bean.net.mine.MedalBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 点赞列表
 */

public class PraiseListBean extends BaseResponse {

    /**
     * No initializer, so callers must check for null before reading data.
     */
    public PraiseListData data;

    public static class PraiseListData {

        private int total_count;
        private long start_time;
        private boolean has_more;
        /**
         * Null until setList is called; getList hands back the stored reference itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public long getStart_time() {
            return start_time;
        }

        public int getTotal_count() {
            return total_count;
        }

        public boolean isHas_more() {
            return has_more;
        }

        public void setHas_more(boolean has_more) {
            this.has_more = has_more;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        /**
         * One praising user; every field except vip_status is private and reached only through its
         * getter and setter.
         */
        public static class ListBean {

            /**
             * Kept as a String, so this class does no parsing or formatting of the time.
             */
            private String praise_time;
            private String user_key;
            private int attention_status;
            private String nick;
            private int sex;
            private String avatar;
            private int uid;
            private int self;
            /**
             * Null until setMedal_list is called; the getter returns the stored list itself.
             */
            private List<MedalBean> medal_list;

            /**
             * Public, unlike the other fields, and has no getter or setter; isVipUser reads it
             * directly.
             */
            public int vip_status;

            /**
             * True only for exactly 1; 0, 2 or any other value, including the 0 of a fresh entry,
             * counts as not VIP.
             */
            public boolean isVipUser() {
                return vip_status == 1;
            }

            public int getAttention_status() {
                return attention_status;
            }

            public String getAvatar() {
                return avatar;
            }

            public List<MedalBean> getMedal_list() {
                return medal_list;
            }

            public String getNick() {
                return nick;
            }

            public String getPraise_time() {
                return praise_time;
            }

            public int getSelf() {
                return self;
            }

            public int getSex() {
                return sex;
            }

            public int getUid() {
                return uid;
            }

            public String getUser_key() {
                return user_key;
            }

            public void setAttention_status(int attention_status) {
                this.attention_status = attention_status;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setMedal_list(List<MedalBean> medal_list) {
                this.medal_list = medal_list;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public void setPraise_time(String praise_time) {
                this.praise_time = praise_time;
            }

            public void setSelf(int self) {
                this.self = self;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setUser_key(String user_key) {
                this.user_key = user_key;
            }
        }
    }
}
