package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

/** The doodle screen: a line is drawn in the colour the user picked on the colour strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerPaintActivityTest {
    private FingerPaintActivity screen;
    private View board;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        screen = Robolectric.buildActivity(FingerPaintActivity.class).setup().get();
        board = screen.findViewById(R.id.draw_view);
    }

    @Test
    public void theColourAtTheStripsRightEndIsPicked() {
        pick(screen.getResources().getDisplayMetrics().widthPixels);
        line(200);
        assertEquals(Integer.toHexString(0xffff0000), Integer.toHexString(pixelOn(200)));
    }

    @Test
    public void undoKeepsThePickedColour() {
        line(100);
        pick(screen.getResources().getDisplayMetrics().widthPixels / 2);
        line(200);
        screen.findViewById(R.id.undo).performClick();
        line(300);
        assertEquals(Integer.toHexString(0xff00ffff), Integer.toHexString(pixelOn(300)));
    }

    /** Opens the colour strip and lifts the finger at x on it. */
    private void pick(float x) {
        screen.findViewById(R.id.color).performClick();
        View strip = screen.findViewById(R.id.color_picker);
        touch(strip, MotionEvent.ACTION_DOWN, x, 50);
        touch(strip, MotionEvent.ACTION_UP, x, 50);
    }

    /** A finger stroke across the board at height y, from x 50 to 250. */
    private void line(float y) {
        touch(board, MotionEvent.ACTION_DOWN, 50, y);
        touch(board, MotionEvent.ACTION_MOVE, 150, y);
        touch(board, MotionEvent.ACTION_MOVE, 250, y);
        touch(board, MotionEvent.ACTION_UP, 250, y);
    }

    private int pixelOn(int y) {
        Bitmap shown = Bitmap.createBitmap(board.getResources().getDisplayMetrics().widthPixels,
                board.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(shown));
        return shown.getPixel(150, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
