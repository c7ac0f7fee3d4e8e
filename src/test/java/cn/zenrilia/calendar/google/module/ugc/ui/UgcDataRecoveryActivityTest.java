package cn.zenrilia.calendar.google.module.ugc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.birthday.presenter.RecoveryUgcPresenter;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.net.ugc.RecycleBinNetUnit;
import cn.zenrilia.calendar.google.sync.NoteSyncServerTest;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcListView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recycle bin holds the synced notes that the user deleted, and gives them back (stand-in server AppServer). */
@RunWith(RobolectricTestRunner.class)
public class UgcDataRecoveryActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
    }

    @Test
    public void aDeletedNoteIsInTheRecycleBinAndComesBackWhenRecovered() throws Exception {
        ServerSession.signUp(context, "secret12");
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        EcalendarTableDataBean note = new EcalendarTableDataBean();
        note.title = "Buy milk";
        note.data = "";
        note.startYear = 2026;
        note.startMonth = 2;
        note.startDay = 17;
        note.startHour = 9;
        note.startMinute = 30;
        int milk = (int) database.insertEvent(note);
        NoteSyncServerTest.writeNote(context, "Call mum");
        ServerSession.sync();
        // Deleted as the note list deletes a synced note; the next sync tells the server.
        database.updateFlagSyncById(milk, 7, 0, true);
        ServerSession.sync();
        assertEquals(0, count(database.getEventById(milk)));

        UgcDataRecoveryActivity bin = Robolectric.buildActivity(UgcDataRecoveryActivity.class,
                new Intent(context, UgcDataRecoveryActivity.class)).setup().get();
        // Its title reads light on the dark title bar.
        TextView title = (TextView) ((ViewGroup) bin.findViewById(R.id.ugc_iv_back).getParent()).getChildAt(1);
        assertEquals("数据恢复", title.getText().toString());
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        ServerSession.until(() -> bin.adapter.getData().size() == 1);
        assertEquals("Buy milk", bin.adapter.getData().get(0).getEcalendarTableDataBean().title);
        // Its date and time, read after its group (catId) in the server's copy.
        assertEquals("02-17  09:30", bin.adapter.getData().get(0).getEcalendarTableDataBean().tagName);

        // The item's dialog asks the screen to recover it.
        bin.onDataRecover(bin.adapter.getData().get(0).getId(), 0);
        ServerSession.until(() -> bin.adapter.getData().isEmpty());
        assertEquals(context.getString(2131757099), ShadowToast.getTextOfLatestToast());

        // The next sync brings it back to the note list.
        ServerSession.sync();
        List<String> notes = new ArrayList<>();
        Cursor list = database.getNotesTasksPage(-2, 1);
        while (list.moveToNext()) {
            notes.add(list.getString(6));
        }
        list.close();
        assertEquals(2, notes.size());
        assertTrue(notes.contains("Buy milk"));
    }

    @Test
    public void theBinsPullDownAndPullUpWordsReadOnTheirGround() throws Exception {
        ServerSession.signUp(context, "secret12");
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        List<Integer> notes = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            notes.add(NoteSyncServerTest.writeNote(context, "Note " + i));
        }
        ServerSession.sync();
        for (int note : notes) {
            database.updateFlagSyncById(note, 7, 0, true);
        }
        ServerSession.sync();
        UgcDataRecoveryActivity bin = Robolectric.buildActivity(UgcDataRecoveryActivity.class,
                new Intent(context, UgcDataRecoveryActivity.class)).setup().get();
        ServerSession.until(() -> bin.adapter.getData().size() == 20);
        // Pulled down at the top of the list: 下拉刷新; at its end, pulled up: 上拉加载更多.
        View list = bin.mUcgRefreshView;
        drag(list, 200, 300);
        assertReads(ScreenTexts.find(list, "下拉刷新"));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bin.mUcgRefreshView.getRecyclerView().scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 300, 280);
        assertReads(ScreenTexts.find(list, "上拉加载更多"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgainOnLoadMore() throws Exception {
        RecoveryUgcPresenter presenter = new RecoveryUgcPresenter((RecoveryUgcListView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RecoveryUgcListView.class}, (p, m, a) -> null));
        List<Integer> pages = new ArrayList<>();
        Field model = RecoveryUgcPresenter.class.getDeclaredField("mUgcDataRecoveryModel");
        model.setAccessible(true);
        model.set(presenter, new RecycleBinNetUnit() {
            @Override
            public void loadRecycleBin(int page, BaseCallbacks.SimpleListener listener) {
                pages.add(page);
                // A status-1000 reply that carries no data.
                listener.onError(null);
            }
        });
        presenter.getRecycleData(true, false);
        presenter.getRecycleData(false, false);
        assertEquals(Arrays.asList(1, 1), pages);
    }

    private static void drag(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * step / 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The word reads at 4.5:1 on the nearest ground under it that is filled with one opaque colour. */
    private static void assertReads(View word) {
        View ground = word;
        while (!(ground.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) ground.getBackground()).getColor()) < 255) {
            ground = (View) ground.getParent();
        }
        double contrast = ColorUtils.calculateContrast(((TextView) word).getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
        assertTrue(((TextView) word).getText() + " " + contrast, contrast >= 4.5);
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
