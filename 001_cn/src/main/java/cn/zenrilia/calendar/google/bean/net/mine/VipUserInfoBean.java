/*
 * VIP state of one user: nick, key, avatar, type code, expiry and status flag.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class VipUserInfoBean {

    public static final int VIP_TYPE_MON_CON = 1;

    public static final int VIP_TYPE_MON = 2;

    public static final int VIP_TYPE_SEASON = 4;

    public static final int VIP_TYPE_YEAR = 8;

    public static final int VIP_TYPE_EVER = 16;

    public String nick;

    public String user_key;

    public int vip_type;

    public long vip_expire_date;

    public String avatar;

    public int vip_status;

    public boolean isVipUser() {
        return vip_status == 1;
    }

    /**
     * Compares vip_type for equality with 16, so only that exact value counts even though the type
     * codes are powers of two.
     */
    public boolean isForeverVipUser() {
        return vip_type == VIP_TYPE_EVER;
    }

}
