/*
 * Extends BaseResponse with a public list of ResultItem entries as data, null until assigned.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;

import java.util.List;

public class AlbumSearchResultBean extends BaseResponse{

    public List<ResultItem> data;
}
