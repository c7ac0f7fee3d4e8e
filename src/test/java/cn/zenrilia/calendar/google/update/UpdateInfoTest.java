package cn.zenrilia.calendar.google.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.LocalServer;
import cn.zenrilia.calendar.google.common.api.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {

    @Test
    public void theVersionCheckReadsTheServersAnswer() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/api/ckver", "<?xml version=\"1.0\" encoding=\"utf-8\"?><resp><status>1000</status>"
                    + "<vc>812</vc><vn>8.1.2</vn><vd>Fixes</vd><url> http://apk.example/c.apk </url>"
                    + "<md5>abc123</md5><lv>800</lv><title>New version</title></resp>");
            ApiUrls.useServer(server.url());
            UpdateInfo info = new UpdateInfo();
            info.requestUpdateInfo(RuntimeEnvironment.getApplication(), "cn.zenrilia.calendar.google");

            UpdateResult result = info.getResult();
            assertEquals(1000, result.status);
            assertEquals(812, result.versionCode);
            assertEquals("8.1.2", result.versionName);
            assertEquals("http://apk.example/c.apk", result.url);
            assertEquals("abc123", result.md5);
            assertEquals(800, result.level);
            assertEquals("New version", result.title);
            // The request names the package whose version is asked for.
            assertTrue(server.requests.get(0).contains("pkg=cn.zenrilia.calendar.google"));
        }
    }
}
