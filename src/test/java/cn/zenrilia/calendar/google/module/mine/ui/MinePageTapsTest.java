package cn.zenrilia.calendar.google.module.mine.ui;

import static cn.zenrilia.calendar.google.ScreenTexts.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ScreenTexts;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMoreIndexActivity;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.main.ui.ToolsActivity;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineToolRecyclerView;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.alarm.AlarmEditorView;
import cn.zenrilia.calendar.google.tools.calculate.CalculateActivity;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

/** The mine tab's header, counters and tools, a signed-in user's header, and the VIP centre's controls. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTapsTest {

    @Test
    public void mineTabEntriesOpenTheirPages() throws Exception {
        AppState.reset();
        AlarmEditorView alarm = new AlarmEditorView(Robolectric.buildActivity(Activity.class).setup().get(), -1);
        ((EditText) alarm.getView().findViewById(R.id.edt_alarmsetting_title)).setText("Get up");
        assertTrue(alarm.validateAndSave());
        // One 日程 and two 待办, each saved on its add screen form.
        for (int[] form : new int[][] {{1, R.id.et_title}, {6, R.id.todo_edit_title}, {6, R.id.todo_edit_title}}) {
            Activity add = Robolectric.buildActivity(UGCDataAddActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    UGCDataAddActivity.class).putExtra("selectType", form[0])).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) add.findViewById(form[1])).setText("Errand");
            add.findViewById(R.id.txt_add_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = mineTab(activity);
        // The counts row: 1 日程 and 2 待办, as the lists that those cells open show them, and no 文章.
        assertEquals("1", ((TextView) page.findViewById(R.id.id_7f090e6e)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.id_7f091224)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.article_layout).getVisibility());
        shadowOf(activity).clearNextStartedActivities();
        // The user's alarm shows as a reminder row under the header, with its on/off image.
        RecyclerView rows = ((WeRefreshRecyclerView) page.findViewById(R.id.mine_recycle_view)).getRecyclerView();
        rows.scrollToPosition(1);
        idle();
        assertTrue(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.zh_ugc_alarm_img).isShown());

        assertEquals(6, opened(activity, page.findViewById(R.id.memorial_layout), UGCDataListActivity.class).getIntExtra("intent_pos", 0));
        opened(activity, page.findViewById(R.id.mine_homepage_enter_txt), LoginTransActivity.class);

        // A signed-in user with a fortune profile goes to the fortune page.
        AppSettings.getInstance(activity).setNeedUpdateMessageData(true);
        AccountPrefs.getInstance(activity).setUserUid("u42");
        AppSettings.getInstance(activity).setHuangLiFeedInfo("{\"userId\":\"7\",\"name\":\"张三\"}");
        opened(activity, page.findViewById(R.id.mine_fortune_num_layout), FortuneMoreIndexActivity.class);

        // The tools row's "more" opens the tools list, whose built-in tools show their names.
        MineToolRecyclerView tools = new MineToolRecyclerView(activity);
        Intent more = opened(activity, tools.findViewById(2131300935), ToolsActivity.class);
        Activity list = Robolectric.buildActivity(ToolsActivity.class, more).setup().get();
        idle();
        View tool = find(list.getWindow().getDecorView(), list.getString(R.string.appwall_jisuanriqi));
        while (!tool.hasOnClickListeners()) {
            tool = (View) tool.getParent();
        }
        opened(list, tool, CalculateActivity.class);
    }

    @Test
    public void aBirthdaysRowReadsItsNextDate() throws Exception {
        AppState.reset();
        // 王阿姨's birthday saved on the add screen's 生日 form, solar, tomorrow's date in 1972.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        UGCDataAddActivity form = Robolectric.buildActivity(UGCDataAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class).putExtra("selectType", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View add = form.getSupportFragmentManager().findFragmentByTag("addFestivalFragment").getView();
        ((EditText) add.findViewById(R.id.et_text)).setText("王阿姨");
        add.findViewById(R.id.notice_time_layout).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.isSolar = true;
        day.year = 1972;
        day.month = tomorrow.getMonthValue();
        day.day = tomorrow.getDayOfMonth();
        day.leapMonth = 0;
        ScreenTexts.find(day.getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.txt_add_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On the mine tab its row's line under the title reads the date it comes next.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = ((WeRefreshRecyclerView) mineTab(activity).findViewById(R.id.mine_recycle_view)).getRecyclerView();
        View row = null;
        for (long end = System.currentTimeMillis() + 30_000; row == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            rows.scrollToPosition(1);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.zh_ugc_title_txt);
                row = title != null && title.getText().toString().startsWith("王阿姨") ? rows.getChildAt(i) : row;
            }
        }
        assertEquals(String.format("%d年%02d月%02d日", tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth()),
                ((TextView) row.findViewById(R.id.zh_ugc_time_txt)).getText().toString());
    }

    @Test
    public void aRemindRowsWordsReadOnItsGroundInEverySkin() throws Exception {
        AppState.reset();
        // A birthday on its 生日 form and a 1004 纪念日 on its own form, as the 记录 list's add builds them.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        saveThroughForm(new Intent().putExtra("selectType", 2), R.id.et_text, R.id.notice_time_layout, "王阿姨", tomorrow.withYear(1972));
        saveThroughForm(new Intent().putExtra("selectType", 3).putExtra("data_sub_catid", 1004), R.id.title, R.id.date_row, "相识纪念日", tomorrow.plusDays(2).withYear(2000));
        // The default skin, then the four built-in ones: the day word (明天, or the day count) takes the skin's colour.
        for (int skin = -1; skin < 4; skin++) {
            pickSkin(skin);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView rows = ((WeRefreshRecyclerView) mineTab(activity).findViewById(R.id.mine_recycle_view)).getRecyclerView();
            Set<String> measured = new HashSet<>();
            for (long end = System.currentTimeMillis() + 30_000; measured.size() < 2 && System.currentTimeMillis() < end; ) {
                for (int at = 1; at < rows.getAdapter().getItemCount(); at++) {
                    rows.scrollToPosition(at);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    View row = rows.getLayoutManager().findViewByPosition(at);
                    TextView line = row == null ? null : row.findViewById(R.id.zh_ugc_title_txt);
                    String title = line == null ? "" : line.getText().toString();
                    if (title.startsWith("王阿姨") || title.startsWith("相识纪念日")) {
                        // The title, the line under it (its next date) and the day word on the row's own ground.
                        int ground = ((GradientDrawable) row.findViewById(R.id.zh_ugc_bg_view).getBackground()).getColor().getDefaultColor();
                        TextView date = row.findViewById(R.id.zh_ugc_time_txt);
                        TextView day = row.findViewById(R.id.zh_ugc_remind_txt);
                        assertTrue(title + " " + date.getText(), ColorUtils.calculateContrast(date.getCurrentTextColor(), ground) >= 4.5);
                        assertTrue(title, ColorUtils.calculateContrast(line.getCurrentTextColor(), ground) >= 4.5);
                        double dayContrast = ColorUtils.calculateContrast(day.getCurrentTextColor(), ground);
                        assertTrue("skin " + skin + " " + title + " " + day.getText() + " " + dayContrast, dayContrast >= 3);
                        measured.add(title);
                    }
                }
                Thread.sleep(50);
            }
            assertEquals(2, measured.size());
        }
    }

    /** Picks a built-in skin (0 to 3) on the 主题皮肤 page; -1 keeps the default one. */
    private static void pickSkin(int skin) throws Exception {
        if (skin < 0) {
            return;
        }
        Activity skins = Robolectric.buildActivity(DiySkinActivity.class).setup().get();
        ViewGroup builtIn = skins.findViewById(R.id.ll_theme);
        ServerSession.until(() -> builtIn.getChildCount() > 0);
        builtIn.getChildAt(0).findViewById(new int[]{R.id.skin_col_1, R.id.skin_col_2, R.id.skin_col_3, R.id.skin_col_4}[skin]).performClick();
    }

    /** Fills an add screen form (its extras) with a title and a solar date, picks the time as offered, and saves it. */
    private static void saveThroughForm(Intent extras, int titleId, int dateRowId, String title, LocalDate date) {
        UGCDataAddActivity form = Robolectric.buildActivity(UGCDataAddActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), UGCDataAddActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = form.getSupportFragmentManager().findFragmentByTag("addFestivalFragment").getView();
        ((EditText) page.findViewById(titleId)).setText(title);
        page.findViewById(dateRowId).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.isSolar = true;
        day.year = date.getYear();
        day.month = date.getMonthValue();
        day.day = date.getDayOfMonth();
        day.leapMonth = 0;
        ScreenTexts.find(day.getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.queding)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.txt_add_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen's mine tab, opened as a user taps it. */
    private static View mineTab(MainActivity activity) throws InterruptedException {
        idle();
        View tab = find(activity.getWindow().getDecorView(), activity.getString(R.string.main_tab_mine));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        idle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aSignedInUsersHeaderShowsTheirNameAndNo立即登录() throws Exception {
        AppState.reset();
        ServerSession.start();
        ServerSession.signUp(RuntimeEnvironment.getApplication(), "secret12");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = mineTab(activity);
        TextView name = page.findViewById(R.id.mine_user_name_txt);
        assertEquals(AccountPrefs.getInstance(activity).getUserNick(), name.getText().toString());
        // The line under the name shows its text, or its hint while it has none.
        TextView desc = page.findViewById(R.id.mine_user_desc_txt);
        CharSequence shown = desc.getText().length() > 0 ? desc.getText() : desc.getHint();
        assertTrue(String.valueOf(shown), shown == null || !shown.toString().contains("立即登录"));
    }

    @Test
    public void aNewUsersHomepageSays暂无关注Under关注() throws Exception {
        AppState.reset();
        Context context = RuntimeEnvironment.getApplication();
        ServerSession.start();
        ServerSession.signUp(context, "secret12");
        PerHomepageActivity own = Robolectric.buildActivity(PerHomepageActivity.class, new Intent(context,
                PerHomepageActivity.class).putExtra("userKey", SyncSettings.getInstance(context).getUid())).setup().get();
        ((ViewPager) own.findViewById(R.id.viewpager)).setCurrentItem(1);
        ServerSession.until(() -> ScreenTexts.texts(own.getWindow().getDecorView()).contains("暂无关注"));
    }

    @Test
    public void vipCentreControlsAnswer() throws Exception {
        AppState.reset();
        VipCenterActivity activity = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        ImageView ali = activity.findViewById(R.id.vip_alipay_select_img);
        activity.findViewById(R.id.vip_alipay_select_txt).performClick();
        assertEquals(R.drawable.vip_wx_pay_select_flag, shadowOf(ali.getDrawable()).getCreatedFromResId());
        idle();
        activity.findViewById(R.id.vip_wxpay_select_img).performClick();
        assertEquals(R.drawable.vip_ali_pay_flag, shadowOf(ali.getDrawable()).getCreatedFromResId());
        idle();

        assertEquals(ApiUrls.privacyUrl, opened(activity, activity.findViewById(R.id.vip_user_privacy_txt), WebViewActivity.class).getStringExtra("webUrl"));
        assertEquals(ApiUrls.SIGN_VIP_URL, opened(activity, activity.findViewById(R.id.vip_card_img), WebViewActivity.class).getStringExtra("webUrl"));
        opened(activity, activity.findViewById(R.id.vip_login_txt), LoginTransActivity.class);
        activity.findViewById(R.id.vip_back_img).performClick();
        assertTrue(activity.isFinishing());
    }

    private static Intent opened(Activity activity, View view, Class<?> page) throws Exception {
        view.performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
    }
}
