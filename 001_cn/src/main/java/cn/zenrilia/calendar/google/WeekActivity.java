/*
 * Week-view picker that hosts a CalendarWeekPager starting at the date from the intent extras, or
 * at today when any extra is 0. The pager reports changes through dateListener, which tracks the
 * selected date. For viewMode 0 with actionType 1, it returns year, month and date as a RESULT_OK
 * result and closes. While the activity is resumed, an accelerometer listener does the same when
 * the device turns into a narrow window near upright portrait after having been outside it. A
 * month-changed listener, registered with ApplicationManager from onCreate to onDestroy, forwards
 * month changes to the pager.
 */
package cn.zenrilia.calendar.google;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.WindowManager;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;

import java.util.Calendar;

public class WeekActivity extends EFragmentActivity {

    /**
     * Today's date at creation, with a one-based month.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * Date most recently reported by the pager; this is what both closing paths send back.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDate;

    private SensorManager sensorManager;
    /**
     * Time of the last sensor reading that was processed, used to throttle readings.
     */
    private long lastSensorTime;
    /**
     * Tilt state: -1 before any processed reading, 0 outside the closing window, 1 inside it.
     */
    private int lastTilt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flags are applied before super.onCreate, ahead of any content view.
        super.onCreate(savedInstanceState);

        // This listener is removed again in onDestroy.
        ApplicationManager.getInstance().addMonthListener(viewListener);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the same range as the month
        // extra.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        selectedYear = getIntent().getIntExtra("nowView_year", 0);
        selectedMonth = getIntent().getIntExtra("nowView_month", 0);
        selectedDate = getIntent().getIntExtra("nowView_date", 0);

        // If any extra is missing, all three fall back to today. Example: a year and month with
        // date 0 still open on today.
        if ((selectedDate == 0) || (selectedMonth == 0) || (selectedYear == 0)) {
            selectedYear = currentYear;
            selectedMonth = currentMonth;
            selectedDate = currentDay;
        }
        // calendarView is declared further down and stays null until this line runs.
        calendarView = new CalendarWeekPager(this, true, dateListener,
                selectedYear, selectedMonth, selectedDate);
        setContentView(calendarView.getRootView());
    }

    @Override
    protected void onDestroy() {
        // The month listener is unregistered before the pager is told to refresh its pages.
        ApplicationManager.getInstance().removeMonthListener(viewListener);
        if (calendarView != null) {
            calendarView.refreshPages();
        }
        super.onDestroy();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    private DateChangeListener dateListener = new DateChangeListener() {

        @Override
        public void onItemSelected(DayEventList item) {
        }

        @Override
        public void onDateChanged(int viewMode, int actionType, int year,
                int month, int date, String rawText, String title,
                String desc) {

            selectedYear = year;
            selectedMonth = month;
            selectedDate = date;

            // Only viewMode 0 with actionType 1 finishes the activity; any other report just
            // updates the selection.
            if (viewMode == 0 && actionType == 1) {
                Intent intent = new Intent();
                intent.putExtra("year", selectedYear);
                intent.putExtra("month", selectedMonth);
                intent.putExtra("date", selectedDate);
                setResult(RESULT_OK, intent);
                close();
            }
        }
    };

    private CalendarWeekPager calendarView;

    /**
     * Package-private listener through which CalendarWeekPager reports item and date selections.
     */
    interface DateChangeListener {
        void onItemSelected(DayEventList item);

        void onDateChanged(int viewMode, int actionType, int year, int month,
                int date, String rawText, String title, String desc);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            final int rotationAngleLimit = 10;

            final float factor = 4.0f;

            long currentTime = System.currentTimeMillis();
            // Readings that arrive within 80 ms of the last processed one are dropped.
            if ((currentTime - lastSensorTime) < 80) {
                return;
            }
            lastSensorTime = currentTime;

            // The three axes are negated: x goes into zchazhi, y into ychazhi and z into xchazhi.
            float zchazhi = -event.values[0];
            float ychazhi = -event.values[1];
            float xchazhi = -event.values[2];

            // A reading is ignored when z² exceeds 4·(x² + y²), that is, when the device lies too
            // flat. Example: x=0, y=3, z=9 gives 36 < 81, so the reading is ignored.
            float mag2 = ((zchazhi * zchazhi) + (ychazhi * ychazhi))
                    * factor;
            if (mag2 < (xchazhi * xchazhi)) {
                return;
            }

            float angle = (float) Math.atan2(0 - ychazhi, zchazhi);

            // 57.2957… converts radians to degrees. Example: x=-1, y=9.8 gives atan2(9.8, 1) ≈
            // 84°, and 90 - 84 = 6.
            int degree = Math.round((float) (angle * 57.29577957855f));

            degree = 90 - degree;

            // The two loops normalise the degree into the range 0 to 359; landscape with x=9.8,
            // y=0 comes out as 270.
            while (degree >= 360) {
                degree -= 360;
            }
            while (degree < 0) {
                degree += 360;
            }

            // The closing window is 351–359 or 1–9 degrees; exactly 0 falls into the else branch.
            if ((degree > (360 - rotationAngleLimit) && degree < 360)
                    || (degree > 0 && degree < rotationAngleLimit)) {
                // The activity closes only when the state moves from 0 into the window, so holding
                // the device inside it, or the very first reading, does not close it.
                if (lastTilt != -1 && lastTilt != 1) {
                    Intent intent = new Intent();
                    intent.putExtra("year", selectedYear);
                    intent.putExtra("month", selectedMonth);
                    intent.putExtra("date", selectedDate);
                    setResult(RESULT_OK, intent);
                    close();
                }
                lastTilt = 1;
            } else {
                lastTilt = 0;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected boolean isImmersiveStatusBarEnabled() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause and registering on resume keeps the sensor active only while the
        // activity is in the foreground.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The sensor service is fetched again on every resume before the listener is registered.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private ApplicationManager.OnMonthChangedListener viewListener = new ApplicationManager.OnMonthChangedListener() {

        @Override
        public void onMonthChanged(boolean syncMode, int year, int month) {
            if (calendarView != null) {
                calendarView.updateMarks(year, month);
            }
        }
    };

}
