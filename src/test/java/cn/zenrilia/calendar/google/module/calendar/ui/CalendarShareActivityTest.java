package cn.zenrilia.calendar.google.module.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.DealIntentActivity;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;

/** The share screen, opened by its app link, draws today's almanac card with the day's 宜/忌 and lists its pages. */
@RunWith(RobolectricTestRunner.class)
public class CalendarShareActivityTest {

    /** The almanac database and the share sheet's manager outlive this test's application. */
    @After
    public void tearDown() throws Exception {
        AlmanacDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        AppState.reset();
    }

    @Test
    public void theShareLinkOpensTheCardsWithTodaysYiJi() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The almanac database, unpacked as MainActivity does at the start.
        FileUnzipper.unzip(app.getAssets().open("etouch_ecalendar.zip"), StoragePaths.rootDir);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calapp://main/calendar/share"));
        Activity deal = Robolectric.buildActivity(DealIntentActivity.class, link).setup().get();
        Intent screen = shadowOf(deal).getNextStartedActivity();
        assertEquals(CalendarShareActivity.class.getName(), screen.getComponent().getClassName());

        CalendarShareActivity share = Robolectric.buildActivity(CalendarShareActivity.class, screen).setup().get();
        // Each card stays in the capture frame for only 50 ms, so the almanac card is kept as it is added.
        List<View> cards = new ArrayList<>();
        share.mShareContentLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                cards.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        RecyclerView pages = share.findViewById(R.id.mRecyclerView);
        // the calendar and almanac pages are listed
        ServerSession.until(() -> pages.getAdapter().getItemCount() >= 2);
        View almanac = cards.stream().filter(card -> card.findViewById(R.id.tv_bottom_line1) != null).findFirst().get();
        Calendar today = Calendar.getInstance();
        long[] lunar = new CnNongLiManager().calGongliToNongli(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
        String[] yiJi = AlmanacDatabase.getInstance(app).getYiJi((int) lunar[4], (int) lunar[5]);
        assertEquals(yiJi[0], ((TextView) almanac.findViewById(R.id.tv_bottom_line1)).getText().toString());
        assertEquals(yiJi[1], ((TextView) almanac.findViewById(R.id.tv_bottom_line2)).getText().toString());
    }
}
