/*
 * Shows a light month calendar with a date header and, once the user confirms the privacy dialog,
 * hands over to the full ECalendar activity. Date picks in the CalendarPanel come back through
 * calendarListener and rewrite the header with the selected year and month. The confirm path runs
 * showLoadingThenOpen, which posts openECalendar; that enables cloud sync, initialises SDKs and
 * tools, starts ECalendar and finishes this screen a second later, while onDestroy removes any
 * loading dialog still on screen.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.CalendarCallback;
import cn.zenrilia.calendar.google.CalendarPanel;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.PrivacyDialogFragment;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;

import java.util.Calendar;

public class SimpleMainActivity extends AppCompatActivity {

    @BindView(R.id.main_date_txt)
    TextView mMainDateTxt;
    @BindView(R.id.main_parent_layout)
    LinearLayout mPagerView;
    @BindView(R.id.main_top_layout)
    RelativeLayout mMainTopLayout;

    private CalendarPanel calendarView;//日历View
    private int currentYear;//当前时间的年
    private int currentMonth;//当前时间的月
    private int currentDay;//当前的天
    private int selectedYear;//选中的年份
    private int selectedMonth;//选中的月
    private int selectedDay;// 选中的天
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_main);
        ButterKnife.bind(this);

        initCalendar();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window, since it has no other close
        // path.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.main_click_txt})
    public void onViewClick() {
        PrivacyDialogFragment privacyDialogFragment = new PrivacyDialogFragment();
        // The dialog reports confirmation through a View-taking callback, which
        // showLoadingThenOpen matches.
        privacyDialogFragment.setMainEnabled(false);
        privacyDialogFragment.setConfirmListener(this::showLoadingThenOpen);
        privacyDialogFragment.show(getSupportFragmentManager(), PrivacyDialogFragment.class.getName());
    }

    private void initCalendar() {
        ScreenUtils.setFullScreen(this);

        if (StatusBarUtil.isKitKatOrLater()) {
            // Top padding equal to the status bar height keeps the header below the status bar in
            // full-screen mode.
            mMainTopLayout.setPadding(0,  ScreenUtils.getStatusBarHeight(this), 0, 0);
        }

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3, the form the header
        // and CalendarPanel receive.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DATE);

        selectedYear = currentYear;
        selectedMonth = currentMonth;
        selectedDay = currentDay;
        calendarView = new CalendarPanel(this, true, calendarListener, currentYear, currentMonth, currentDay);
        calendarView.getRootView().setTag("month");
        mPagerView.addView(calendarView.getRootView());

        // At this point currentYear and selectedMonth hold today's values, so the header shows
        // today's year and month.
        mMainDateTxt.setText(getString(R.string.main_calendar_txt, String.valueOf(currentYear), String.valueOf(selectedMonth)));
    }

    /**
     * Only onDateSelected does work; the other callbacks are left empty.
     */
    private CalendarCallback calendarListener = new CalendarCallback() {
        @Override
        public void onPageChanged(int nextPage) {
        }

        @Override
        public void onDateSelected(int pageIndex, int sclAlmIndex, int year, int month, int day, String sclAlmDayIds, String sclAlmContent, String targetDate) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            mMainDateTxt.setText(getString(R.string.main_calendar_txt, String.valueOf(selectedYear), String.valueOf(selectedMonth)));
        }

        @Override
        public void onEventSelected(DayEventList dayEventList) {

        }

        @Override
        public void onTitleChanged(String titleName) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onLoadStart() {

        }
    };

    /**
     * The loading dialog cannot be closed by an outside touch. It stays up until the activity is
     * destroyed, where it is dismissed.
     */
    private void showLoadingThenOpen(View view) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        // post runs openECalendar on a later main-thread turn, giving the dialog a chance to
        // appear before the initialisation work starts.
        mMainDateTxt.post(this::openECalendar);
    }

    private void openECalendar() {
        // The static flag is set before the initialisation calls that follow.
        ApplicationManager.cloudSyncEnabled = true;
        ApplicationManager.getInstance().initThirdPartySdks(true);
        ApplicationManager.getInstance().initToolsIfEnabled();
        Intent calendarIntent = new Intent(this, ECalendar.class);
        startActivity(calendarIntent);

        // Finishing one second later leaves ECalendar time to start; finishing also triggers
        // onDestroy, which dismisses the loading dialog.
        mMainDateTxt.postDelayed(this::finish, 1000);
    }


}
