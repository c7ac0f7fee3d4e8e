/*
 * Video tab entry holding a string id and a name.
 */
package cn.zenrilia.calendar.google.bean.net.video;

public class VideoTabBean
{
    public String  id;
    public String  name;
}
