package cn.zenrilia.calendar.google.tools.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePanelTest {

    private final CalculateActivity activity = Robolectric.buildActivity(CalculateActivity.class).setup().get();
    private final View root = activity.calculatePanel.getRootView();

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the picker of a date row, sets the date and presses the confirm button. */
    private void pick(int rowId, boolean solar, int year, int month, int day, boolean leap) {
        root.findViewById(rowId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.isSolar = solar;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.leapMonth = leap ? 1 : 0;
        findButton(dialog.getWindow().getDecorView(), activity.getString(R.string.queding)).performClick();
    }

    private static Button findButton(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theIntervalBetweenTwoDatesCountsDaysAndWholeYears() {
        pick(R.id.rl_start_date, true, 2020, 3, 1, false);
        pick(R.id.rl_end_date, true, 2021, 5, 10, false);
        root.findViewById(R.id.btn_swap).performClick();
        // 2020-03-01 to 2021-03-01 is 365 days, then 31 + 30 + 9 = 70 more.
        assertEquals("间隔 435 天   1年零70天", text(R.id.tv_interval));

        // Once computed, a new pick recomputes: the leap second lunar month of 2023 opens on
        // 2023-03-22 and the third month on 2023-04-20, 29 days later.
        pick(R.id.rl_start_date, false, 2023, 2, 1, true);
        pick(R.id.rl_end_date, true, 2023, 4, 20, false);
        assertEquals("间隔 29 天", text(R.id.tv_interval));
    }

    @Test
    public void aDayCountMovesTheDateForwardOrBack() {
        LocalDate today = LocalDate.now();
        ((TextView) root.findViewById(R.id.et_day_count)).setText("40");

        ((RadioButton) root.findViewById(R.id.rb_day_after)).setChecked(true);
        root.findViewById(R.id.btn_query).performClick();
        LocalDate after = today.plusDays(40);
        assertEquals(after.getYear() + "/" + String.format("%02d", after.getMonthValue()), text(R.id.tv_year_gregorian));
        assertEquals(String.valueOf(after.getDayOfMonth()), text(R.id.tv_date));
        assertEquals("40天后", text(R.id.tv_day_after_offset));

        ((RadioButton) root.findViewById(R.id.rb_day_after)).setChecked(false);
        ((RadioButton) root.findViewById(R.id.rb_day_before)).setChecked(true);
        root.findViewById(R.id.btn_query).performClick();
        LocalDate before = today.minusDays(40);
        assertEquals(before.getYear() + "/" + String.format("%02d", before.getMonthValue()), text(R.id.tv_year_gregorian));
        assertEquals(String.valueOf(before.getDayOfMonth()), text(R.id.tv_date));
        assertEquals("40天前", text(R.id.tv_day_after_offset));
    }
    @Test
    public void aDayCountThatCannotBeShownLeavesNoWrongResult() {
        TextView input = root.findViewById(R.id.et_day_count);
        input.setText("40");
        ((RadioButton) root.findViewById(R.id.rb_day_after)).setChecked(true);
        root.findViewById(R.id.btn_query).performClick();

        // A count too long for an int is refused on the field; the last result stays.
        input.setText("9999999999");
        root.findViewById(R.id.btn_query).performClick();
        assertNotNull(input.getError());
        assertEquals("40天后", text(R.id.tv_day_after_offset));

        // A date past 2100 hides the result panel and its new-event button.
        input.setText("100000");
        root.findViewById(R.id.btn_query).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.cl_result).getVisibility());
    }

    @Test
    public void theThirdTabConvertsTheBaseDateIntoTheOtherCalendar() {
        activity.findViewById(R.id.main_tool_calculate_type_right_txt).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_other).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_solar).getVisibility());

        // 20 April 2023 is the first day of the third lunar month.
        pick(R.id.rlBaseDate, true, 2023, 4, 20, false);
        root.findViewById(R.id.btnQuery).performClick();
        assertEquals("2023年三月初一|星期四", text(R.id.tvResultDate) + "|" + text(R.id.tvResultWeekday));

        ((RadioButton) root.findViewById(R.id.rbMode2)).setChecked(true);
        assertEquals("2023年三月初一", text(R.id.tvBaseDate));
        root.findViewById(R.id.btnQuery).performClick();
        assertEquals("2023年04月20日", text(R.id.tvResultDate));
    }
}
