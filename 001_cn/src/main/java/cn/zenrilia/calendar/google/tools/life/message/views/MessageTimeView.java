/*
 * Turns an epoch-millisecond timestamp into a chat time label on an inflated row, measured against
 * the device's current date. setTime runs formatTime and writes the result into the text view.
 * formatTime compares year, month and day triples for today, yesterday and the target time: today
 * shows only the time, yesterday adds a localized prefix, the rest of the current year shows month
 * and day, and older years show the full date.
 */
package cn.zenrilia.calendar.google.tools.life.message.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import cn.zenrilia.calendar.google.R;

public class MessageTimeView {

    private Context context;

    private View rootView;
    private TextView timeText;

    public MessageTimeView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Each triple holds YEAR, zero-based MONTH and DATE, and only equality is tested, so the month
     * offset does no harm; SimpleDateFormat uses the default locale and time zone.
     */
    private String formatTime(long time) {
        int[] todayTime = new int[3];
        int[] yesterdayTime = new int[3];
        int[] targetTime = new int[3];
        Calendar c = Calendar.getInstance();

        todayTime[0] = c.get(Calendar.YEAR);
        todayTime[1] = c.get(Calendar.MONTH);
        todayTime[2] = c.get(Calendar.DATE);

        // Calendar.add rolls across month and year ends, so on the first of a month yesterday
        // becomes the last day of the previous month.
        c.add(Calendar.DATE, -1);
        yesterdayTime[0] = c.get(Calendar.YEAR);
        yesterdayTime[1] = c.get(Calendar.MONTH);
        yesterdayTime[2] = c.get(Calendar.DATE);

        // Reuses the same Calendar, so the target is read only after today and yesterday have been
        // captured.
        c.setTimeInMillis(time);
        targetTime[0] = c.get(Calendar.YEAR);
        targetTime[1] = c.get(Calendar.MONTH);
        targetTime[2] = c.get(Calendar.DATE);

        String format = null;
        int fmType = 0;
        //今天
        if (todayTime[0] == targetTime[0]
                && todayTime[1] == targetTime[1]
                && todayTime[2] == targetTime[2]) {
            format = "HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(new Date(time));
        } else {
            //昨天
            if (yesterdayTime[0] == targetTime[0]
                    && yesterdayTime[1] == targetTime[1]
                    && yesterdayTime[2] == targetTime[2]) {
                format = "HH:mm";
                fmType = 1;
            } else if (targetTime[0] == todayTime[0]) {
                format = "MM-dd HH:mm";
                fmType = 2;
            } else {
                format = "yyyy-MM-dd HH:mm";
                fmType = 2;
            }

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            if (fmType == 1) {
                // Only the yesterday case puts the md_yesterday string and a space before the
                // "HH:mm" time.
                return context.getString(R.string.md_yesterday) + " " + sdf.format(new Date(time));
            } else {
                return sdf.format(new Date(time));
            }
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.private_md_msg_time_item, null);
        timeText = rootView.findViewById(R.id.tv_msg_time);
    }

    public View getRootView() {
        return rootView;
    }

    public void setTime(long time) {
        timeText.setText(formatTime(time));
    }
}
