package cn.zenrilia.calendar.google.tools.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;

@RunWith(RobolectricTestRunner.class)
public class DreamResultActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void anEntryOfTheDownloadedDreamBookIsReadOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DreamDatabase.getInstance(app).close();
        File dir = new File(app.getFilesDir(), "dream/");
        dir.mkdirs();
        StoragePaths.dreamDir = dir.getPath() + "/";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "etouch_dream.db"), null);
        db.execSQL("CREATE TABLE dream(id INTEGER, name TEXT, parentId INTEGER, desc TEXT)");
        db.execSQL("INSERT INTO dream VALUES (5, '梦见猫', 1, '猫主吉。'), (6, '梦见狗', 1, '狗主财。')");
        db.close();
        // A dream book has been downloaded (version 1).
        AppSettings.getInstance(app).setDreamVersion(1);

        Intent intent = new Intent(app, DreamResultActivity.class);
        intent.putExtra("secondId", 6);
        DreamResultActivity activity = Robolectric.buildActivity(DreamResultActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_dream_content);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && content.getText().length() == 0; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("狗主财。", content.getText().toString());
        assertEquals("梦见狗", ((TextView) activity.findViewById(R.id.tv_event_title)).getText().toString());
    }

    @Test
    public void theDreamsNameOverItsReadingReadsOnWhite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opened as a search hit opens it (DreamSearchActivity): the entry's id and name.
        Intent intent = new Intent(app, DreamResultActivity.class).putExtra("secondId", 5).putExtra("secondName", "梦见猫");
        DreamResultActivity activity = Robolectric.buildActivity(DreamResultActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_dream_subtitle);
        assertTrue(name.getText().toString().contains("梦见猫"));
        View ground = name;
        while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor()) >= 4.5);
    }

    @Test
    public void theBarsBackAndShareReadOnEachSkin() throws Exception {
        ServerSession.start();
        Application app = RuntimeEnvironment.getApplication();
        // The default skin, then the four built-in ones: the bar takes the skin's colour.
        for (int skin = -1; skin < 4; skin++) {
            pickSkin(skin);
            Intent intent = new Intent(app, DreamResultActivity.class).putExtra("secondId", 5).putExtra("secondName", "梦见猫");
            View page = Robolectric.buildActivity(DreamResultActivity.class, intent).setup().get().getWindow().getDecorView();
            assertTrue("skin " + skin, readable((TextView) ScreenTexts.find(page, "返回")));
            assertTrue("skin " + skin, readable((TextView) ScreenTexts.find(page, "分享")));
        }
    }

    /** Picks a built-in skin (0 to 3) on the 主题皮肤 page; -1 keeps the default one. */
    private static void pickSkin(int skin) throws Exception {
        if (skin < 0) {
            return;
        }
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        builtIn.getChildAt(0).findViewById(new int[]{R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}[skin]).performClick();
    }

    /** The words on their nearest coloured ground: 4.5:1, or 3:1 when large (18sp, or 14sp bold). */
    private static boolean readable(TextView words) {
        View ground = words;
        while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
        int behind = ((ColorDrawable) ground.getBackground()).getColor();
        float sp = words.getTextSize() / words.getResources().getDisplayMetrics().scaledDensity;
        boolean large = sp >= 18 || sp >= 14 && words.getTypeface() != null && words.getTypeface().getStyle() == Typeface.BOLD;
        return ColorUtils.calculateContrast(words.getCurrentTextColor(), behind) >= (large ? 3 : 4.5);
    }
}
