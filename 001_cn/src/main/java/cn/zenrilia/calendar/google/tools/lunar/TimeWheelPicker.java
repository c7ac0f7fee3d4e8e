/*
 * Builds an hour wheel and a minute wheel from one layout and reports the chosen time as a 0–23
 * hour and a minute. The system 24-hour setting picks the hour wheel's range: 0..23 with hour and
 * minute labels, or 1..12 with an AM or PM label fixed from the starting hour. Both change
 * listeners share the hour and minute fields, so each reports its own new value together with the
 * other wheel's last value. Register a listener with setOnTimeChangedListener; nothing is reported
 * until a wheel moves.
 */
package cn.zenrilia.calendar.google.tools.lunar;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * 时间选择器
 * 1.支持12小时制和24小时制
 * 2.支持上/下午标签
 */
public class TimeWheelPicker {
    private View rootView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private OnTimeChangedListener listener;

    private Context context;
    private String amLabel = "";
    private String pmLabel = "";
    /**
     * Overwritten from the system setting in initViews before any wheel is built.
     */
    private boolean is24Hour = true;
    /**
     * Holds 0..23 in 24-hour mode. In 12-hour mode it holds 1..12 from initViews until the hour
     * wheel first moves, then 0..23.
     */
    private int hour;
    private int minute;

    /**
     *
     * @param context 上下文
     * @param hour 开屏时指向的时针
     * @param minute 开屏时指向的分钟
     */
    public TimeWheelPicker(Context context, int hour, int minute) {
        this.context = context;
        this.hour = hour;
        this.minute = minute;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_picker_time, null);
        initViews();
    }

    private void initViews() {
        amLabel = context.getString(R.string.am);
        pmLabel = context.getString(R.string.pm);
        is24Hour = DateFormat.is24HourFormat(context);

        hourWheel = rootView.findViewById(R.id.hour_wheel);
        hourWheel.setCyclic(true);
        hourWheel.initStyle();
        hourWheel.twentyFourHour = is24Hour;

        if (hourWheel.twentyFourHour) {
            hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        } else {
            hourWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
            String leftLabel = "";
            // Hours below 12 are AM, with 0 shown as 12; the rest are PM with 12 subtracted, and
            // 12 is kept as 12. For example, 0 gives 12 AM, 12 gives 12 PM and 15 gives 3 PM.
            int hour12 = hour;
            if (12 - hour12 > 0) {
                if (hour12 == 0) {
                    hour12 = 12;
                }
                leftLabel = amLabel;
            } else {
                hour12 = Math.abs(12 - hour12);
                if (hour12 == 0) {
                    hour12 = 12;
                }
                leftLabel = pmLabel;
            }
            hourWheel.setLeftLabel(leftLabel);
            hour = hour12;
        }

        hourWheel.setVisibleItems(3);
        if (is24Hour) {
            hourWheel.setCurrentItem(hour);
        } else {
            // The 12-hour adapter starts at 1, so hour 3 sits at index 2.
            hourWheel.setCurrentItem(hour - 1);
        }

        minuteWheel = rootView.findViewById(R.id.minute_wheel);
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(3);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        // Unit labels are set only in 24-hour mode; the 12-hour hour wheel shows just its AM or PM
        // left label.
        if (is24Hour) {
            hourWheel.setLabel(context.getString(R.string.hours));
            minuteWheel.setLabel(context.getString(R.string.minutes));
        }
        // The minute adapter runs 0..59, so the index equals the minute.
        minuteWheel.setCurrentItem(minute);
        setListeners();
    }

    private void setListeners() {
        WheelChangedListener wheelChangedListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel index equals the hour because the 24-hour adapter starts at 0.
                if (is24Hour) {
                    hour = newValue;
                } else {
                    // Index plus one gives the shown 1..12 hour, and the left label then decides
                    // the 24-hour value. Under AM, 12 becomes 0; under PM, 12 stays 12 and other
                    // hours gain 12, so index 2 under PM gives 15. Horizontal and vertical wheels
                    // follow the same rule.
                    int hour12 = newValue + 1;
                    if (hourWheel.isHorizontal()) {//水平
                        if (amLabel.equals(hourWheel.getLeftLabel())) {
                            if (hour12 + 12 == 24) {
                                hour = 0;//特殊处理一下,凌晨12点
                            } else {
                                hour = hour12;
                            }
                        } else {
                            if (hour12 == 12) {
                                hour = hour12;
                            } else {
                                hour = hour12 + 12;
                            }
                        }
                    } else {
                        if (amLabel.equals(hourWheel.getLeftLabel())) {
                            if (hour12 + 12 == 24) {
                                hour = 0;//特殊处理一下,凌晨12点
                            } else {
                                hour = hour12;
                            }
                        } else {
                            if (hour12 == 12) {
                                hour = hour12;
                            } else {
                                hour = hour12 + 12;
                            }
                        }
                    }
                }
                if (listener != null) {
                    // Pairs the new hour with the minute last stored by the minute listener, or
                    // with the starting minute.
                    listener.onTimeChanged(hour, minute);
                }
            }
        };

        WheelChangedListener minuteChangedListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                minute = newValue;
                if (listener != null) {
                    // In 12-hour mode, hour still holds the 1..12 value from initViews until the
                    // hour wheel moves; under the PM label, values below 12 get 12 added, and
                    // under the AM label 12 maps to 0.
                    int hourReal = hour;

                    if (!is24Hour) {
                        if (pmLabel.equals(hourWheel.getLeftLabel())) {
                            if (hour < 12) {
                                hourReal = hour + 12;
                            }

                            if (hourReal >= 24) {
                                hourReal = 0;
                            }
                        } else if (hour == 12) {
                            hourReal = 0;
                        }
                    }

                    listener.onTimeChanged(hourReal, minute);
                }
            }
        };


        // add listeners
        hourWheel.addChangedListener(wheelChangedListener);
        minuteWheel.addChangedListener(minuteChangedListener);
    }

    public View getView() {
        return rootView;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute);
    }
}
