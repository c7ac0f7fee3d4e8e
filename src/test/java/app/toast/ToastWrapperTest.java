package app.toast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastWrapperTest {

    @Test
    public void aMessageFromTheAppShowsAsACentredSystemToast() {
        Application app = RuntimeEnvironment.getApplication();
        ToastWrapper.makeText(app, "打卡成功", Toast.LENGTH_LONG).show();

        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        Toast shown = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, shown.getGravity());
        assertEquals(Toast.LENGTH_LONG, shown.getDuration());
    }

    @Test
    public void aToastOnAnActivityDoesNotCrash() {
        // Used when notifications are off. The system toast here has no default view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IToast toast = ActivityToast.makeText(activity, "打卡成功", Toast.LENGTH_SHORT);
        toast.show();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
