package cn.zenrilia.calendar.google.night;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.tools.life.LifePublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.Store;

/** Night talk against the stand-in server (AppServer): tonight's programme and the ones before, its comments. */
@RunWith(RobolectricTestRunner.class)
public class NightTalkServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NightTalkMainActivity> page;

    @After
    public void tearDown() {
        // The page and the player that it binds keep the programmes in NightTalkApi's static
        // fields: they go with them.
        page.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        NightTalkApi.currentIndex = -1;
        NightTalkApi.playingItem = null;
        NightTalkApi.currentProgram = null;
        NightTalkApi.pendingItem = null;
    }

    /** The night talk picture of the main background opens the page; it shows tonight's programme. */
    private void openPage() throws Exception {
        page = Robolectric.buildActivity(NightTalkMainActivity.class, new Intent(app, NightTalkMainActivity.class)).setup();
        TextView title = page.get().findViewById(R.id.tv_play_title);
        ServerSession.until(() -> "晚安，城市".contentEquals(title.getText()));
    }

    @Test
    public void theNightTalkPageShowsTonightsProgrammeWithItsAudio() throws Exception {
        AppState.reset();
        ServerSession.start();
        openPage();
        // Tonight's programme leads the list, the earlier one follows; tomorrow's is announced.
        assertEquals(2, NightTalkApi.pastPrograms.size());
        assertEquals("给自己一点时间", NightTalkApi.pastPrograms.get(1).title);
        assertEquals("写给明天的信", NightTalkApi.heraldPrograms.get(0).title);
        // The programme's audio is a file the player can fetch.
        HttpURLConnection audio = (HttpURLConnection) new URL(NightTalkApi.currentProgram.audioUrl).openConnection();
        try (InputStream in = audio.getInputStream()) {
            assertEquals("audio/wav", audio.getContentType());
            assertTrue(new String(in.readNBytes(4), "US-ASCII").equals("RIFF"));
        }
    }

    /** 往期 lists the programmes; the one playing is marked in words that read on the list's white. */
    @Test
    public void thePlayingProgrammeReadsInThePastList() throws Exception {
        AppState.reset();
        ServerSession.start();
        openPage();
        page.get().findViewById(R.id.img_history).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.night_talk_dialog_list);
        // The row of the programme playing, as the list binds it.
        ServerSession.until(() -> NightTalkApi.currentIndex >= 0);
        TextView playing = list.getAdapter().getView(NightTalkApi.currentIndex, null, list).findViewById(R.id.tv_title);
        assertEquals("晚安，城市", playing.getText().toString());
        assertTrue(ColorUtils.calculateContrast(playing.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    /** The laid-out comment row that shows the words, or null. */
    private static View row(ListView list, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.comment_content);
            if (content != null && words.contentEquals(content.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aUserCommentsOnTonightsProgrammeAndDeletesTheComment() throws Exception {
        AppState.reset();
        ServerSession.start();
        ServerSession.signUp(app, "secret12");
        openPage();
        // The discuss button opens tonight's comments (after the player service has connected).
        page.get().findViewById(R.id.iv_discuss).performClick();
        NightDiscussActivity discuss = Robolectric.buildActivity(NightDiscussActivity.class,
                shadowOf(page.get()).getNextStartedActivity()).setup().get();
        discuss.findViewById(R.id.edit_msg).performClick();
        Intent compose = shadowOf(discuss).getNextStartedActivity();
        LifePublishActivity publish = Robolectric.buildActivity(LifePublishActivity.class, compose).setup().get();
        ((EditText) publish.findViewById(R.id.notebook_life_publish_content)).setText("今晚的歌真好听");
        publish.findViewById(R.id.notebook_life_publish_done).performClick();
        ServerSession.until(publish::isFinishing);
        shadowOf(discuss).receiveResult(compose, Activity.RESULT_OK, null);
        ListView list = discuss.findViewById(R.id.comment_list);
        ServerSession.until(() -> row(list, "今晚的歌真好听") != null);

        // The own comment's menu deletes it, once confirmed.
        row(list, "今晚的歌真好听").findViewById(R.id.comment_icon_img).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_first).performClick();
        Store store = AppServer.shared().store;
        String post = String.valueOf(NightTalkApi.currentProgram.postId);
        ServerSession.until(() -> row(list, "今晚的歌真好听") == null
                && store.list("comment", c -> c.get("post_id").getAsString().equals(post)).isEmpty());
    }
}
