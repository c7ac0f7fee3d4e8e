/*
 * Builds one row view for a dated reminder record and fills it from an EcalendarTableDataBean. The
 * constructor inflates the layout, looks up the child views and registers the holder as click and
 * long-click listener, so the holder must be bound before the user can tap the row. bind picks the
 * left label: it uses the reminder-days offset when one exists and a formatted month and day
 * otherwise. Both helpers write the shared lunarText field, which bind then reads. A tap opens the
 * detail for the last bound bean and a long press opens its action menu, both through a new
 * CalendarItemActions.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class DateRecordHolder implements View.OnClickListener, View.OnLongClickListener {

    private TextView lunarView;
    private TextView solarView;
    private ImageView iconView;
    private TextView titleView;
    private ImageView flagView;
    private View rootView;
    private EcalendarTableDataBean bean;
    /**
     * Starts empty and is overwritten on every bind by computeDateText or computeLunarText.
     */
    private String lunarText = "";
    private Activity activity;

    public DateRecordHolder(Activity activity) {
        this.activity = activity;
        // Inflated with a null parent, so the caller attaches the view returned by getView.
        rootView = activity.getLayoutInflater().inflate(R.layout.record_date, null);
        lunarView = rootView.findViewById(R.id.lunar_text);
        solarView = rootView.findViewById(R.id.date_text);
        titleView = rootView.findViewById(R.id.content);
        iconView = rootView.findViewById(R.id.clock_icon);
        flagView = rootView.findViewById(R.id.flag);
        rootView.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
    }

    /**
     * When calendarType is 1, the stored month and day are formatted directly with mode 1.
     * Otherwise the date goes through calGongliToNongli, elements 1 and 2 of the result are used
     * as month and day, and they are formatted with mode 0.
     */
    private void computeLunarText(int notifyYear, int notifyMonth, int notifyDay, int calendarType) {
        if (calendarType == 1) {
            lunarText = ViewUtils.formatMonthDay(notifyMonth, notifyDay, 1);
        } else {
            CnNongLiManager nongLiManager = new CnNongLiManager();
            long[] ll = nongLiManager.calGongliToNongli(notifyYear, notifyMonth, notifyDay);
            lunarText = ViewUtils.formatMonthDay((int) ll[1], (int) ll[2], 0);
        }
    }

    /**
     * Flags 0 and 1 map to fixed strings. Any other value below 8, negatives included, becomes the
     * number followed by the day_later text, so 3 yields "3" plus that text. A flag of 8 or more
     * falls back to the date label.
     */
    private void computeDateText(int flag, int notifyYear, int notifyMonth, int notifyDay, int calendarType) {
        switch (flag) {
            case 1:
                lunarText = ApplicationManager.appContext.getString(R.string.up_down_search_qi_zhong);
                break;
            case 0:
                lunarText = ApplicationManager.appContext.getString(R.string.up_down_search_qi_shou);
                break;
            default:
                if (flag < 8) {
                    lunarText = flag + ApplicationManager.appContext.getString(R.string.day_later);
                } else {
                    computeLunarText(notifyYear, notifyMonth, notifyDay, calendarType);
                }
                break;
        }
    }

    public View getView() {
        return rootView;
    }

    public void bind(EcalendarTableDataBean item, boolean isTop, int count) {
        this.bean = item;
        // Only the first entry of reminderDays is read.
        if (item.reminderDays != null) {
            computeDateText(item.reminderDays[0], item.notifyYear, item.notifyMonth, item.notifyDay, item.calendarType);
        } else {
            computeLunarText(item.notifyYear, item.notifyMonth, item.notifyDay, item.calendarType);
        }
        lunarView.setText(lunarText);
        solarView.setText(ViewUtils.formatTime(item.notifyHour, item.notifyMinute));
        // A ringFlag of 0 shows the clock_off icon and any other value shows clock_on.
        iconView.setImageResource(item.ringFlag == 0 ? R.drawable.clock_off : R.drawable.clock_on);
        // A non-empty note takes precedence over the title, and a null or empty note falls back to
        // the title.
        if (TextUtils.isEmpty(item.note)) {
            titleView.setText(item.title);
        } else {
            titleView.setText(item.note);
        }
        // The top row hides the flag view and every other row shows it.
        flagView.setVisibility(isTop ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        CalendarItemActions calendarItemActions = new CalendarItemActions(activity);
        calendarItemActions.showDetail(bean);
    }

    @Override
    public boolean onLongClick(View view) {
        CalendarItemActions calendarItemActions = new CalendarItemActions(activity);
        calendarItemActions.showDefaultActionMenu(bean, null, "");
        return true;
    }
}
