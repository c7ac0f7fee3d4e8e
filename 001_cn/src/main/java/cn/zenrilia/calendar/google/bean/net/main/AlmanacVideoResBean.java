/*
 * Extends BaseResponse with an AlmanacVideoBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class AlmanacVideoResBean extends BaseResponse {

    public AlmanacVideoBean data;
}
