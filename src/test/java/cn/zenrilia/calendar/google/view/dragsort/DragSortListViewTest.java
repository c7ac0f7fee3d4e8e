package cn.zenrilia.calendar.google.view.dragsort;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dragging a row of a sortable list (the city list) to a new place. */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    @Test
    public void aRowDraggedPastTheListsSideLandsOnTheRowBesideTheFinger() {
        Application app = RuntimeEnvironment.getApplication();
        DragSortListView list = new DragSortListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1,
                new String[]{"北京", "上海", "广州", "深圳", "杭州"}));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        int[] moved = new int[2];
        list.setDropListener((from, to) -> {
            moved[0] = from;
            moved[1] = to;
        });

        // The first row goes down beside the third, the finger drifting past the list's right edge.
        View third = list.getChildAt(2);
        int y = (third.getTop() + third.getBottom()) / 2;
        list.startDrag(0, list.getChildAt(0).getTop() + 5);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 320, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 320, y, 0));
        assertArrayEquals(new int[]{0, 2}, moved);
    }
}
