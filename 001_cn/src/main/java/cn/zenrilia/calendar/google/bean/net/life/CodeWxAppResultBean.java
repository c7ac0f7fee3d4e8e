/*
 * Extends BaseResponse with a CodeWxAppData payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 各个接口对应的二维码
 */
public class CodeWxAppResultBean extends BaseResponse {

    public CodeWxAppData data;
}
