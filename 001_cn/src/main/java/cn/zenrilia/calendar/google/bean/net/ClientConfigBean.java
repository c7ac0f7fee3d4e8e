/*
 * Response whose data carries a config string and its updateTime.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class ClientConfigBean extends BaseResponse {

    public ConfigBean data;

    public static class ConfigBean {
        public String config;

        public long updateTime;
    }

}
