package cn.zenrilia.calendar.google.module.fortune.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.DealIntentActivity;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.TrigramPresenter;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.fortune.ReportRequest;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.TrigramRecordAdapter;
import cn.zenrilia.calendar.google.notification.AlmanacNotifier;
import cn.zenrilia.calendar.google.report.util.ReportStats;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneTaskListDialog;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Personal fortune against the stand-in server (AppServer), as a new user meets it. */
@RunWith(RobolectricTestRunner.class)
public class FortuneServerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
        // After signing in the app fetches the user's profile, which marks the user signed in.
        SyncSettings settings = SyncSettings.getInstance(context);
        AccountSyncHelper.syncAccountInfo(settings.getUid(), settings.getAccessToken(), null, context);
        ServerSession.until(ViewUtils::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    public void aNewProfileBecomesTheCurrentOneAndItsReportShows() throws Exception {
        // The "my fortune" entry of the mine page: add a profile, then go on to the fortune pages.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        FortuneAddProfileActivity.startToPage(mine, FortuneMoreIndexActivity.class.getName());
        Intent add = shadowOf(mine).getNextStartedActivity();
        FortuneAddProfileActivity profile = Robolectric.buildActivity(FortuneAddProfileActivity.class, add).setup().get();
        profile.mProfileNameTxt.setText("李雷");
        profile.mConfirmBtn.performClick();
        ShadowActivity shadow = shadowOf(profile);
        ServerSession.until(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(FortuneMoreIndexActivity.class.getName(), next.getComponent().getClassName());
        // The server's profile is the current one, as sent.
        FortuneUserBean current = new FortuneManager().getCurrentUser();
        assertEquals("李雷", current.name);
        assertFalse(current.userId.isEmpty());
        assertEquals(1, current.sex);

        FortuneMoreIndexActivity index = Robolectric.buildActivity(FortuneMoreIndexActivity.class, next).setup().get();
        ServerSession.until(() -> index.getFortuneData() != null);
        FortuneDayIndexFragment today = (FortuneDayIndexFragment) index.getSupportFragmentManager().getFragments().get(0);
        ServerSession.until(() -> today.mFortuneExplainTxt != null && today.mFortuneExplainTxt.length() > 0);
        assertTrue(today.mFortuneRemarkTxt.getText().toString().matches("宜守|平稳|上扬"));
        assertEquals("综合", today.mProgressTextArray.get(0).getText().toString());
        assertNotNull(index.getFortuneData().year.zodiac);
        // The day-figures strip has the four figures and no tab of its own words.
        assertEquals("爱情|事业|财运|健康|", ScreenTexts.texts(today.mFortuneTabView).replaceAll("\\|+", "|"));
        // Tomorrow, the week and the year cost luck coins, and the user has none.
        assertTrue(index.tomorrowCoin > 0);
        // Their unselected tabs' words read on the white bar (bold 19sp).
        TextView tomorrowTab = (TextView) ScreenTexts.find(index.findViewById(R.id.magic_tab), "明日");
        assertTrue(ColorUtils.calculateContrast(tomorrowTab.getCurrentTextColor(), Color.WHITE) >= 3);

        // The almanac bar in the notification shade gives the same person's day the report's score.
        AlmanacNotifier.getInstance().refresh();
        NotificationManager shade = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ServerSession.until(() -> shadowOf(shade).getNotification(-90600) != null);
        View bar = shadowOf(shade).getNotification(-90600).contentView.apply(context, null);
        assertEquals(String.valueOf(index.getFortuneData().today.getAllScore().score),
                ((TextView) bar.findViewById(R.id.txtFortuneScore)).getText().toString());
    }

    @Test
    public void myQuestionsWithNoneAskedShowTheEmptyPage() throws Exception {
        // 我的问题 on the mine page, before any question is asked.
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        ServerSession.until(() -> ScreenTexts.texts(questions.getWindow().getDecorView()).contains("还没有提问过"));
        assertTrue(ScreenTexts.texts(questions.getWindow().getDecorView()).contains("立即提问"));
    }

    @Test
    public void askedQuestionsAndAnOrderedReportStayListed() throws Exception {
        // Eleven asked: a refresh shows the first ten and loads the eleventh, and the list stays shown.
        int[] asked = {0};
        for (int i = 0; i < 11; i++) {
            new FortuneQuestionPresenter().createQuestionOrder("", 301, "alipay", "问题" + i, "",
                    new BaseCallbacks.NoOpListener() {
                        @Override
                        public void onReset() {
                            asked[0]++;
                        }
                    });
        }
        ServerSession.until(() -> asked[0] == 11);
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        questions.onRefresh(questions.mRefreshRecyclerView);
        RecyclerView list = questions.mRefreshRecyclerView.getRecyclerView();
        ServerSession.until(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.VISIBLE, list.getVisibility());

        // 我的报告 with one report ordered lists it.
        new ReportRequest().submitReportOrder(501, "alipay", "流年运势详批", 2001, 11, "", null,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object order) {
                        asked[0]++;
                    }
                });
        ServerSession.until(() -> asked[0] == 12);
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        RecyclerView rows = reports.mRefreshRecyclerView.getRecyclerView();
        ServerSession.until(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void theAskPageTabsAreTheServersQuestionGroups() throws Exception {
        // 提问 without a profile: the profile first, then the ask page, whose tabs are the three groups.
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionAskActivity.start(mine);
        FortuneAddProfileActivity profile = Robolectric.buildActivity(FortuneAddProfileActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        profile.mProfileNameTxt.setText("李雷");
        profile.mConfirmBtn.performClick();
        ServerSession.until(() -> shadowOf(profile).peekNextStartedActivity() != null);
        QuestionAskActivity ask = Robolectric.buildActivity(QuestionAskActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        View tabs = ask.findViewById(R.id.id_7f09064f);
        ServerSession.until(() -> ScreenTexts.texts(tabs).startsWith("感情|"));
        assertEquals("感情|事业|财运|", ScreenTexts.texts(tabs).replaceAll("\\|+", "|"));
    }

    @Test
    public void theHotQuestionsSayHowManyHaveViewedEach() throws Exception {
        // 热门问题's rows read "326人看过" from the server's count.
        HotQuestionListActivity hot = Robolectric.buildActivity(HotQuestionListActivity.class).setup().get();
        ServerSession.until(() -> hot.findViewById(R.id.tv_ql_view) != null);
        assertTrue(((TextView) hot.findViewById(R.id.tv_ql_view)).getText().toString().matches("\\d+人看过"));
        // 最新, the tab not chosen, reads on the white tab bar.
        TextView latest = (TextView) ScreenTexts.find(hot.findViewById(R.id.question_magic_tab), "最新");
        assertTrue(ColorUtils.calculateContrast(latest.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void theTopHotQuestionsGreyWordsReadOnItsFrame() throws Exception {
        HotQuestionListActivity hot = Robolectric.buildActivity(HotQuestionListActivity.class).setup().get();
        ServerSession.until(() -> hot.findViewById(R.id.tv_ql_label) != null);
        View row = hot.findViewById(R.id.cl_ql_container);
        int ground = ((GradientDrawable) row.getBackground()).getColor().getDefaultColor();
        int words = ((TextView) row.findViewById(R.id.tv_ql_label)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(words, ground) >= 3);
    }

    @Test
    public void aDrawnTrigramIsFoundInTheRecords() throws Exception {
        // The draw waits at least five seconds (an Rx timer) for its animation: the test moves that
        // clock on by hand.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        TrigramAskActivity ask = Robolectric.buildActivity(TrigramAskActivity.class,
                new Intent(context, TrigramAskActivity.class)).setup().get();
        TrigramFirstFragment first = (TrigramFirstFragment) ask.getSupportFragmentManager().getFragments().get(0);
        first.mTrigramDoubtTxt.setText("换工作好吗");
        first.getView().findViewById(R.id.id_7f090588).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrigramSecondFragment second = (TrigramSecondFragment) ask.getSupportFragmentManager().getFragments().get(0);
        second.mFirstNumberTxt.setText("123");
        second.mSecondNumberTxt.setText("456");
        second.mThirdNumberTxt.setText("789");
        second.getView().findViewById(R.id.trigram_show_prophecy).performClick();
        ServerSession.until(() -> {
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            return ask.getSupportFragmentManager().getFragments().get(0) instanceof TrigramResultFragment;
        });
        TrigramResultFragment result = (TrigramResultFragment) ask.getSupportFragmentManager().getFragments().get(0);
        // 123 gives 离 above, 456 坤 below, 789 the third line moving.
        assertTrue(result.mProphecyRightTxt.getText().toString().contains("离火光明照前程"));
        assertTrue(result.mProphecyLeftTxt.getText().toString().contains("三爻进退两相难"));

        // The records menu of the same page lists the draw.
        ask.findViewById(R.id.id_7f091239).performClick();
        Intent records = shadowOf(ask).getNextStartedActivity();
        TrigramRecordActivity list = Robolectric.buildActivity(TrigramRecordActivity.class, records).setup().get();
        TrigramRecordAdapter adapter = (TrigramRecordAdapter) list.mRefreshRecyclerView.getRecyclerView().getAdapter();
        ServerSession.until(() -> adapter.getData().size() == 1);
        assertEquals("换工作好吗", adapter.getItem(0).doubt);
        assertEquals("456", adapter.getItem(0).num2);
    }

    @Test
    public void aDrawMadeFromTheRecordsLeavesTheOlderPageToLoad() throws Exception {
        // Ten records are one whole page, so the list ends there; an eleventh, drawn while the list
        // is open, reloads it, and scrolling down brings back the oldest record.
        AtomicInteger kept = new AtomicInteger();
        BaseCallbacks.NoOpListener counter = new BaseCallbacks.NoOpListener() {
            @Override
            public void onReset() {
                kept.incrementAndGet();
            }
        };
        for (int i = 1; i <= 10; i++) {
            new TrigramPresenter().putTrigram("问" + i, "1", "2", "3", counter);
        }
        ServerSession.until(() -> kept.get() == 10);
        TrigramRecordActivity list = Robolectric.buildActivity(TrigramRecordActivity.class).setup().get();
        TrigramRecordAdapter adapter = (TrigramRecordAdapter) list.mRefreshRecyclerView.getRecyclerView().getAdapter();
        ServerSession.until(() -> adapter.getData().size() == 10);
        new TrigramPresenter().putTrigram("问11", "1", "2", "3", counter);
        ServerSession.until(() -> kept.get() == 11);
        // What the draw page posts once the draw is kept.
        EventBus.getDefault().post(new ReportStats());
        ServerSession.until(() -> "问11".equals(adapter.getItem(0).doubt));
        list.mRefreshRecyclerView.getRecyclerView().scrollBy(0, 100000);
        ServerSession.until(() -> adapter.getData().size() == 11);
    }

    @Test
    public void theLuckCoinDetailsListTheCoinFlow() throws Exception {
        // 明细 on the luck coin page opens the records, whose list asks the server for the flow.
        MyLuckCoinActivity coins = Robolectric.buildActivity(MyLuckCoinActivity.class).setup().get();
        coins.onRightTxtClick();
        LuckCoinRecordActivity records = Robolectric.buildActivity(LuckCoinRecordActivity.class,
                shadowOf(coins).getNextStartedActivity()).setup().get();
        // No coin is ever given, so the flow is empty.
        ServerSession.until(() -> ScreenTexts.texts(records.getWindow().getDecorView()).contains("暂无记录"));
    }

    @Test
    public void aProfileAddedOnTheTodayTabShowsThere() throws Exception {
        // 今天 → 添加资料看运势 → a name → 添加成功: the tab shows the profile's fortune at once.
        MainActivity main = todayTabWithProfile();
        // The hot questions' selected and unselected group names read on the white card.
        for (int group : new int[] {R.id.fir_album_txt, R.id.sec_album_txt}) {
            int words = ((TextView) main.findViewById(group)).getCurrentTextColor();
            assertTrue(Integer.toHexString(words), ColorUtils.calculateContrast(words, Color.WHITE) >= 4.5);
        }
    }

    @Test
    public void aProfileChosenInTheListShowsOnTheTodayTab() throws Exception {
        // 完善资料 → 运势档案 → + → 李四 (男) → tap 李四: the list closes and the tab shows 李四's day,
        // and so does the almanac bar when the app is opened again, which showed 韩梅梅's before.
        MainActivity main = todayTabWithProfile();
        String before = String.valueOf(new FortuneManager().getCachedFortuneData().today.getAllScore().score);
        AlmanacNotifier.getInstance().refresh();
        ServerSession.until(() -> before.equals(almanacBarScore()));
        View screen = main.getWindow().getDecorView();
        tap(screen, "完善资料");
        FortuneUserListActivity list = Robolectric.buildActivity(FortuneUserListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        list.onRightImageClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        FortuneAddProfileActivity profile = Robolectric.buildActivity(FortuneAddProfileActivity.class, add.intent).setup().get();
        profile.mProfileNameTxt.setText("李四");
        profile.findViewById(R.id.profile_male).performClick();
        profile.mConfirmBtn.performClick();
        ServerSession.until(profile::isFinishing);
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
        ServerSession.until(() -> tap(list.getWindow().getDecorView(), "李四"));
        ServerSession.until(list::isFinishing);
        View card = screen.findViewById(R.id.mFortuneContentLayout);
        ServerSession.until(() -> ScreenTexts.texts(screen).contains("|李四|") && card.isShown());
        String score = String.valueOf(new FortuneManager().getCachedFortuneData().today.getAllScore().score);
        assertTrue(ScreenTexts.texts(card).contains("|" + score + "|"));
        assertFalse(score.equals(before));
        AlmanacNotifier.getInstance().refresh();
        ServerSession.until(() -> score.equals(almanacBarScore()));
    }

    /** The score on the almanac bar in the notification shade, or null while it isn't there. */
    private String almanacBarScore() {
        NotificationManager shade = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (shadowOf(shade).getNotification(-90600) == null) {
            return null;
        }
        View bar = shadowOf(shade).getNotification(-90600).contentView.apply(context, null);
        return ((TextView) bar.findViewById(R.id.txtFortuneScore)).getText().toString();
    }

    @Test
    public void afterSigningOutTheTodayTabKeepsNoScores() throws Exception {
        // Signed out, the tab's refresh finds no profile: it asks for one and shows no one's scores.
        MainActivity main = todayTabWithProfile();
        View card = (View) main.findViewById(R.id.mFortuneContentLayout).getParent();
        String score = "|" + new FortuneManager().getCachedFortuneData().today.getAllScore().score + "|";
        assertTrue(ScreenTexts.texts(card).contains(score));
        AccountSyncHelper.clearLocalData(context);
        ((FortuneMainFragment) main.getSupportFragmentManager().findFragmentByTag("todayFragment")).reloadFortune();
        ServerSession.until(() -> ScreenTexts.texts(card).contains("|添加资料看运势|"));
        assertFalse(ScreenTexts.texts(card).contains(score));
    }

    /** 今天 → 添加资料看运势 → 韩梅梅 → 添加成功, until the tab shows the profile's name. */
    private MainActivity todayTabWithProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerSession.start();
        View screen = main.getWindow().getDecorView();
        ServerSession.until(() -> tap(screen, main.getString(R.string.string_7f1002d8)));
        ServerSession.until(() -> tap(screen, "添加资料看运势"));
        FortuneAddProfileActivity profile = Robolectric.buildActivity(FortuneAddProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        profile.mProfileNameTxt.setText("韩梅梅");
        profile.mConfirmBtn.performClick();
        ServerSession.until(() -> ScreenTexts.texts(screen).contains("|韩梅梅|"));
        return main;
    }

    @Test
    public void theFortuneTasksOpenAppLinks() throws Exception {
        // 好运币 → 做任务领好运币 → 去打卡 goes to the today tab (its punch-in and lantern entries),
        // 去求签 to the calendar (its slip card).
        FortuneTaskActivity coins = Robolectric.buildActivity(FortuneTaskActivity.class).setup().get();
        String[][] tasks = {{"去打卡", "calapp://fortune"}, {"去求签", "calapp://calendar"}};
        for (String[] task : tasks) {
            ServerSession.until(() -> tap(coins.getWindow().getDecorView(), "去完成")
                    && ShadowDialog.getLatestDialog() instanceof FortuneTaskListDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            ServerSession.until(() -> tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), task[0]));
            Intent link = shadowOf(coins).getNextStartedActivity();
            assertEquals(DealIntentActivity.class.getName(), link.resolveActivity(coins.getPackageManager()).getClassName());
            assertEquals(task[1], link.getDataString());
        }
    }

    /** Taps the view that shows the text (or its clickable parent); false while none shows it. */
    private static boolean tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view != null) {
            view.performClick();
        }
        return view != null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
