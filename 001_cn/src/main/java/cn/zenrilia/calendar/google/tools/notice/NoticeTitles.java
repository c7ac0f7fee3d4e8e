package cn.zenrilia.calendar.google.tools.notice;

import java.util.HashMap;

/**
 * Short forms of festival titles longer than four characters, for the places that have room
 * for four characters only (month widgets, notifications, festival lists). A title that is not
 * listed here is cut by its caller.
 */
public class NoticeTitles {

    public static final HashMap<String, String> titles = new HashMap<String, String>();

    static {
        titles.put("国际劳动妇女节", "妇女节");
        titles.put("国际妇女节", "妇女节");
        titles.put("国际劳动节", "劳动节");
        titles.put("中国青年节", "青年节");
        titles.put("五四青年节", "青年节");
        titles.put("国际儿童节", "儿童节");
        titles.put("六一儿童节", "儿童节");
        titles.put("国际护士节", "护士节");
        titles.put("中国教师节", "教师节");
        titles.put("中国共产党建党节", "建党节");
        titles.put("中国人民解放军建军节", "建军节");
        titles.put("中华人民共和国国庆节", "国庆节");
        titles.put("世界环境日", "环境日");
        titles.put("世界地球日", "地球日");
        titles.put("国际消费者权益日", "消费者日");
        titles.put("全国爱耳日", "爱耳日");
        titles.put("世界无烟日", "无烟日");
        titles.put("全国助残日", "助残日");
        titles.put("国际老年人日", "老年节");
    }
}
