package cn.zenrilia.calendar.google.tools.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.weather.ui.Weather15dayDetailActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherFragment;
import server.AppServer;

/** Weather cities: found by name on the app's server, added, and each one's weather shown on the weather tab. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCitiesTest {

    @Test
    public void aNewUserAddsTwoCitiesBySearchAndSeesEachOnesWeather() throws Exception {
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        Application app = RuntimeEnvironment.getApplication();
        AddCityActivity add = Robolectric.buildActivity(AddCityActivity.class, new Intent(app, AddCityActivity.class)).setup().get();
        String[][] cities = {{"北京", "101010100", "大风蓝色预警"}, {"上海", "101020100", "大雾黄色预警"}};
        for (int i = 0; i < cities.length; i++) {
            add.findViewById(R.id.addButton).performClick();
            Intent search = shadowOf(add).getNextStartedActivity();
            ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, search).setup().get();
            // A hot city's name reads on its grey cell.
            GridView hot = choose.findViewById(R.id.national_city_grid);
            waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 1);
            shadowOf(hot).populateItems();
            TextView hotName = hot.getChildAt(1).findViewById(R.id.city_grid_name);
            assertTrue(ColorUtils.calculateContrast(hotName.getCurrentTextColor(), ((ColorDrawable) hotName.getBackground()).getColor()) >= 4.5);
            ((TextView) choose.findViewById(R.id.edt_selectCity_input)).setText(cities[i][0]);
            ListView results = choose.findViewById(R.id.lv_search);
            waitFor(() -> results.isShown() && results.getCount() > 0);
            shadowOf(results).performItemClick(0);
            ShadowActivity chosen = shadowOf(choose);
            assertEquals(cities[i][1], chosen.getResultIntent().getStringExtra("citykey"));
            shadowOf(add).receiveResult(search, chosen.getResultCode(), chosen.getResultIntent());
            // The city's row shows today's high and low once its forecast has come.
            int added = i + 1;
            waitFor(() -> texts(add.getWindow().getDecorView()).stream().filter(t -> t.matches("-?\\d+/-?\\d+°C")).count() == added);
        }
        // Reopened, the list holds the last city added as the current one; choosing the first one makes it current.
        AddCityActivity list = Robolectric.buildActivity(AddCityActivity.class, new Intent(app, AddCityActivity.class)).setup().get();
        shadowOf((ListView) list.findViewById(R.id.city_listview)).performItemClick(0);
        assertEquals(cities[0][1], SettingsStore.getInstance(app).getCurrentCityCode());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = find(main.getWindow().getDecorView(), main.getString(R.string.main_tab_weather));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("weatherFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("weatherFragment").getChildFragmentManager().getFragments().size() == 2);
        Fragment weatherTab = main.getSupportFragmentManager().findFragmentByTag("weatherFragment");
        ViewPager pager = main.findViewById(R.id.weather_city_vp);
        TextView title = main.findViewById(R.id.tv_weather_city_name);
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd"));
        for (String[] city : cities) {
            WeatherFragment page = null;
            for (Fragment fragment : weatherTab.getChildFragmentManager().getFragments()) {
                if (city[1].equals(fragment.getArguments().getString("argue_weather_city"))) {
                    page = (WeatherFragment) fragment;
                }
            }
            pager.setCurrentItem(page.getArguments().getInt("argue_weather_pos"));
            View root = page.getView();
            waitFor(() -> city[0].contentEquals(title.getText()) && text(root, R.id.txt_alarm).equals(city[2]));
            assertTrue(text(root, R.id.current_temp_text).matches("-?\\d+°"));
            assertTrue(text(root, R.id.day_weather_text).length() > 0);
            assertTrue(text(root, R.id.environment_status_text).matches(".+ \\d+"));
            assertTrue(text(root, R.id.tv_tmax).matches("-?\\d+°") && text(root, R.id.tv_tmin).matches("-?\\d+°"));
            List<String> days = new ArrayList<>();
            for (View view : views(root)) {
                if (view.getId() == R.id.tv_date) {
                    days.add(((TextView) view).getText().toString());
                }
            }
            assertTrue(days.toString(), days.size() >= 7 && days.contains(today));
        }

        // The calendar tab's weather card opens the 15-day page on tomorrow: its comfort, rain chance and UV are shown.
        Weather15dayDetailActivity.start(main, 1);
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(Weather15dayDetailActivity.class.getName()));
        View days = Robolectric.buildActivity(Weather15dayDetailActivity.class, next).setup().get().getWindow().getDecorView();
        assertTrue(text(days, R.id.tv_comfort_desc_txt).matches("舒适度：[^-]+"));
        assertTrue(text(days, R.id.tv_raining_probability_text).matches("\\d+%"));
        assertTrue(text(days, R.id.tv_uv_level_text).matches("[^-]+"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static View find(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
