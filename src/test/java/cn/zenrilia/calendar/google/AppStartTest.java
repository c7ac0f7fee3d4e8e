package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import server.AppServer;

/**
 * The start, as Android does it: Robolectric creates the Application that the manifest names and
 * launches the manifest's launcher activity. The main looper runs with time passing; the user agrees
 * to the first-run privacy terms and allows the permissions that the app asks for; each activity
 * that the app starts is launched in turn. Prints the texts of the last screen and writes
 * target/start.png. Run alone with: mvn test -Dtest=AppStartTest
 * Unless calendar.server names a server already, the app's servers' stand-in (AppServer) is started on
 * this machine first and calendar.server points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    private static boolean serverStarted;

    @BeforeClass
    public static void startTheServer() throws Exception {
        if (System.getProperty("calendar.server", "").isEmpty()) {
            System.setProperty("calendar.server", AppServer.shared().url());
            serverStarted = true;
        }
        System.out.println("Server: " + System.getProperty("calendar.server"));
    }

    @AfterClass
    public static void forgetTheServer() {
        if (serverStarted) {
            System.clearProperty("calendar.server");
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void appStartsFromItsManifestAndShowsTheMainScreenWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        Activity activity = launch(intent);
        int ok = app.getResources().getIdentifier("ok", "id", app.getPackageName());
        for (int round = 0; round < 120; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(ok) != null) {
                System.out.println("The user agrees: " + texts(dialog.getWindow().getDecorView()));
                // The terms' links (《用户协议》...) read on the dialog's white ground.
                TextView terms = dialog.findViewById(app.getResources().getIdentifier("content", "id", app.getPackageName()));
                TextPaint link = new TextPaint();
                ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].updateDrawState(link);
                assertTrue(ColorUtils.calculateContrast(link.getColor(), ((ColorDrawable) ((View) terms.getParent().getParent()).getBackground()).getColor()) >= 4.5);
                dialog.findViewById(ok).performClick();
                continue;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("The user allows: " + String.join(", ", names));
                shadowOf(app).grantPermissions(names);
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, answer);
            } else if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
            }
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());

        assertEquals(MainActivity.class, activity.getClass());
        // The server's start-up configuration names no legal rule for this channel: fortune stays open.
        assertTrue(cn.zenrilia.calendar.google.manager.ViewUtils.isFortuneOpen());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertTrue("the picture shows the screen, not one colour", Arrays.stream(pixels).distinct().count() > 1);
        // 今天 (string_7f1002d8) is the fortune tab.
        for (int tab : new int[]{R.string.main_tab_calendar, R.string.main_tab_huangli,
                R.string.main_tab_weather, R.string.string_7f1002d8, R.string.main_tab_mine}) {
            assertTrue("the main screen shows its tab " + app.getString(tab), texts.contains(app.getString(tab)));
        }
        // The first run sets up the built-in default skin: the calendar tab shows no downloaded skin's picture.
        assertFalse(root.findViewById(R.id.calendar_background_image).isShown());
        // The almanac database that MainActivity unpacked onto the phone's storage gives the almanac tab its yi.
        View tab = root.findViewById(R.id.huang_li_text);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String yi = ((TextView) root.findViewById(R.id.details_goodthing_text)).getText().toString();
        assertTrue(yi, yi.length() > 0 && !yi.contains("暂无"));
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started: " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
