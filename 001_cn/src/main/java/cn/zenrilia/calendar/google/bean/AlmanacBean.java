/*
 * Holds one day's almanac texts together with that day's year, month and day. The date parts drive
 * the two display helpers. month is 1-based, because getRelativeDay compares it with
 * Calendar.MONTH plus one. initDefaultTexts fills the texts with a placeholder string before real
 * data arrives.
 */
package cn.zenrilia.calendar.google.bean;

import app.support.StringUtils;
import android.content.Context;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;

public class AlmanacBean {

    public String date = "";
    public String meiritaisheng = "";
    public String wuxing = "";
    public String chong = "";  // 冲
    public String pengzubaiji = "";  // 彭祖百忌
    public String yi = "";  // 宜
    public String ji = "";  // 忌
    public String xingxiu = "";
    public String zhushenfangwei = "";
    public String lunarAlias = "";
    public String lunarNote = "";
    public String lunarExtra = "";
    public String lunarDate = "";
    public String lunarTip;
    public int status = 0;
    public int year = 0;
    public int month = 0;
    public int day = 0;


    /**
     * 用占位文本初始化各字段
     *
     * @param context context
     */
    public void initDefaultTexts(Context context) {
        // Only these nine fields are replaced; the lunar fields, status and the date parts keep
        // their values.
        date = context.getResources().getString(R.string.placemholder);
        meiritaisheng = context.getResources().getString(R.string.placemholder);
        wuxing = context.getResources().getString(R.string.placemholder);
        chong = context.getResources().getString(R.string.placemholder);
        pengzubaiji = context.getResources().getString(R.string.placemholder);
        yi = context.getResources().getString(R.string.placemholder);
        ji = context.getResources().getString(R.string.placemholder);
        xingxiu = context.getResources().getString(R.string.placemholder);
        zhushenfangwei = context.getResources().getString(R.string.placemholder);
    }

    /**
     * 日历显示的相对日
     *
     * @return 相对日
     */
    public String getRelativeDay() {
        // Counts days from today to the stored date with ViewUtils.daysBetween. 0 gives the
        // "today" string, 1 the "tomorrow" string, and any other non-negative n gives n followed
        // by the calendar_day text, so 3 becomes "3" plus that text. A negative result gives "".
        // Strings come from ApplicationManager.appContext, not from a passed context.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so one is added to match the 1-based month field.
        int curMonth = calendar.get(Calendar.MONTH) + 1;
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        int relativeDay = ViewUtils.daysBetween(curYear, curMonth, curDay, year, month, day);
        return relativeDay >= 0 ? relativeDay == 0 ? ApplicationManager.appContext.getResources().getString(R.string.biaoti_jintian) :
                relativeDay == 1 ? ApplicationManager.appContext.getResources().getString(R.string.biaoti_mingtian) :
                        relativeDay + ApplicationManager.appContext.getResources().getString(R.string.calendar_day) : "";
    }

    /**
     * 日历显示的日期
     *
     * @return 日期
     */
    public String getDateText() {
        // Builds year年month月day日, with month and day passed through StringUtils.padTwo.
        return year + "年" + StringUtils.padTwo(month) + "月" + StringUtils.padTwo(day) + "日";
    }

    /**
     * Leaves out the lunar fields and lunarTip.
     */
    @Override
    public String toString() {
        return "AlmanacBean{" +
                "date='" + date + '\'' +
                ", meiritaisheng='" + meiritaisheng + '\'' +
                ", wuxing='" + wuxing + '\'' +
                ", chong='" + chong + '\'' +
                ", pengzubaiji='" + pengzubaiji + '\'' +
                ", yi='" + yi + '\'' +
                ", ji='" + ji + '\'' +
                ", xingxiu='" + xingxiu + '\'' +
                ", zhushenfangwei='" + zhushenfangwei + '\'' +
                ", status=" + status +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }
}
