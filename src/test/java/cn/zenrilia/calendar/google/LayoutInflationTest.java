package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates under the app's theme inside an activity, as the screens inflate
 * them: each view class exists, has its (Context, AttributeSet) constructor and takes its attributes
 * and the resources they name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** The app's own layouts (the libraries' come with their AARs). */
    private static final File LAYOUTS = new File("001_cn/src/main/res/layout");

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        // Views in the layouts take their host activity from the context, as on a device; the
        // app's screens are FragmentActivities, which also inflate the fragments that layouts name.
        Activity context = Robolectric.buildActivity(FragmentActivity.class).create().get();
        context.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            if (!new File(LAYOUTS, field.getName() + ".xml").exists()) continue;
            count++;
            try {
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (Throwable t) {
                Throwable root = t;
                while (root.getCause() != null && root.getCause() != root) root = root.getCause();
                failures.add(field.getName() + ": " + root);
            }
        }
        // Every layout file made it into R.
        assertEquals(LAYOUTS.list().length, count);
        assertTrue(failures.size() + " of " + count + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }
}
