/*
 * Settings screen for account and data: each tappable row is bound by the generated view binding
 * to one click handler, which either opens another screen (backup, logout web page, notebook lock)
 * or, for the notice-import entry, runs a background duplicate scan over reminder rows. The scan
 * reports back through resultHandler, which hides the in-progress text and shows a toast. The
 * logout row's visibility is recomputed at creation and on every SyncValue event received through
 * EventBus, which is registered in onCreate and unregistered in onDestroy. onActivityResult chains
 * the login and gesture-password screens by request code.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.locked.CreateGesturePasswordActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户与数据
 */
public class AccountAndDataActivity extends EFragmentActivity {
    /**
     * Filled by AccountAndDataActivity_ViewBinding when ButterKnife.bind runs in onCreate, and set
     * back to null by its unbind.
     */
    @BindView(R.id.account_settings_parent)
    LinearLayout mParentLayout;
    @BindView(R.id.account_settings_back)
    ETIconButtonTextView mBackBtn;
    /**
     * Status text for the duplicate scan: made visible when the delete is confirmed and hidden
     * again by either handler result.
     */
    @BindView(R.id.delete_now_tv)
    TextView mDeleteNowTxt;
    @BindView(R.id.account_settings_logout)
    TextView mLogoutTxt;

    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so messages
     * sent from the background scan are handled where views may be changed; what 9 means nothing
     * was removed, what 10 carries the removed count in arg1.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            switch (m.what) {
                case 9://找不到重复的通知
                    mDeleteNowTxt.setVisibility(View.GONE);
                    Toast.makeText(AccountAndDataActivity.this, AccountAndDataActivity.this.getResources().getString(R.string.import_notices_tip_3), Toast.LENGTH_LONG).show();
                    break;
                case 10://删除重复数据成功
                    mDeleteNowTxt.setVisibility(View.GONE);
                    int removedCount = m.arg1;
                    String tpl = AccountAndDataActivity.this.getResources().getString(R.string.import_notices_tip_2);
                    // The template receives the count as its format argument, so arg1=2 puts 2
                    // into the toast text.
                    String tip = String.format(tpl, removedCount);
                    Toast.makeText(AccountAndDataActivity.this, tip, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_data);
        // Paired with the unregister in onDestroy; without it the bus would keep a reference to
        // the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        // Creates AccountAndDataActivity_ViewBinding, which fills the @BindView fields and
        // attaches the click listeners; initViews depends on those fields being set.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        setTheme(mParentLayout);
        ViewUtils.applyIconButtonTheme(mBackBtn, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.account_settings_title), this);
        // The logout row is shown only while the user is logged in; the same check reruns on each
        // sync event below.
        mLogoutTxt.setVisibility(SinaLoginChecker.isLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread because it changes a view; every posted SyncValue triggers the
     * recheck, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue value) {
        mLogoutTxt.setVisibility(SinaLoginChecker.isLoggedIn(this) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.account_settings_backup)
    public void onBackupRecoveryClick() {
        startActivity(new Intent(this, BackupAndRecoveryActivity.class));
    }


    @OnClick(R.id.import_notices)
    public void onImportBirthdayClick() {
        // The list has a single entry, so only position 0 exists and it leads to the delete
        // confirmation.
        String[] items = {this.getString(R.string.import_notices_tip)};
        new ListChoiceDialog(this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    MessageDialog dialog = new MessageDialog(AccountAndDataActivity.this);
                    dialog.setTitle(R.string.remark_delete);
                    dialog.setMessageId(R.string.import_notices_tip_1);
                    dialog.setFirstButton(R.string.delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shown before the scan starts; the result handler hides it on both
                            // outcomes.
                            mDeleteNowTxt.setVisibility(View.VISIBLE);
                            removeDuplicateNotices();
                        }
                    });
                    dialog.setSecondButton(R.string.cancel, null);
                    dialog.show();
                }
            }
        }).show();
    }

    @OnClick(R.id.account_settings_logout)
    public void onLogoutAccountClick() {
        Intent i = new Intent(this, WebViewActivity.class);
        // Nothing is cleared here; the row's visibility changes only when a SyncValue event
        // arrives or the screen is created again.
        i.putExtra("webUrl", "http://service.example/m/logoff.html");
        i.putExtra("canCollect", false);
        i.putExtra("isNeedHideShareBtn", true);
        startActivity(i);
    }


    @OnClick(R.id.note_book_set_up)
    public void onNoteBookClick() {
        // An empty uid means not logged in: the user is offered login, and its OK result under
        // request 1050 leads on to gesture-password creation in onActivityResult.
        SyncSettings ss = SyncSettings.getInstance(this);
        String uid = ss.getUid();
        if (TextUtils.isEmpty(uid)) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(R.string.note_is_tips);
            dialog.setMessage(getString(R.string.notebook_not_login_tips));
            dialog.setFirstButton(getString(R.string.notebook_login),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AccountAndDataActivity.this, LoginTransActivity.class);
                            intent.putExtra("isFromPwdLogin", true);
                            startActivityForResult(intent, 1050);
                        }
                    });
            // The cancel listener is empty, and the method returns right after showing the dialog,
            // so no lock screen opens without a uid.
            dialog.setSecondButton(getString(R.string.notebook_not_login_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            dialog.show();
            return;
        }

        // Without a saved pattern the stored pattern is cleared and the creation screen is started
        // under request 3; with one, the notebook lock screen opens directly.
        if (!ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()) {
            ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
            Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
            startActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent(this, NoteBookLockedActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.account_settings_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 1010 closes this screen and opens MainActivity.
        if (resultCode == RESULT_OK && requestCode == 1010) {

            finish();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && 1050 == requestCode) {
            // Started under request 3, so the request-3 branch below also runs for a password
            // created this way.
            startActivityForResult(new Intent(this, CreateGesturePasswordActivity.class), 3);
        } else if (resultCode == RESULT_OK && requestCode == 3) {
            // Sets the shared flag and posts an ItemCell event so subscribers elsewhere can react
            // to the newly created password.
            GestureSettings.passwordCreated = true;
            EventBus.getDefault().post(new ItemCell(2));
        }
    }

    /**
     * Compares every pair on a background thread. The first record of each matching group is kept
     * and later matches are marked 7. Example: three identical notices A, B, C. With i=0, B and C
     * are marked and removedCount=2. With i=1, B is skipped because it is already marked, so
     * removedCount stays 2.
     */
    private void removeDuplicateNotices() {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                // Light copies of each reminder row in cursor order; that order decides which
                // notice of a duplicate group survives.
                ArrayList<EcalendarNoticeLightBean> list = new ArrayList<>();

                CalendarDatabase database = CalendarDatabase.getInstance(AccountAndDataActivity.this);
                Cursor cursor = database.getReminderCursor(-4);


                // A null or empty cursor leaves the list empty, so nothing is compared and message
                // 9 is sent.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        EcalendarNoticeLightBean notice = new EcalendarNoticeLightBean();
                        // Columns are read by index (0 id, 1 server id, 2 title, 6 to 9 calendar
                        // type and start date), so these indexes must match the column order of
                        // the cursor query.
                        notice.eventId = cursor.getInt(0);
                        notice.serverId = cursor.getString(1);
                        notice.title = cursor.getString(2);
                        notice.calendarType = cursor.getInt(6);
                        notice.startYear = cursor.getInt(7);
                        notice.startMonth = cursor.getInt(8);
                        notice.startDay = cursor.getInt(9);
                        list.add(notice);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }

                int removedCount = 0;
                // Fewer than two notices cannot contain a duplicate, so the loops are skipped and
                // removedCount stays 0.
                if (list.size() > 1) {
                    for (int i = 0; i < list.size(); i++) {

                        EcalendarNoticeLightBean bean = list.get(i);
                        for (int j = i + 1; j < list.size(); j++) {
                            EcalendarNoticeLightBean other = list.get(j);
                            // flag 7 marks a record as deleted
                            if (bean.flag == 7 || other.flag == 7) {
                                // Once bean itself is marked, every remaining j is skipped as
                                // well, so a marked record never starts its own group.
                                continue;
                            }
                            // Two notices match only when title, calendar type and start year,
                            // month and day are all equal.
                            if (bean.title.equals(other.title)
                                    && bean.calendarType == other.calendarType
                                    && bean.startYear == other.startYear
                                    && bean.startMonth == other.startMonth
                                    && bean.startDay == other.startDay) {
                                removedCount = removedCount + 1;
                                // A notice without a server id is deleted from the database
                                // outright; one with a server id stays as a row whose flag is
                                // updated to 7, and a sync is requested after the scan.
                                if (TextUtils.isEmpty(other.serverId)) {
                                    other.flag = 7;
                                    database.deleteById(list.get(j).eventId);

                                } else {
                                    other.flag = 7;
                                    database.updateFlagSync(list.get(j).eventId, 7, 0);
                                }
                            }
                        }
                    }
                }
                // Sync is requested only when at least one notice was removed or marked.
                if (removedCount > 0) {
                    // The message is taken from the handler's pool and delivered on the handler's
                    // thread, not on this background one.
                    Message m = resultHandler.obtainMessage();
                    m.what = 10;
                    m.arg1 = removedCount;
                    resultHandler.sendMessage(m);
                    SynService.requestSync(AccountAndDataActivity.this);
                } else {
                    resultHandler.sendEmptyMessage(9);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event on every resume, including returns from the screens opened here.
        AdEventLogger.logEventDetailed("page_view", -405L, 15, 0, "", "");
    }
}
