/*
 * Response carrying one share link in data.link, which starts as an empty string.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class ShareUrlResponseBean extends BaseResponse {
    public Data data = new Data();

    public static class Data {
        public String link = "";
    }
}
