/*
 * Turns one JSON object from a like list into a PraiseUser, copying nick, avatar, own flag and
 * timestamp, then splitting the timestamp into local date and time fields that the list adapter
 * uses for grouping and display.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import java.util.Calendar;

import org.json.JSONObject;

public class PraiseUser {
    public String nick = "";
    public String avatar = "";

    public long praiseTime;
    public int ownFlag = 1;

    public int year;
    public int month;
    public int day;

    public int hour;
    public int minute;

    public static PraiseUser fromJson(JSONObject js) {
        if (js == null) {

            return null;
        }

        PraiseUser user = new PraiseUser();
        String user_group = js.optString("user_group");
        user.nick = js.optString("nick");
        user.avatar = js.optString("avatar");
        String userKey = js.optString("userKey");
        // A missing "own" key yields 0, replacing the field default of 1.
        user.ownFlag = js.optInt("own");

        user.praiseTime = js.optLong("praise_time");

        // With no positive praise_time the date and time fields stay 0. Calendar months count from
        // 0, hence the +1 below.
        if (user.praiseTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(user.praiseTime);
            user.year = calendar.get(Calendar.YEAR);
            user.month = calendar.get(Calendar.MONTH) + 1;
            user.day = calendar.get(Calendar.DAY_OF_MONTH);

            user.hour = calendar.get(Calendar.HOUR_OF_DAY);
            user.minute = calendar.get(Calendar.MINUTE);
        }

        return user;
    }
}
