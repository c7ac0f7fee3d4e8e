/*
 * Shows a full-screen reminder for one calendar record, over the lock screen unless told not to,
 * and lets the user dismiss, close or snooze it. onCreate reads the record id from the intent
 * extras and hands the id to IntentUtils.sendIntent under a close action; on that action, another
 * instance that already shows the same event closes through its CloseReceiver. It then starts an
 * ad fetch, and RemindPresenter loads the record on a worker thread. The presenter reports back
 * through the RemindView callbacks; onBeanReady fills the screen, posts a notification and starts
 * RingService. Work from other threads and timers reaches the UI as WeakHandler messages. Swipes,
 * the close button and the snooze button all end in close(), and snooze also schedules an
 * AlarmManager broadcast.
 */
package cn.zenrilia.calendar.google.remind;

import app.support.StringUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.ugc.ui.BirthDayActivity;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.service.NotificationHelper;
import cn.zenrilia.calendar.google.service.RingService;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RemindView so RemindPresenter can deliver the record and ad results, and
 * MessageHandler so the WeakHandler can route messages to handlerMessage.
 */
public class AlarmRemindActivity extends EFragmentActivity implements View.OnClickListener, RemindView, MessageHandler {

    /**
     * 节日id、闹钟ID
     */
    private int festivalId = -1;
    /**
     * DATA
     */
    private EcalendarTableDataBean remindData = null;
    /**
     * 闹钟延迟时间
     */
    private int interval = 0;
    /**
     * 是否是从通知栏进入
     */
    private boolean isFromNotifycation = false;
    /**
     * UI
     */
    private TextView titleText, subText, actionText, timeText, authorText, lunarText;
    /**
     * Shows the record's note for categories 1003, 1004 and 1005, or the ad description when the
     * ad has one.
     */
    private TextView noteText;
    /**
     * Hidden while the content is being scrolled. When the scroll settles back in place it is
     * shown again, except for categories 999 and 998.
     */
    private TextView snoozeButton;
    private LinearLayout contentLayout;
    private ETNetworkCustomView iconView;
    private ImageView closeButton;
    private RemindScrollView scrollView;

    /**
     * Set by onAdReady and cleared by onEmpty; for categories 999 and 998, openDetail tries the
     * ad's launch only while this is true.
     */
    private boolean isHasAd = false;
    /**
     * Becomes true once the presenter's ad icon has loaded, so that a drop-screen ad that arrives
     * later cannot replace that icon.
     */
    private boolean isAdViewed = false;
    /**
     * True after MSG_STOP_ANIMATION cleared the bounce. onScrolled then stops posting further stop
     * messages, and onResume uses it to restart the bounce.
     */
    private boolean isGesturesClosed = false;

    /**
     * Creation time in milliseconds; onDestroy compares it against a 2000 ms window to decide
     * whether to relaunch.
     */
    private long startTime = 0;

    private Activity activity;
    /**
     * Comes from the launch intent and defaults to true. It controls FLAG_SHOW_WHEN_LOCKED and the
     * relaunch in onDestroy, and the relaunched instance receives false.
     */
    private boolean isActivityShowWhenLocked = true;
    /**
     * Set only by close(), so a deliberate close never triggers the relaunch in onDestroy.
     */
    private boolean isDismissed = false;
    /**
     * Created and registered in onBeanReady; onDestroy unregisters it only when it exists, because
     * a failed load never creates it.
     */
    private CloseReceiver closeReceiver;
    /**
     * Kept for the view and click events, which log its id and anchorFlag.
     */
    private AdDexBean adBean;

    private RemindPresenter presenter;
    /**
     * All delayed and cross-thread UI work goes through this handler into handlerMessage.
     */
    private WeakHandler handler = new WeakHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Taken first so that the 2000 ms relaunch window in onDestroy starts at creation.
        startTime = System.currentTimeMillis();

        // Reads the same extra that onDestroy sets to false when it relaunches, which limits the
        // relaunch to one extra instance.
        isActivityShowWhenLocked = getIntent().getBooleanExtra("isActivityShowWhenLocked", true);
        activity = this;

