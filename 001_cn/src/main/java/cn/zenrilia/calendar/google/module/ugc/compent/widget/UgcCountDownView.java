/*
 * Displays a countdown. It inflates its layout into itself and binds ten text views: a value view
 * and a title view for each of day, hour, minute and second, plus a leading label and a special
 * label. Beyond inflating and binding, it holds a year, month, date, hour and minute that callers
 * read through the getters.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;

public class UgcCountDownView extends LinearLayout {
    @BindView(R.id.bir_have_txt)
    TextView mBirHaveTxt;
    /**
     * Each time unit has a value view and a separate title view, bound in pairs from the day down
     * to the second.
     */
    @BindView(R.id.bir_time_day_txt)
    TextView mBirTimeDayTxt;
    @BindView(R.id.bir_time_day_title_txt)
    TextView mBirTimeDayTitleTxt;
    @BindView(R.id.bir_time_hour_txt)
    TextView mBirTimeHourTxt;
    @BindView(R.id.bir_time_hour_title_txt)
    TextView mBirTimeHourTitleTxt;
    @BindView(R.id.bir_time_min_txt)
    TextView mBirTimeMinTxt;
    @BindView(R.id.bir_time_min_title_txt)
    TextView mBirTimeMinTitleTxt;
    @BindView(R.id.bir_time_sec_txt)
    TextView mBirTimeSecTxt;
    @BindView(R.id.bir_time_sec_title_txt)
    TextView mBirTimeSecTitleTxt;
    @BindView(R.id.bir_time_special_txt)
    TextView mBirTimeSpecialTxt;

    /**
     * Returned unchanged by the getters below, with no conversion or validation.
     */
    private int year;
    private int month;
    private int date;
    private int hour;
    private int minute;

    /**
     * Used when the view is inflated from XML. It passes defStyleAttr 0, so no default style
     * attribute applies.
     */
    public UgcCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UgcCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot true makes this LinearLayout the parent, so the bind on the next line finds
        // the children under this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_service_count_down, this, true);
        ButterKnife.bind(this, view);
    }

    public void setNeedShowPassDays(boolean needShowPassDays) {

    }

    public void setNeedShowHasPass(boolean needShowHasPass) {

    }

    public void setNeedShowToday(boolean needShowToday) {

    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
