package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.OuterListView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;
import cn.zenrilia.calendar.google.tools.weather.ChooseCityActivity;
import server.AppServer;

/** A city added from a calendar tab card's 添加城市 is loaded on that tab when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardAddCityTest {

    @Test
    public void aCityAddedFromTheSunAndMoonCardFillsItOnReturn() throws Exception {
        AppState.reset();
        System.setProperty("calendar.server", AppServer.shared().url());
        ApiUrls.useServer(AppServer.shared().url());
        // A first start: no city and no weather held (an earlier test's would stay in the app's manager).
        ApplicationManager.getInstance().updateWeather(null, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        ListView list = first(root, OuterListView.class);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarSunMoonCard card = first(root, CalendarSunMoonCard.class);
            return card != null && card.findViewById(R.id.mWeatherCityTxt).isShown();
        });
        first(root, CalendarSunMoonCard.class).findViewById(R.id.mWeatherCityTxt).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        controller.pause().stop();

        // 添加城市 → + → 上海 → 返回.
        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class, open).setup().get();
        add.findViewById(R.id.addButton).performClick();
        Intent search = shadowOf(add).getNextStartedActivity();
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, search).setup().get();
        ((TextView) choose.findViewById(R.id.edt_selectCity_input)).setText("上海");
        ListView results = choose.findViewById(R.id.lv_search);
        waitFor(() -> results.isShown() && results.getCount() > 0);
        shadowOf(results).performItemClick(0);
        ShadowActivity chosen = shadowOf(choose);
        shadowOf(add).receiveResult(search, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("101020100", SettingsStore.getInstance(main).getCurrentCityCode());
        add.findViewById(R.id.backButton).performClick();
        controller.restart().resume();

        // Back on the calendar tab, the card shows the new city's sun and moon in place of 添加城市.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            CalendarSunMoonCard card = first(root, CalendarSunMoonCard.class);
            return card != null && !card.findViewById(R.id.mWeatherCityTxt).isShown()
                    && ((TextView) card.findViewById(R.id.mSunriseTimeTxt)).getText().length() > 0;
        });
    }

    @After
    public void tearDown() {
        System.clearProperty("calendar.server");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
