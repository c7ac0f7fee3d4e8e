package app.toast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
