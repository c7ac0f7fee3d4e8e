/*
 * Maps a notification channel ID to the channel name that createBuilder registers with the system;
 * any ID not listed here, including channel_default, gets the generic message-reminder name.
 */
package cn.zenrilia.calendar.google.push;

public class ChannelNameMapper {
    public static String getChannelDisplayName(String channelId) {
        switch (channelId) {
            case "channel_notice_bar_calendar":
                return "通知栏日历";
            case "channel_notice_bar_huang_li":
                return "通知栏黄历";
            case "channel_notice_bar_weather":
                return "通知栏天气";

            case "channel_min":
                return "默认通知";
            case "channel_backgroud_lcoation":
                return "定位";
            default:
                return "消息提醒";

        }
    }
}
