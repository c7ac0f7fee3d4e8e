/*
 * Extends BaseResponse with a single public string as its data payload.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class AlbumDetailIdResponseBean extends BaseResponse{

    public String data;

}
