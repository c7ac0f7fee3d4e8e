/*
 * Shows a single row of weekday labels of equal width. The label strings come from two bound
 * string arrays, one Sunday-first and one Monday-first, and the row starts with the Sunday-first
 * labels. setWeekFirstDay rewrites the existing label text in place rather than rebuilding the
 * views.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindArray;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarWeekView extends LinearLayout {
    /**
     * 0 means Sunday-first, which matches the labels built in the constructor.
     */
    private int firstDay = 0;
    private final List<TextView> dayViews = new ArrayList<>();

    @BindArray(R.array.MondayArray)
    String[] mWeekMondayArray;

    @BindArray(R.array.SundayArray)
    String[] mWeekSundayArray;

    public CalendarWeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Binding must come before buildWeekDays, because it is what fills both arrays read there.
        ButterKnife.bind(this, this);

        buildWeekDays(context);
    }

    private TextView createDayView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray_999999));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes every label take an equal share of the row.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        textView.setLayoutParams(params);
        return textView;
    }

    private void buildWeekDays(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (String weekDay : mWeekSundayArray) {
            TextView textView = createDayView(context);
            textView.setText(weekDay);
            addView(textView);
            dayViews.add(textView);
        }
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Any non-zero value selects the Monday-first labels. Passing the current value returns early
     * with nothing changed.
     */
    public void setWeekFirstDay(int firstDay) {
        if (this.firstDay == firstDay) {
            return;
        }
        this.firstDay = firstDay;

        // Both arrays must have exactly as many entries as dayViews, or the get calls throw.
        for (int i = 0; i < mWeekSundayArray.length; i++) {
            if (firstDay == 0) {
                dayViews.get(i).setText(mWeekSundayArray[i]);
            } else {
                dayViews.get(i).setText(mWeekMondayArray[i]);
            }
        }
    }
}
