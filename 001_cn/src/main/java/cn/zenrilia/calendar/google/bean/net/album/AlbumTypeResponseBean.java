/*
 * Extends BaseResponse with data holding a list of AlbumTypeBean entries.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class AlbumTypeResponseBean extends BaseResponse{

    public List<AlbumTypeBean> data;
}
