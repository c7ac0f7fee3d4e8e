/*
 * Response whose data holds a video id and url. PathBean is a non-static inner class.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class VideoPathBean extends BaseResponse
{
    public PathBean data;

    public class PathBean {

        public long id;
        public String url;
    }

}
