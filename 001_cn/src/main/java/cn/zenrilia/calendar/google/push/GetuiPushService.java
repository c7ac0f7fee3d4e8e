package cn.zenrilia.calendar.google.push;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务。
 */
public class GetuiPushService extends PushService {}
