/*
 * Account status for the user: phone verification, WeChat binding, following the WeChat official
 * account, and a list of third-party accounts. Three boolean methods turn the raw fields into
 * checks.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class UserWxNoBean extends BaseResponse {
    public UserBean data = new UserBean();

    /**
     * 账号中心用户信息
     * wx_mp_subscribe 用户是否关注微信公众号
     */
    public static class UserBean {
        public static final int USER_SUBSCRIBE_WX_MP = 1;
        /**
         * Starts at -1, not 0, so an unset value is neither 1 nor 0; isUserPhoneVerified is true
         * only for exactly 1.
         */
        public int mobile_phone_verified = -1;// 用户手机号是否已绑定
        public boolean hasBindWx;// 用户微信账号是否已绑定
        public int wx_mp_subscribe;// 用户是否关注微信公众号 返回1时表示关注
        public ArrayList<ThirdAccounts> accounts = new ArrayList<>();// 账号属性

        public boolean isUserPhoneVerified() {
            return mobile_phone_verified == 1;
        }

        public boolean isUserWxBindSuccess() {
            return hasBindWx;
        }

        public boolean isWxMpSubscribed() {
            return wx_mp_subscribe == USER_SUBSCRIBE_WX_MP;
        }

        public static class ThirdAccounts {
            public String account_name = "";
            public String account_type = "";
            public String real_name = "";
            public String nick_name = "";
            public String id_card = "";
        }
    }
}
