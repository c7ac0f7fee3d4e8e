/*
 * Holds one public static string value, notice_in_background, for shared use.
 */
package cn.zenrilia.calendar.google.common;

public class NoticeConfig {
    public static String noticeInBackground = "notice_in_background";
}
