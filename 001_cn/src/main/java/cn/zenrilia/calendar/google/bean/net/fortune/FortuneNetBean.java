/*
 * Serializable divination user profile whose getUserBirthday builds display text from the birth
 * fields. It parses birth_date as yyyyMMdd and reads year, month and day back through Calendar. It
 * caps the day at the month length for the calendar kind in normal and adds the calendar name.
 * ReminderUtils then formats the date with leap_month, and the hour or 未知 is appended.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import app.support.StringUtils;
import app.support.DateUtils;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 占卜问道用户 bean
 */
public class FortuneNetBean implements Serializable {
    public String user_id;
    public String relation_name;
    public String real_name;
    public String birth_date;
    /**
     * Passed unchanged to ReminderUtils when the birthday text is built.
     */
    public int leap_month;
    public int relation; //1-本人
    public int sex;
    /**
     * Empty or "-1" means unknown; otherwise the first two characters must be the hour digits.
     */
    public String birth_time;
    public int selected; // 用于选择
    /**
     * 0:农历；1：公历
     */
    public int normal;


    /**
     * 是否是本人
     */
    public boolean isMySelf() {
        return relation == 1;
    }

    /**
     * 是否是用于选择的
     */
    public boolean isSelected() {
        return selected == 1;
    }

    /**
     * 生日描述：历法 + 日期 + 时辰（小时未知时显示“未知”）
     */
    public String getUserBirthday() {
        Calendar cal = Calendar.getInstance();
        long time = DateUtils.parseTime(birth_date, "yyyyMMdd");
        cal.setTimeInMillis(time);
        int current_year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, so 19900315 gives year 1990, month 3, day 15.
        int current_month = cal.get(Calendar.MONTH) + 1;
        int day_num = cal.get(Calendar.DAY_OF_MONTH);
        int hour_num = -1;
        if (!TextUtils.isEmpty(birth_time) && !TextUtils.equals(birth_time, "-1")) {
            // Only two characters are read, so "8:00" would make parseInt throw.
            hour_num = Integer.parseInt(birth_time.substring(0, 2));
        }

        StringBuilder dateText = new StringBuilder();
        // Day 30 in a 29-day month becomes 29; normal != 0 picks the solar count.
        if (day_num > ViewUtils.getMonthDays(normal != 0, current_year, current_month, 0)) {
            day_num = ViewUtils.getMonthDays(normal != 0, current_year, current_month, 0);
        }

        // Values other than 0 or 1 get no prefix.
        switch (normal) {
            case 0:
                dateText.append("农历 ");
                break;
            case 1:
                dateText.append("公历 ");
                break;
        }
        dateText.append(ReminderUtils.getDateRangeTextWithDay(
                current_year, current_month, day_num, normal != 0, true, leap_month));

        // Covers the -1 left by an empty or "-1" birth_time, and hours such as 24.
        if (hour_num < 0 || hour_num > 23) {
            dateText.append(" 未知");
        } else {
            dateText.append(" ").append(StringUtils.padTwo(hour_num)).append(":00");
        }

        return dateText.toString();
    }
}
