/*
 * Fills CalendarWeekView's two weekday string arrays from resources, resolved through a context;
 * nothing is cleared on unbind.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarWeekView_ViewBinding implements Unbinder {
    @Deprecated
    public CalendarWeekView_ViewBinding(CalendarWeekView target, View source) {
        // Resolves the arrays through the source view's context.
        this(target, source.getContext());
    }

    public CalendarWeekView_ViewBinding(CalendarWeekView target, Context context) {
        Resources res = context.getResources();
        target.mWeekSundayArray = res.getStringArray(R.array.SundayArray);
        target.mWeekMondayArray = res.getStringArray(R.array.MondayArray);
    }

    @Override
    public void unbind() {
    }
}
