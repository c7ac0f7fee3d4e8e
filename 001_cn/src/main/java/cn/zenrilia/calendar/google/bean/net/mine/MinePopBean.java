/*
 * Response for a pop-up; PopBean gives its image, title, sub_title, button text, type and
 * action_url, all as Strings.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class MinePopBean extends BaseResponse {

    public PopBean data;

    public static class PopBean {
        public String image;
        public String button;
        public String title;
        public String sub_title;
        public String type;
        public String action_url;
    }
}
