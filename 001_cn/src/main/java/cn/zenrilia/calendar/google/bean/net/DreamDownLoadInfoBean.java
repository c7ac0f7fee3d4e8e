/*
 * Response carrying a download url and its version_id; data is created up front, so it is never
 * null before parsing.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class DreamDownLoadInfoBean extends BaseResponse{
    /**
     * code : 0
     * msg  : ""
     * data : {"url":"","version_id":2}
     */
    public Data data = new Data();
    public class Data{
        public String url = "";
        public int version_id;
    }
}
