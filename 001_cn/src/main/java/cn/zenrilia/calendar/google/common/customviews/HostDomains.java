/*
 * Holds one public static array of eight host name strings that other code can read or replace.
 */
package cn.zenrilia.calendar.google.common.customviews;

/**
 * 域名类
 */
public class HostDomains {
    public static String[] domains = new String[]{"domain1.example","domain2.example","domain3.example","domain4.example","domain5.example","domain6.example","domain7.example","domain8.example"};
}
