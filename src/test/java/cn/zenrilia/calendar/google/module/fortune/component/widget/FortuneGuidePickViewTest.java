package cn.zenrilia.calendar.google.module.fortune.component.widget;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class FortuneGuidePickViewTest {

    private int[] picked;

    private int[] pick(FortuneGuidePickView view) {
        view.findViewById(R.id.mOkTxt).performClick();
        return picked;
    }

    @Test
    public void aSolarBirthdayTurnsIntoItsLunarDateAndBack() {
        FortuneGuidePickView view = new FortuneGuidePickView(RuntimeEnvironment.getApplication());
        view.setPickListener(new FortuneGuidePickView.OnPickListener() {
            @Override
            public void onPickChanged(int year, int month, int day, int hour, int normal, int leapMonth) {
                picked = new int[]{year, month, day, hour, normal, leapMonth};
            }

            @Override
            public void onPickFinished() {
            }
        });
        // 22 March 2023, hour unknown. The year wheel starts at 1901.
        ((WheelView) view.findViewById(R.id.year)).setCurrentItem(2023 - 1901);
        ((WheelView) view.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) view.findViewById(R.id.day)).setCurrentItem(21);
        ((WheelView) view.findViewById(R.id.hour)).setCurrentItem(0);
        assertArrayEquals(new int[]{2023, 3, 22, -1, 1, 0}, pick(view));

        // That day opens the leap second month of 2023.
        view.findViewById(R.id.mNongLiTxt).performClick();
        assertArrayEquals(new int[]{2023, 2, 1, -1, 0, 1}, pick(view));
        // Rows of 2023's month wheel: 正 二 闰二 三 ...; the third month's 29th is 18 May.
        ((WheelView) view.findViewById(R.id.month)).setCurrentItem(3);
        ((WheelView) view.findViewById(R.id.day)).setCurrentItem(28);
        ((WheelView) view.findViewById(R.id.hour)).setCurrentItem(9);
        assertArrayEquals(new int[]{2023, 3, 29, 8, 0, 0}, pick(view));

        view.findViewById(R.id.mGongLiTxt).performClick();
        assertArrayEquals(new int[]{2023, 5, 18, 8, 1, 0}, pick(view));
    }
}