        Window win = getWindow();
        if (isActivityShowWhenLocked) {

            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // The screen is turned on whether or not the window shows over the lock screen.
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // The key is spelled "festvial_id" in every place that writes it
                // (showNotification, onDestroy), so it must stay spelled that way here.
                festivalId = extras.getInt("festvial_id", -1);

                // This instance registers its own CloseReceiver only later, in onBeanReady, so
                // this close action cannot close the instance that sends it.
                Intent intent = new Intent("Action_closeCurrentActivity");
                intent.putExtra("noticeId", festivalId);
                IntentUtils.sendIntent(this, intent);

                // True when opened by tapping the notification that showContent posts; showContent
                // then neither posts the notification again nor restarts the ring.
                isFromNotifycation = extras.getBoolean("isFromNotifycation", false);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The views must exist before loadDropScreenAd, whose result is applied to iconView
        // through the handler.
        setContentView(R.layout.activity_alarmremind);
        initViews();
        loadDropScreenAd();

        presenter = new RemindPresenter(this, activity);
        // The record is loaded off the main thread; the result arrives later through onBeanReady,
        // onEmpty, onAdReady or onLoadFailed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                presenter.loadBean(festivalId);
            }

        }).start();
    }

    /**
     * Closes this screen when the close action carries this record's eventId. Until remindData is
     * set, every action is ignored.
     */
    class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_closeCurrentActivity".equals(intent.getAction())) {
                int noticeId = intent.getIntExtra("noticeId", -1);
                if (remindData != null && remindData.eventId == noticeId) {
                    close();
                }
            }
        }
    }

    /**
     * Looks up the views and sets the app icon as the author icon until an ad icon loads.
     */
    private void initViews() {
        setThemeAttr((RelativeLayout) findViewById(R.id.alarmremind_layout));

        scrollView = (RemindScrollView) findViewById(R.id.alarmremind_scrollview);
        // scrollListener is a field initializer, so it already exists when onCreate calls this
        // method.
        scrollView.setScrollOnListener(scrollListener);
        contentLayout = (LinearLayout) findViewById(R.id.alarmremind_layout_ll);

        titleText = (TextView) findViewById(R.id.alarmremind_title);
        subText = (TextView) findViewById(R.id.alarmremind_sub_title);
        noteText = (TextView) findViewById(R.id.alarmremind_note);
        snoozeButton = (TextView) findViewById(R.id.alarmremind_snooze);
        snoozeButton.setOnClickListener(this);
        iconView = (ETNetworkCustomView) findViewById(R.id.alarmremind_author_iv);
        iconView.setImageResource(R.drawable.app_icon);
        authorText = (TextView) findViewById(R.id.alarmremind_author_name);
        actionText = (TextView) findViewById(R.id.alarmremind_action);
        timeText = (TextView) findViewById(R.id.alarmremind_time);
        lunarText = (TextView) findViewById(R.id.alarmremind_lunardate);
        closeButton = (ImageView) findViewById(R.id.alarmremind_close);
        closeButton.setOnClickListener(this);
        ViewUtils.setRoundBackground(lunarText, 4, StoragePaths.secondaryColor, StoragePaths.secondaryColor);
    }

    /**
     * On a worker thread, fetches the "drop_screen" ad list (slot 28) and posts the first item
     * whose time window contains the current time, both bounds inclusive. For example, items with
     * windows [100,200] and [150,300] at now=150 post only the first. An empty or unparsable list
     * posts nothing, and the app icon stays.
     */
    private void loadDropScreenAd() {
        final PeacockManager peacock = PeacockManager.getInstance(getApplicationContext(), StoragePaths.exitPageDir);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String string = peacock.getCommonADJSONData(ApplicationManager.appContext, 28, "drop_screen", false);
                AdItemList adList = AdItemList.parseAdList(string, AppSettings.getInstance(activity));
                if (adList == null || adList.items.size() <= 0) {
                    return;
                }
                long now = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < adList.items.size(); i++) {
                    AdDexBean bean = adList.items.get(i);
                    if (bean.startTime <= now && bean.endTime >= now) {
                        // Only the handler touches iconView; break stops the loop after the first
                        // match.
                        handler.obtainMessage(MSG_LOAD_AD_FINISHED, bean).sendToTarget();
                        break;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 调整标题的字体
     */
    private void adjustTitleSize(String titile) {
        // The width limit is StoragePaths.minCount minus 76dp, in pixels. For example, at a
        // density of 3 with minCount 1080 the limit is 852 px, and the title is measured at 81 px
        // (27dp); if it is wider, the font drops to 18dp and turns bold.
        int englishMaxWidth = StoragePaths.minCount - ViewUtils.dip2px(this, 76);
        int fontSize = ViewUtils.dip2px(this, 27);
        Typeface typeface = Typeface.DEFAULT;
        // An empty or null title keeps the 27dp regular font.
        if (!TextUtils.isEmpty(titile)) {
            TextPaint titleTextPaint = new TextPaint();
            titleTextPaint.setTextSize(fontSize);
            float width = titleTextPaint.measureText(titile);
            if (width > englishMaxWidth) {
                fontSize = ViewUtils.dip2px(this, 18);
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        // Uses pixel units because dip2px has already converted fontSize.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        titleText.setTypeface(typeface);
    }

    /**
     * 刷新提醒日期文字，onResume时也会调用
     */
    private void updateLunarDate() {
        // Hidden for category 5001 and whenever formatCountdown returns empty. It is called from
        // onBeanReady and from every onResume, so the countdown text follows the current time.
        String lunarDateText = "";
        if (remindData != null && remindData.subCatId != 5001) {
            int noticeyear = remindData.notifyYear;
            int noticemonth = remindData.notifyMonth;
            int noticeday = remindData.notifyDay;
            // When calendarType is 0, the stored date is first converted with nongliToGongli. The
            // result array holds year, month and day at indexes 0 to 2, and displayOrder==1 is
            // passed as the flag.
            if (remindData.calendarType == 0) {
                CnNongLiManager cnlManager = new CnNongLiManager();
                long[] gonglitime = cnlManager.nongliToGongli(remindData.notifyYear, remindData.notifyMonth, remindData.notifyDay, remindData.displayOrder == 1);
                noticeyear = (int) gonglitime[0];
                noticemonth = (int) gonglitime[1];
                noticeday = (int) gonglitime[2];
            }
            lunarDateText = RemindDataLoader.formatCountdown(noticeyear, noticemonth, noticeday, remindData.startHour, remindData.startMinute);
        }
        if (!TextUtils.isEmpty(lunarDateText)) {
            lunarText.setVisibility(View.VISIBLE);
            lunarText.setText(lunarDateText);
        } else {
            lunarText.setVisibility(View.GONE);
        }
    }

    /**
     * Expects remindData to be set. It is used by onEmpty, and by onAdReady when the ad has no
     * description, so an ad description always wins over the note.
     */
    private void updateNoteText() {
        if (remindData.subCatId == 1003 || remindData.subCatId == 1005
                || remindData.subCatId == 1004) {
            if (!TextUtils.isEmpty(remindData.note)) {
                noteText.setText(remindData.note);
                noteText.setVisibility(View.VISIBLE);
            } else {

                noteText.setVisibility(View.GONE);
            }
        } else {

            noteText.setVisibility(View.GONE);

        }
    }

    /**
     * Set true in onPause and false in onResume. MSG_START_ANIMATION and onBeanReady start the
     * bounce only while it is false.
     */
    private boolean isResume = false;

    /**
     * Expects remindData to be set (it is called from onBeanReady). It fills the texts and
     * chooses, by subCatId, the snooze label, auto-snooze and ad loading.
     */
    private void showContent() {
        //显示UI
        MLog.d("alarmRemind-- showUGCView");

        // Skipped when opened from the notification. The notification intent marks category 5001
        // as not from the notification, so tapping a 5001 notification starts ringing again.
        if (!isFromNotifycation) {
            // The notification title falls back from title to note to the category name.
            String noticeContent = "";
            if (!TextUtils.isEmpty(remindData.title)) {
                noticeContent = remindData.title;
            } else if (!TextUtils.isEmpty(remindData.note)) {
                noticeContent = remindData.note;
            } else {
                noticeContent = ViewUtils.getCategoryName(this, remindData.subCatId);
            }
            showNotification(remindData.eventId, noticeContent, getApplicationContext());

            Intent intent = new Intent(activity, RingService.class);
            // Only category 5001 sends isNotice false and passes its own ring path and ring state.
            intent.putExtra("isNotice", remindData.subCatId != 5001);
            if (remindData.subCatId == 5001) {
                intent.putExtra("ringPath", remindData.ringName);
                intent.putExtra("ringState", remindData.ringFlag);
            }
            // A failure to start the service is printed, and the reminder is still shown.
            try {
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (remindData.subCatId) {
            case 5001:
                try {
                    // interval is in seconds. optInt yields 0 when the key is absent, and a JSON
                    // error leaves it at 0.
                    interval = new JSONObject(remindData.data).optInt("interval");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                snoozeButton.setVisibility(View.VISIBLE);
                // For example, an interval of 300 shows "5" minutes and arms an auto-snooze 60 s
                // later. An interval of 0 shows 10 and arms no timer, and snooze() then also uses
                // 10 minutes.
                if (interval != 0) {

                    snoozeButton.setText(getString(R.string.btn_suisend_notice, interval / 60));
                    handler.sendEmptyMessageDelayed(MSG_TIME_FINISH, 1000 * 60);
                } else {

                    snoozeButton.setText(getString(R.string.btn_suisend_notice, 10));
                }

                actionText.setText(R.string.alarmremind_alarm);
                authorText.setText(getResources().getString(R.string.ecalendar)
                        + getResources().getString(R.string.alarmremind_remind));
                break;
            case 999:
            case 998:
                // Builds the notify date on the current Calendar, keeping the current time of day,
                // and sets the month minus one because Calendar months are zero-based. It then
                // asks the presenter for an ad for that date, off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar noticeCal = Calendar.getInstance();
                        if (remindData.calendarType == 0) {
                            CnNongLiManager cnlManager = new CnNongLiManager();
                            long[] gonglitime = cnlManager.nongliToGongli(remindData.notifyYear, remindData.notifyMonth,
                                    remindData.notifyDay, remindData.displayOrder == 1);
                            noticeCal.set((int) gonglitime[0], (int) gonglitime[1] - 1, (int) gonglitime[2]);
                        } else {
                            noticeCal.set(remindData.notifyYear, remindData.notifyMonth - 1, remindData.notifyDay);
                        }
                        presenter.loadCommonAd(noticeCal.getTimeInMillis());
                    }
                }).start();
                actionText.setText(R.string.alarmremind_on);
                snoozeButton.setVisibility(View.GONE);
                break;
            case 1003:
            case 1005:
            case 1004:
                // The ad lookup for these categories is keyed only by subCatId.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadUgcAd(remindData.subCatId);
                    }
                }).start();
                actionText.setText(R.string.alarmremind_on);
                snoozeButton.setVisibility(View.VISIBLE);
                // This uses the btn_suisend_noce string with a fixed 10, unlike the 5001 branch,
                // which uses btn_suisend_notice.
                snoozeButton.setText(getString(R.string.btn_suisend_noce, 10));
                break;
            default:
                actionText.setText(R.string.alarmremind_on);
                authorText.setText(getResources().getString(R.string.ecalendar)
                        + getResources().getString(R.string.alarmremind_remind));

                snoozeButton.setVisibility(View.VISIBLE);
                snoozeButton.setText(getString(R.string.btn_suisend_noce, 10));
                break;
        }
        // The size is chosen before the text is set, so the first layout already uses the final
        // size.
        adjustTitleSize(remindData.title);
        titleText.setText(remindData.title);
        subText.setText(remindData.ownerName);
        // For example, startHour 7 and startMinute 5 show "07:05".
        timeText.setText(StringUtils.padTwo(remindData.startHour) + ":" + StringUtils.padTwo(remindData.startMinute));
    }

    /**
     * Moves the content up 10dp and back, 500 ms each way, forever. clearAnimation first means a
     * restart replaces the running bounce instead of adding a second one.
     */
    private void startSlideAnimation() {
        final int offset = ViewUtils.dip2px(activity, 10);
        TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f, 0.0f, -offset);
        mHiddenAction.setDuration(500);
        mHiddenAction.setRepeatCount(Animation.INFINITE);
        mHiddenAction.setRepeatMode(Animation.REVERSE);

        contentLayout.clearAnimation();
        contentLayout.setAnimation(mHiddenAction);
        mHiddenAction.start();
    }

    /**
     * Message codes for handlerMessage; they are separate from the subCatId values, even though
     * the numbers look alike.
     */
    private final static int MSG_TIME_FINISH = 1001;
    private final static int MSG_STOP_ANIMATION = 1002;
    private final static int MSG_START_ANIMATION = 1003;
    private final static int MSG_LOAD_AD_FINISHED = 1004;

    /**
     * Drops every message once the activity is finishing, so a pending auto-snooze or a late ad
     * result does nothing after close.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handlerMessage(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // The auto-snooze that showContent arms 60 s after display when the record has an
            // interval.
            case MSG_TIME_FINISH:
                snooze();
                break;
            case MSG_STOP_ANIMATION:
                // Recording the gesture stop lets onResume and a settle back to state 0 restart
                // the bounce.
                contentLayout.clearAnimation();
                isGesturesClosed = true;
                break;
            case MSG_START_ANIMATION:
                // Only while not paused; a start that arrives while paused is dropped.
                if (!isResume) {
                    MLog.d("alarmRemind-- MSG_START_ANIMATION");
                    isGesturesClosed = false;
                    startSlideAnimation();
                }
                break;
            case MSG_LOAD_AD_FINISHED:
                // If the presenter's ad icon has already loaded, the drop-screen ad is ignored. If
                // the drop-screen ad comes first, a later presenter ad icon replaces it.
                if (!isAdViewed) {
                    AdDexBean bean = (AdDexBean) msg.obj;
                    if (bean != null) {
                        iconView.loadUrl(bean.iconUrl, R.drawable.app_icon);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public boolean openActivityPeacock() {
        return false;
    }

    /**
     * No ad for this record: the author line falls back to the app name plus the remind suffix,
     * and the note comes from the record.
     */
    @Override
    public void onEmpty() {
        isHasAd = false;
        authorText.setText(getResources().getString(R.string.ecalendar)
                + getResources().getString(R.string.alarmremind_remind));

        updateNoteText();
    }

    @Override
    public void onBeanReady(Object o) {
        // Registered only here, after the close action sent in onCreate, so that action cannot
        // reach this instance.
        closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter("Action_closeCurrentActivity");
        registerReceiver(closeReceiver, filter);
        remindData = (EcalendarTableDataBean) o;
        showContent();
        updateLunarDate();
        // While paused the bounce is not started here.
        if (!isResume) {
            handler.sendEmptyMessage(MSG_START_ANIMATION);
        }
    }

    /**
     * A null bean behaves like onEmpty, except that the note is left as it is.
     */
    @Override
    public void onAdReady(AdDexBean bean) {
        if (bean != null) {
            adBean = bean;
            isHasAd = true;
            if (!TextUtils.isEmpty(bean.images)) {
                // Only the first comma-separated URL is used; for example, "a.png,b.png" loads
                // a.png.
                String imageUrls[] = bean.images.split(",");
                if (imageUrls.length > 0) {
                    String adIconUrl = imageUrls[0];
                    iconView.loadUrlWithCallback(adIconUrl, R.drawable.app_icon, new ETNetCustomView.LoadListener() {
                        @Override
                        public void onLoadSuccess(ETNetCustomView v) {
                            // The view event is logged only after the icon has really loaded, and
                            // isAdViewed then blocks the drop-screen icon.
                            isAdViewed = true;
                            AdEventLogger.logEventDetailed("view", adBean.id, 6,
                                    adBean.anchorFlag, "", "");
                        }

                        @Override
                        public void onLoadFailed(ETNetCustomView v, String error) {

                        }
                    });
                }
            }
            if (!TextUtils.isEmpty(bean.title)) {
                authorText.setText(bean.title + getResources().getString(R.string.alarmremind_remind));
            } else {
                authorText.setText(getResources().getString(R.string.ecalendar)
                        + getResources().getString(R.string.alarmremind_remind));
            }
            // A non-empty ad description replaces the record's note, even for categories whose
            // note would otherwise be hidden.
            if (!TextUtils.isEmpty(bean.desc)) {
                noteText.setVisibility(View.VISIBLE);
                noteText.setText(bean.desc);
            } else {
                updateNoteText();
            }
        } else {
            isHasAd = false;
            authorText.setText(getResources().getString(R.string.ecalendar)
                    + getResources().getString(R.string.alarmremind_remind));
        }
    }

    @Override
    public void onLoadFailed() {
        ViewUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.failed_because_bean));
        close();
    }

    @Override
    public void close() {
        isDismissed = true;
        super.close();
    }

    @Override
    public void onClick(View v) {
        // The close button stops the ring and removes the notification without scheduling anything
        // again; the snooze button goes through snooze().
        if (v == closeButton) {
            stopRingService("点击关闭按钮");
            cancelNotification();
            close();
        } else if (v == snoozeButton) {

            snooze();
        }
    }

    /**
     * Cancels the pending auto-snooze so it cannot run twice, stops the ring and, when a record is
     * loaded, schedules a broadcast. The time is now with seconds set to zero, plus interval/60
     * minutes or 10; for example, at 08:03:47 with an interval of 300 the alarm is set for
     * 08:08:00. Integer division drops leftover seconds, so an interval of 90 gives 1 minute. The
     * screen closes even when no record is loaded.
     */
    public void snooze() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME_FINISH);
        }
        stopRingService("延迟5分钟导致铃声关闭");
        if (remindData != null) {
            AlarmManager am = (AlarmManager) this
                    .getSystemService(ALARM_SERVICE);
            Intent intent = new Intent();
            // Category 5001 sends its id as "alarmId" under one action; every other category sends
            // "id" under another. Both carry isDelay=true.
            if (remindData.subCatId == 5001) {
                intent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID");
                intent.putExtra("alarmId", remindData.eventId);
                intent.putExtra("isDelay", true);
            } else {
                intent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice");
                intent.putExtra("id", remindData.eventId);
                intent.putExtra("isDelay", true);
            }
            intent.setPackage(activity.getPackageName());
            // The request code is the mapped notification id, and FLAG_UPDATE_CURRENT lets a later
            // snooze of the same event reuse this PendingIntent.
            PendingIntent sender = PendingIntent.getBroadcast(activity, ViewUtils.getNotificationId(activity, remindData.eventId, 1), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            if (interval != 0) {
                cal.add(Calendar.MINUTE, interval / 60);

            } else {
                cal.add(Calendar.MINUTE, 10);
            }
            // Only category 5001 stores the snooze time, as snoozeAtTime in milliseconds, in the
            // record's other data.
            if (remindData.subCatId == 5001) {
                CalendarDatabase database = CalendarDatabase.getInstance(activity);
                JSONObject jSnooze = new JSONObject();
                try {
                    jSnooze.put("snoozeAtTime", cal.getTimeInMillis());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                database.updateOtherDataById(remindData.eventId, jSnooze.toString());
            }
            ViewUtils.setAlarm(am, 0, cal.getTimeInMillis(), sender);
            // Replaces the current notification with one for the new time, then a toast shows the
            // date and time in HH:mm.
            NotificationHelper.getInstance().showNotification(cal.getTimeInMillis(), remindData, getApplicationContext());
            ViewUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.delay_before)
                    + ViewUtils.formatDate(ApplicationManager.appContext, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), Boolean.TRUE)
                    + StringUtils.padTwo(cal.get(Calendar.HOUR_OF_DAY)) + ":"
                    + StringUtils.padTwo(cal.get(Calendar.MINUTE)));
        }
        close();
    }

    /**
     * The notification reopens this activity for the same id. It marks the tap as coming from the
     * notification, except for category 5001.
     */
    private void showNotification(int id, String content, Context context) {
        Intent showIntent = new Intent(context, AlarmRemindActivity.class);
        Bundle b = new Bundle();
        b.putInt("festvial_id", id);
        if (remindData != null && remindData.subCatId == 5001) {
            showIntent.putExtra("isFromNotifycation", false);
        } else {
            showIntent.putExtra("isFromNotifycation", true);
        }
        showIntent.putExtras(b);

        // Zero and positive ids go through the same getNotificationId mapping that cancelNotification and
        // the snooze PendingIntent use. Negative ids are used as they are.
        if (id >= 0) {
            id = ViewUtils.getNotificationId(activity, id, 1);
        }
        PendingIntent pIntent = PendingIntent.getActivity(context, id, showIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        NotificationCompat.Builder builder = NotificationChannels.createDefaultBuilder(this);
        builder.setContentTitle(content);
        builder.setContentText(context.getString(R.string.notice_remind));
        builder.setSmallIcon(ViewUtils.getNotificationIcon());
        builder.setAutoCancel(true);
        builder.setTicker(content);
        // Ongoing keeps the notification from being swiped away; auto-cancel removes it when
        // tapped.
        builder.setOngoing(true);
        builder.setContentIntent(pIntent);
        builder.setDefaults(4);
        notification = builder.build();

        NotificationManager manger = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // Posted under the mapped id, so cancelNotification and openDetail, which use the same
        // mapping, remove this exact notification.
        manger.notify(id, notification);
    }

    /**
     * Uses the same id mapping as showNotification: negative ids as they are, all others through
     * getNotificationId.
     */
    private void cancelNotification() {
        if (remindData != null) {
            if (remindData.eventId < 0) {
                NotificationHelper.getInstance().cancel2(getApplicationContext(), remindData.eventId);
            } else {
                NotificationHelper.getInstance().cancel2(getApplicationContext(), ViewUtils.getNotificationId(activity, remindData.eventId, 1));
            }
        }
    }

    /**
     * Called when the content is swiped to settle state -1. It cancels the auto-snooze, stops the
     * ring and opens the record's detail screen before closing.
     */
    public void dismissReminder() {
        if (handler != null) {
            handler.removeMessages(MSG_TIME_FINISH);
        }
        stopRingService("关闭提醒导致铃声关闭");
        openDetail();
        close();
    }

    /**
     * The tip is only logged; every caller stops the same RingService.
     */
    private void stopRingService(String tip) {
        Intent rintService = new Intent(this, RingService.class);
        stopService(rintService);
        MLog.e("关闭提醒声音---->" + tip);
    }

    /**
     * Chooses a screen by subCatId, then by lineType. Category 5001 opens nothing, and lineType 2
     * with a subCatId other than 1003, 1004 or 1005 opens nothing either. Every path then removes
     * the notification.
     */
    private void openDetail() {
        if (remindData != null) {

            switch (remindData.subCatId) {
                case 5001:
                    break;
                case 999:
                case 998:
                    ETADLayout adLayout = new ETADLayout(activity);
                    // The ad launch is tried only when an ad was delivered, and the click is
                    // logged only when launch returns true; otherwise the festival web page opens.
                    if (isHasAd && adBean != null && adLayout.launch(adBean)) {
                        AdEventLogger.logEventDetailed("click", adBean.id, 6, adBean.anchorFlag, "", "");
                    } else {
                        Intent intent = new Intent(activity, FestivalDetailWebActivity.class);
                        // The record's shareCount, viewCount and typeCode go into the year, month
                        // and date extras.
                        intent.putExtra("year", remindData.shareCount);
                        intent.putExtra("month", remindData.viewCount);
                        intent.putExtra("date", remindData.typeCode);
                        intent.putExtra("dataId", remindData.eventId);
                        intent.putExtra("isComeRemind", true);
                        intent.putExtra(ECalendar.fromClassNameKey, AlarmRemindActivity.class.getName() + "_festival");
                        activity.startActivity(intent);
                    }
                    break;
                default://进入详情页
                    if (remindData.lineType == 2) {
                        if (remindData.subCatId == 1003) {
                            Intent intent = new Intent(activity, BirthDayActivity.class);
                            intent.putExtra("dataId", remindData.eventId);
                            intent.putExtra("sub_catid", remindData.subCatId);
                            intent.putExtra("isComeRemind", true);
                            intent.putExtra(ECalendar.fromClassNameKey, AlarmRemindActivity.class.getName() + "_ugc");
                            activity.startActivity(intent);
                        } else if (remindData.subCatId == 1005 || remindData.subCatId == 1004) {
                            Intent intent = new Intent(activity, FestivalDetailActivity.class);
                            intent.putExtra("dataId", remindData.eventId);
                            intent.putExtra("sub_catid", remindData.subCatId);
                            intent.putExtra("isComeRemind", true);
                            intent.putExtra(ECalendar.fromClassNameKey, AlarmRemindActivity.class.getName() + "_ugc");
                            activity.startActivity(intent);
                        }
                    } else if (remindData.lineType == 4) {
                        Intent intent = new Intent(activity, UGCDataAddActivity.class);
                        intent.putExtra("selectType", 6);
                        intent.putExtra("data_id", remindData.eventId);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, RecordsDetailsActivity.class);
                        intent.putExtra("noteId", remindData.eventId);
                        intent.putExtra("isSysCalendar", remindData.isHidden);
                        intent.putExtra("sub_catid", remindData.subCatId);
                        intent.putExtra("line_type", remindData.lineType);
                        intent.putExtra("isComeRemind", true);
                        intent.putExtra(ECalendar.fromClassNameKey, AlarmRemindActivity.class.getName() + "_ugc");

                        // Hidden records must be EcalendarTableDataRecordBean, otherwise the cast
                        // throws. Their sysCalendarItem is placed in SharedState.calendarTool
                        // before the detail screen starts.
                        if (remindData.isHidden) {
                            SharedState.calendarTool = ((EcalendarTableDataRecordBean) remindData).sysCalendarItem;
                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
            if (remindData.eventId < 0) {
                NotificationHelper.getInstance().cancel2(getApplicationContext(), remindData.eventId);
            } else {
                NotificationHelper.getInstance().cancel2(getApplicationContext(), ViewUtils.getNotificationId(activity, remindData.eventId, 1));
            }
        }
    }

    /**
     * Settle state -1 dismisses and opens the detail screen, 1 closes without opening anything,
     * and 0 means the content came back: the bounce restarts after 10 ms and the snooze button
     * returns, except for 999 and 998.
     */
    RemindScrollView.RemindScrollListener scrollListener = new RemindScrollView.RemindScrollListener() {

        @Override
        public void onSettled(int state) {
            if (state == -1) {
                dismissReminder();
            } else if (state == 1) {
                stopRingService("向下滑动关闭");
                cancelNotification();
                close();
            } else if (state == 0) {
                handler.sendEmptyMessageDelayed(MSG_START_ANIMATION, 10);
                if (remindData != null && (remindData.subCatId == 999 || remindData.subCatId == 998)) {
                    snoozeButton.setVisibility(View.GONE);
                } else {
                    snoozeButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onScrolled(float scrolled) {
            // Only the first scroll event posts a stop; isGesturesClosed suppresses the rest until
            // the bounce restarts.
            if (!isGesturesClosed) {
                handler.sendEmptyMessage(MSG_STOP_ANIMATION);
            }
            if (snoozeButton.getVisibility() == View.VISIBLE) {

                snoozeButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //返回键不能关闭
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Stopping the animation here also sets isGesturesClosed, which lets onResume restart it.
        isResume = true;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP_ANIMATION);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = false;
        // Refreshed on each resume because the countdown text depends on the current time. The
        // page_view event is logged with id -100.
        updateLunarDate();
        if (isGesturesClosed && handler != null) {
            handler.sendEmptyMessage(MSG_START_ANIMATION);
        }
        MLog.d("alarmRemind-- onResume");
        AdEventLogger.logEventDetailed("page_view", -100, 6, 0, "", "");
    }

    @Override
    protected void onDestroy() {
        // closeReceiver is null when the load failed, so it is unregistered only when it was
        // registered.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        super.onDestroy();

        // A screen that ends within 2000 ms of creation without close(), while shown over the lock
        // screen, is started again in a new task. It keeps the same id and notification flag but
        // turns lock-screen mode off, so the second instance never relaunches. For example,
        // destruction at 1500 ms relaunches, and at 2500 ms it does not.
        if (!isDismissed && isActivityShowWhenLocked && (System.currentTimeMillis() - startTime < 2000)) {
            Intent rint = new Intent(getApplicationContext(), AlarmRemindActivity.class);
            rint.putExtra("isActivityShowWhenLocked", false);
            rint.putExtra("festvial_id", festivalId);
            rint.putExtra("isFromNotifycation", isFromNotifycation);
            rint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(rint);
        }
    }

}
