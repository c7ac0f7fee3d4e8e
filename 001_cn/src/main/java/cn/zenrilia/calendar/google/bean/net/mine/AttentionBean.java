/*
 * One user's profile entry in an attention list, with stats, medals and int flags read through
 * isSelfPage and isVipUser.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import java.util.List;

public class AttentionBean {

    /**
     * 用户key
     */
    public String use_key;

    /**
     * 用户昵称
     */
    public String nick;

    /**
     * 用户性别
     */
    public int sex;

    /**
     * 用户头像地址
     */
    public String avatar;

    public String city;

    public UserStatBean stat;

    public int self;

    /**
     * True only when self is 1, so the int default 0 gives false.
     */
    public boolean isSelfPage() {
        return self == 1;
    }

    public int vip_status;

    public boolean isVipUser() {
        return vip_status == 1;
    }

    public int attention_status;

    public List<MedalBean> medal_list;
}
