/*
 * Holds one user's fortune profile: identity, gender, birth date and time, and whether the birth
 * date is lunar (normal == 0) or solar. It converts to and from a JSON string
 * (bean2String/json2Bean) and copies in server data (net2Bean). Its date helpers parse birthDate
 * as yyyyMMdd. They convert lunar dates through CnNongLiManager or RepeatCalculator to check
 * range, produce a solar date, or test whether today is the birthday.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FortuneUserBean implements Serializable {
    public static final int RELATION_ONESELF = 1;
    /**
     * Earliest birth time accepted by isBirthdateLegal, in epoch milliseconds.
     */
    public static final long MIN_BIRTHDAY_TIME = -1577952000000L;
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    public String userId;
    public String name;
    public String avatar;
    /**
     * sex and normal use -1 to mean unset; the same default is applied when json2Bean finds no
     * key.
     */
    public int sex = -1;
    public int normal = -1;
    public int relation;
    public String relationName;
    public String birthDate;

    /**
     * These parsed parts are excluded from Gson whenever Expose filtering is on, and bean2String
     * does not write them either.
     */
    @Expose(serialize = false, deserialize = false)
    public int birthYear;
    @Expose(serialize = false, deserialize = false)
    public int birthMonth;
    @Expose(serialize = false, deserialize = false)
    public int birthDay;

    public int leap_month;
    public String birthTime;
    @Expose(serialize = false, deserialize = false)
    public int birthHour;

    public String address;
    public String birth_address;

    /**
     * sex and normal are written as strings, while relation and leap_month stay numbers. json2Bean
     * reads all of them back with optInt, which turns numeric strings back into ints.
     */
    public String bean2String() {
        JSONObject json = new JSONObject();
        try {
            json.put("avatar", avatar);
            json.put("sex", "" + sex);
            json.put("normal", "" + normal);
            json.put("name", name);
            json.put("birthDate", birthDate);
            json.put("birthTime", birthTime);
            json.put("address", address);
            json.put("birth_address", birth_address);
            json.put("relation", relation);
            json.put("relationName", relationName);
            json.put("user_id", userId);
            json.put("leap_month", leap_month);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * A solar date (normal != 0) is returned as stored. A lunar date is converted with the leap
     * flag and rebuilt from the year followed by the month and day passed through
     * StringUtils.padTwo; if ViewUtils.parseDate gives null, the stored string is returned
     * unchanged.
     */
    public String getGongLiBirthDate() {
        String gongliDate = birthDate;

        if (normal == 0) {
            int[] ymd = ViewUtils.parseDate(birthDate);
            if (ymd != null) {
                CnNongLiManager manager = new CnNongLiManager();
                long[] dates = manager.nongliToGongli(ymd[0], ymd[1], ymd[2], leap_month == 1 ? true : false);
                gongliDate = dates[0] + StringUtils.padTwo((int) dates[1]) + StringUtils.padTwo((int) dates[2]);
            }
        }

        return gongliDate;
    }

    /**
     * Removes hyphens so "1990-05-01" becomes "19900501", and always marks the profile as the
     * user's own, whatever relation was set before.
     */
    public void handleDataFormat2Upload() {
        if (!StringUtils.isBlank(birthDate)) {
            birthDate = birthDate.replaceAll("-", "");
        }
        relation = RELATION_ONESELF; // 亲属关系设为本人
    }

    /**
     * With the flag true, a birth time up to the current instant passes. With false, it must be
     * strictly before today's midnight, because today is formatted and parsed back at day
     * precision. Either way it must not be before MIN_BIRTHDAY_TIME, and any parse or conversion
     * error returns false.
     */
    public boolean isBirthdateLegal(boolean dateIsEqualToOrBeforeDate) {
        if (StringUtils.isBlank(birthDate)) {
            return false;
        }

        try {
            long birthTimeMillis = 0;
            if (normal == 0) {
                // 农历的时间戳运算
                int[] ymd = DateUtils.splitDate(birthDate);
                // The lunar date is turned into milliseconds at hour 0, minute 0.
                birthTimeMillis = RepeatCalculator.nongliToMillis(ymd[0], ymd[1], ymd[2], 0, 0);
            } else {
                birthTimeMillis = DateUtils.parseTime(birthDate, "yyyyMMdd");
            }

            String formatNow = DateUtils.formatNow("yyyy-MM-dd");
            if (dateIsEqualToOrBeforeDate) {
                return birthTimeMillis <= System.currentTimeMillis() && birthTimeMillis >= MIN_BIRTHDAY_TIME;
            } else {
                return birthTimeMillis < DateUtils.parseTime(formatNow, "yyyy-MM-dd") && birthTimeMillis >= MIN_BIRTHDAY_TIME;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLeapMonth() {
        return leap_month == 1;
    }

    public boolean isSelfBirDay() {
        if (relation != RELATION_ONESELF) {
            return false;
        }

        if (StringUtils.isBlank(birthDate)) {
            return false;
        }

        long[] dates = new long[3];

        try {
            if (StringUtils.isBlank(birthDate)) {
                return false;
            }

            // birthDate must be a plain yyyyMMdd number: 19900501 splits into 1990, 501 → month 5,
            // day 1. A hyphenated or non-numeric value throws and returns false.
            long date = Integer.parseInt(birthDate);
            dates[0] = date / 10000;
            long tempDate = date - dates[0] * 10000;
            dates[1] = tempDate / 100;
            dates[2] = (tempDate - dates[1] * 100);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            Logger.e(errorMsg);
            return false;
        }

        try {
            Calendar ca = Calendar.getInstance();
            // 获得当天的年月日
            int year = ca.get(Calendar.YEAR);
            int monthOfYear = ca.get(Calendar.MONTH) + 1;
            int dayOfMonth = ca.get(Calendar.DATE);
            boolean selfBirDay = false;
            // For a lunar birth date, today's solar date is converted to lunar, and only month and
            // day are compared with the stored ones; the birth year is not used.
            if (normal == 0) {
                CnNongLiManager cnNongLiManager = new CnNongLiManager();
                long[] lunarDate = cnNongLiManager.calGongliToNongli(year, monthOfYear, dayOfMonth);
                if (lunarDate[1] == dates[1] && lunarDate[2] == dates[2]) {
                    selfBirDay = true;
                }
            } else {
                if (monthOfYear == dates[1] && dayOfMonth == dates[2]) {
                    selfBirDay = true;
                }
            }

            return selfBirDay;
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            Logger.e(errorMsg);
        }

        return false;
    }

    /**
     * Keys that are missing become "" for strings, -1 for sex and normal, and 0 for relation and
     * leap_month. Text that is not valid JSON throws before any field is assigned, so the bean
     * stays as it was.
     */
    public void json2Bean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.userId = jsonObject.optString("user_id");
            this.avatar = jsonObject.optString("avatar");
            this.sex = jsonObject.optInt("sex", -1);
            this.normal = jsonObject.optInt("normal", -1);
            this.name = jsonObject.optString("name");
            this.birthDate = jsonObject.optString("birthDate");
            this.birthTime = jsonObject.optString("birthTime");
            this.address = jsonObject.optString("address");
            this.birth_address = jsonObject.optString("birth_address");
            this.relation = jsonObject.optInt("relation");
            this.relationName = jsonObject.optString("relationName");
            this.leap_month = jsonObject.optInt("leap_month");
        } catch (Exception e) {
        }
    }

    /**
     * Copies the server fields one to one; avatar, address and birth_address keep their current
     * values.
     */
    public void net2Bean(FortuneNetBean bean) {
        try {
            this.userId = bean.user_id;
            this.sex = bean.sex;
            this.normal = bean.normal;
            this.birthDate = bean.birth_date;
            this.birthTime = bean.birth_time;
            this.name = bean.real_name;
            this.relation = bean.relation;
            this.relationName = bean.relation_name;
            this.leap_month = bean.leap_month;
        } catch (Exception e) {
        }
    }
}
