/*
 * Response carrying one message record: send time, phone, user name, city key and name, and
 * relation, all kept as Strings.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class ShortMessageBean extends BaseResponse {

    public ShortMessageData data;

    public static class ShortMessageData {

        public String send_time;

        public String phone;

        public String user_name;

        public String city_key;

        public String city_name;

        public String relation;
    }

}
