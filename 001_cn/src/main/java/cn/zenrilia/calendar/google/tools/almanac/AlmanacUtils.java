/*
 * Static almanac helpers: an icon table, a topic-to-icon lookup, a Huangdi era year string, a
 * new-year window test and Chinese digit spelling. The date helpers create a fresh CnNongLiManager
 * on every call.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;

public class AlmanacUtils {

    /**
     * Twelve drawables in a fixed order.
     */
    public static int[] iconResIds = {
            R.drawable.luck_icon_baoxian,
            R.drawable.luck_icon_cunchao,
            R.drawable.luck_icon_caisexiu,
            R.drawable.luck_icon_peipan,
            R.drawable.luck_icon_guanggaoshi,
            R.drawable.luck_icon_pookie,
            R.drawable.luck_icon_luoleiwen,
            R.drawable.luck_icon_fudingxie,
            R.drawable.luck_icon_punch_lock,
            R.drawable.luck_icon_dinggoufang,
            R.drawable.luck_icon_felix,
            R.drawable.luck_icon_laodong_congjun
    };

    /**
     * Exact matches of love, career and fortune each give a topic drawable; any other id gives -1,
     * which is not a valid resource.
     */
    public static int getIconResByTopic(String topicId) {
        int res = -1;
        if (StringUtils.equalsContent("love", topicId)) {
            res = R.drawable.happy_topic_love;

        } else if (StringUtils.equalsContent("career", topicId)) {
            res = R.drawable.happy_topic_career;

        } else if (StringUtils.equalsContent("fortune", topicId)) {
            res = R.drawable.happy_topic_finance;

        }
        return res;
    }

    /**
     * Example: lunar year 2024 gives 4721, spelled 四千七百二十一 and wrapped as 黄帝纪元四千七百二十一年.
     */
    public static String formatHuangdiDate(int year, int month, int day){
        StringBuilder sb = new StringBuilder();
        sb.append("黄帝纪元");
        sb.append(toChineseDigits("" + getHuangdiYear(year, month, day)));
        sb.append("年");
        return sb.toString();
    }

    /**
     * Adds the fixed offset 2697 to element 0 of the Gregorian-to-lunar result, taken as the lunar
     * year.
     */
    public static int getHuangdiYear(int year, int month, int day){
        CnNongLiManager cnl = new CnNongLiManager();
        long yearMonthDay[] = cnl.calGongliToNongli(year, month, day);
        return (int) yearMonthDay[0] + 2697;
    }

    /**
     * Dates are packed as yyyymmdd integers so they compare numerically, e.g. 2024-02-05 becomes
     * 20240205. start falls in February of cYear on the day getJieqi returns; end is the Gregorian
     * date of lunar 1/1, read from elements 0 to 2. When end follows start the result is true
     * unless today lies in [start, end); when end precedes start, true unless it lies in [end,
     * start). cYear 0 returns false at once.
     */
    public static boolean isInNewYearPeriod(int cYear, int month, int day){
        if(cYear == 0) return false;
        CnNongLiManager cnCalendar = new CnNongLiManager();
        int start = cYear*10000+200 + cnCalendar.getJieqi(cYear, 2);
        long[] data = cnCalendar.nongliToGongli(cYear, 1, 1, false);
        int end = (int) data[0]*10000+(int) data[1]*100+(int) data[2];
        int today = cYear*10000+month*100+day;
        if(end > start){
            if(today<start || today >= end){
                return true;
            }else{
                return false;
            }
        }else if(end < start){
            if(today<end || today >= start){
                return true;
            }else{
                return false;
            }
        }else{
            if(today<start || today >= start){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Each digit maps to its character, and every digit except a zero or the last is followed by
     * the unit for its place, unit[length-2-i]. Example: "4021" gives 四千, then 零, then 二十, then 一,
     * i.e. 四千零二十一. Empty or null input gives an empty string.
     */
    public static String toChineseDigits(String numString) {
        if (TextUtils.isEmpty(numString)) {
            return "";
        }
        String w[] = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        // Eleven units cover numbers of up to twelve digits.
        String unit[] = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int numLen = numString.length();
        int n;
        int unitPos = 0;
        for (int i = 0; i < numLen; i++) {
            n = numString.charAt(i) - '0';
            if (i == numLen - 1 || n == 0) {
                result = result + w[n];
            } else {
                result = result + w[n];
                unitPos = numLen - 2 - i;
                result = result + unit[unitPos];
            }
        }
        return result;
    }
}
