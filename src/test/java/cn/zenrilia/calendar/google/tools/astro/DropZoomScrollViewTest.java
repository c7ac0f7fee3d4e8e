package cn.zenrilia.calendar.google.tools.astro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropZoomScrollViewTest {

    @Test
    public void aViewFromALayoutGrowsItsLastChildWhenPulledUpAtTheBottom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropZoomScrollView scrollView = new DropZoomScrollView(activity, null);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 50));
        View footer = new View(activity);
        content.addView(footer, new LinearLayout.LayoutParams(100, 50));
        scrollView.addView(content);
        // As LayoutInflater does once a layout's children are in.
        scrollView.onFinishInflate();
        activity.setContentView(scrollView);
        shadowOf(Looper.getMainLooper()).idle();

        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        scrollView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
        assertTrue(footer.getLayoutParams().height > 50);
    }
}
