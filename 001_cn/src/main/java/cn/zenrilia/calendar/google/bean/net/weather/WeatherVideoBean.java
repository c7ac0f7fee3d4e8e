/*
 * Weather video entry whose cover, publish time, share fields, title and video URL are all
 * strings.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

public class WeatherVideoBean
{

    public String cover;
    public String pub_time;
    public String share_link;
    public String share_title;
    public String title;
    public String video_url;
}
