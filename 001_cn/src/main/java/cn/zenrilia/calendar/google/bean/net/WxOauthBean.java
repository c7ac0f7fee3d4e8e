/*
 * WeChat authorization result in data: two tip strings and a nickname, all null until assigned.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class WxOauthBean extends BaseResponse {
    public OauthBean data = new OauthBean();

    public static class OauthBean {

        // 置灰
        public String tip;
        public String sub_tip;

        // 高亮
        public String nickName;

    }
}
