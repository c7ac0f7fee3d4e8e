/*
 * Extends BaseResponse with an AlmanacPostBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class AlmanacPostResBean extends BaseResponse {

    public AlmanacPostBean data;
}
