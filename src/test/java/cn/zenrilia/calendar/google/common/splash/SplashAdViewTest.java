package cn.zenrilia.calendar.google.common.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;

/** The splash ad counts down its display time and ends on timeout or on the skip button. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {

    private Activity activity;
    private RelativeLayout container;
    private LinearLayout skipLayout;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The views that SplashAdView looks up: the image and texts in the ad container, the
        // countdown in the skip layout.
        container = new RelativeLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(1080, 1600));
        ETNetworkCustomView image = new ETNetworkCustomView(activity);
        image.setId(R.id.ad_splash_image);
        container.addView(image, new RelativeLayout.LayoutParams(10, 10));
        for (int id : new int[]{R.id.splash_des_tv, R.id.skip_all_tv}) {
            TextView text = new TextView(activity);
            text.setId(id);
            container.addView(text);
        }
        skipLayout = new LinearLayout(activity);
        skipLayout.setId(R.id.skip_layout);
        TextView countdown = new TextView(activity);
        countdown.setId(R.id.skip_countdown_tv);
        skipLayout.addView(countdown);
    }

    private AdDexBean cachedAd(long showTime) throws Exception {
        File picture = new File(activity.getFilesDir(), "splash.png");
        ImageIO.write(new BufferedImage(20, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        AdDexBean ad = new AdDexBean();
        ad.id = 7;
        ad.iconUrl = picture.getAbsolutePath();
        ad.showTime = showTime;
        // A frequency window of six hours is no display time.
        ad.limitTime = 6 * 3600 * 1000L;
        return ad;
    }

    private SplashAdView show(AdDexBean ad) {
        return new SplashAdView(activity, container, skipLayout, ad, PeacockManager.getInstance(activity, ""),
                new SplashListener() {
                    @Override public void onFullscreenReady() { events.add("fullscreen"); }
                    @Override public void onShow() { events.add("show"); }
                    @Override public void onSkip() { events.add("skip"); }
                    @Override public void onError(String error) { events.add("error " + error); }
                });
    }

    private String countdown() {
        return ((TextView) skipLayout.findViewById(R.id.skip_countdown_tv)).getText().toString();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aCachedAdShowsForItsOwnTimeAndThenEnds() throws Exception {
        show(cachedAd(2500));
        assertEquals(List.of("show"), events);
        idle(0);
        assertEquals("2", countdown());
        idle(1000);
        assertEquals("1", countdown());
        idle(1900);
        assertEquals(List.of("show"), events);
        idle(100);
        assertEquals(List.of("show", "skip"), events);
    }

    @Test
    public void displayTimeIsThreeSecondsByDefaultAndAtMostTen() throws Exception {
        show(cachedAd(0));
        idle(0);
        assertEquals("3", countdown());
        show(cachedAd(60000));
        idle(0);
        assertEquals("10", countdown());
    }

    @Test
    public void theSkipButtonEndsTheAdOnceAndStopsTheCountdown() throws Exception {
        show(cachedAd(5000));
        idle(1000);
        skipLayout.performClick();
        assertEquals(List.of("show", "skip"), events);
        idle(10000);
        assertEquals(List.of("show", "skip"), events);
    }

    @Test
    public void anAdWhoseImageCannotBeDownloadedEndsWithAnError() throws Exception {
        String url;
        try (LocalServer server = new LocalServer()) {
            url = server.url();
        }
        AdDexBean ad = cachedAd(3000);
        // Not cached, and the server is gone, so the download fails.
        ad.iconUrl = url + "/splash.png";
        show(ad);
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && events.isEmpty(); ) {
            idle(10);
            Thread.sleep(10);
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error"));
    }
}
