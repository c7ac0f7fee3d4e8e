package cn.zenrilia.calendar.google.tools.life.circle;

import android.view.ViewGroup;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's picture layer (the month pulled down) shows the pictures of the circle's answer. */
@RunWith(RobolectricTestRunner.class)
public class TimeGalleryTest {

    @Test
    public void thePictureLayerHoldsTheDaysPicture() throws Exception {
        AppState.reset();
        try (LocalServer server = new LocalServer()) {
            long day = 86_400_000L;
            long now = System.currentTimeMillis();
            server.answer("/lizhi/api/life/circleV2", "{\"status\":1000,\"data\":{\"id\":\"27\",\"post\":{\"page\":1,\"hasNext\":0,\"data\":["
                    + "{\"id\":7,\"type\":\"PHOTO\",\"content\":\"晨光\",\"ads\":{\"banner\":\"" + server.url() + "/a.jpg\",\"title\":\"晨光\","
                    + "\"startTime\":" + (now - day) + ",\"stopTime\":" + (now + day) + "}}]}}}");
            ApiUrls.useServer(server.url());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup pictures = main.findViewById(R.id.drop_pic_layout).findViewById(R.id.view_flipper);
            ServerSession.until(() -> pictures.getChildCount() > 0);
        }
    }
}
