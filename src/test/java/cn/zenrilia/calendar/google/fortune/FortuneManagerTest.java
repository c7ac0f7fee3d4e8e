package cn.zenrilia.calendar.google.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.support.DateUtils;
import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDayBean;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

@RunWith(RobolectricTestRunner.class)
public class FortuneManagerTest {

    // The server's day answer for one person: scores by type, the general comment and the tips.
    private static final String ANSWER = "{\"fortuneKey\":\"%s\",\"today\":{\"generalComment\":\"平稳\","
            + "\"scores\":[{\"type\":\"love\",\"score\":71,\"title\":\"爱情\"},{\"type\":\"all\",\"score\":80},"
            + "{\"type\":\"money\",\"score\":65},{\"type\":\"love\",\"score\":5}],"
            + "\"tips\":[{\"type\":\"yi\",\"title\":\"宜\",\"value\":[\"出行\",\"会友\"]}]},"
            + "\"tomorrow\":{\"scores\":[]}}";

    private FortuneDataBean loaded;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void todaysAnswerForTheSameProfileIsReadBackIntoTheDayBeans() {
        FortuneUserBean user = new FortuneUserBean();
        user.userId = "7";
        user.name = "张三";
        user.sex = 1;
        user.relation = 1;
        user.birthDate = "1990-05-04";
        user.birthTime = "8";
        // Stored the way the manager stamps an answer: today's date followed by the profile.
        String key = DateUtils.getToday() + "7张三11" + "1990-05-04" + "8";
        HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveHistory(
                "fortune_yunShi_data", String.format(ANSWER, key), System.currentTimeMillis());

        new FortuneManager().loadFortuneDetail(user, new FortuneDataCallback() {
            @Override
            public void onData(FortuneDataBean data) {
                loaded = data;
            }

            @Override
            public void onEmpty() {
            }
        });

        FortuneDayBean today = loaded.today;
        assertEquals("平稳", today.generalComment);
        assertEquals(80, today.getAllScore().score);
        // The first score of a type counts.
        assertEquals(71, today.getLoveScore().score);
        assertEquals(65, today.getMoneyScore().score);
        assertNull(today.getHealthScore());
        assertNull(loaded.tomorrow.getAllScore());
        assertEquals("会友", today.tips.get(0).value.get(1));
    }

    @Test
    public void yesterdaysAlmanacFortuneStaysOutOfDateOnceRead() {
        // The almanac fortune saved yesterday, read offline: shown as out of date, not as today's.
        HistoryCacheManager.getInstance(RuntimeEnvironment.getApplication()).saveHistory(
                "AlmanacView_YUNSHI", "{\"status\":1000}", System.currentTimeMillis() - 24 * 3600 * 1000L);
        FortuneRepository repository = new FortuneRepository(RuntimeEnvironment.getApplication());
        assertFalse(repository.getAlmanacFortune(false).valid);
        assertNull(repository.getAlmanacFortune(true));
    }
}
