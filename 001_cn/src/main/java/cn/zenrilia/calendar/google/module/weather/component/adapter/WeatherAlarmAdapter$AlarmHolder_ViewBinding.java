/*
 * Looks up the three views of an alarm row by ID and stores them in the holder's fields. unbind
 * later sets those fields back to null.
 */
package cn.zenrilia.calendar.google.module.weather.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class WeatherAlarmAdapter$AlarmHolder_ViewBinding implements Unbinder {
    private WeatherAlarmAdapter.AlarmHolder holder;

    public WeatherAlarmAdapter$AlarmHolder_ViewBinding(WeatherAlarmAdapter.AlarmHolder holder,
                                                       View source) {
        this.holder = holder;
        // findRequiredViewAsType fails at bind time if the layout lacks the ID or the view is of
        // another type, so the layout must keep all three IDs.
        holder.mAlarmImg = Utils.findRequiredViewAsType(source, R.id.img_alarm, "field 'mAlarmImg'", ImageView.class);
        holder.mAlarmTxt = Utils.findRequiredViewAsType(source, R.id.txt_alarm, "field 'mAlarmTxt'", TextView.class);
        holder.mAlarmLayout = Utils.findRequiredViewAsType(source, R.id.ll_alarm, "field 'mAlarmLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WeatherAlarmAdapter.AlarmHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The stored holder is cleared before the fields, so a second unbind call hits the check
        // above and throws instead of silently running again.
        this.holder = null;

        holder.mAlarmImg = null;
        holder.mAlarmTxt = null;
        holder.mAlarmLayout = null;
    }
}
