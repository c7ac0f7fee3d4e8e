/*
 * Extends BaseResponse with a public list of MusicBean entries as data.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class MusicResponseBean extends BaseResponse{

   public List<MusicBean> data;
}
