/*
 * Lists the twelve two-hour periods of one day, each with its cyclical label, rating level, clash
 * text, deity names and two notes. onCreate resolves the date, falling back to today, and takes
 * per-period data from CnNongLiManager. It then adds text from AlmanacHelper and AlmanacDatabase
 * and puts the InfoBean list into an AlmanacListAdapter. The current period is marked and scrolled
 * to only when the shown date is today. The share button builds a text summary from the same
 * fields, opens a ShareDialog and then starts a screenshot on the handler.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.WaitDialog;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeJiXiongActivity extends EFragmentActivity implements View.OnClickListener {
    private ETIconButtonTextView backButton, shareButton;
    private ListView listView;
    private int year, month, day;
    private int currentYear, currentMonth, currentDay;
    private String[] shiChenNames;
    private ArrayList<InfoBean> hourItems = new ArrayList<>();
    private int currentHourIndex;
    private CnNongLiManager nongLiManager;
    private Handler handler;
    private long[] lunarDate;
    private ShareDialog shareDialog;

    // Maps the current hour to one of the twelve two-hour periods; 23:00-01:00 is index 0
    private int getCurrentShiChenIndex() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hour 23 and hour 0 both map to 0 because that period spans midnight. For example, hour
        // 14 falls in 13-15 and gives index 7.
        if (hour >= 23 || hour < 1) {
            return 0;
        } else if (hour >= 1 && hour < 3) {
            return 1;
        } else if (hour >= 3 && hour < 5) {
            return 2;
        } else if (hour >= 5 && hour < 7) {
            return 3;
        } else if (hour >= 7 && hour < 9) {
            return 4;
        } else if (hour >= 9 && hour < 11) {
            return 5;
        } else if (hour >= 11 && hour < 13) {
            return 6;
        } else if (hour >= 13 && hour < 15) {
            return 7;
        } else if (hour >= 15 && hour < 17) {
            return 8;
        } else if (hour >= 17 && hour < 19) {
            return 9;
        } else if (hour >= 19 && hour < 21) {
            return 10;
        } else if (hour >= 21 && hour < 23) {
            return 11;
        } else {
            return 0;
        }
    }

    /**
     * Builds the Gregorian date, then the lunar month and day names. lunarDate[1] and lunarDate[2]
     * are 1-based, so one is subtracted before indexing the name arrays. For today it adds the
     * current period's label, name and clash text; for other dates it adds the cyclical month and
     * day from lunarDate[4] and lunarDate[5] plus a fixed suffix.
     */
    private String buildShareText() {
        StringBuffer buf = new StringBuffer();
        buf.append(year + "年");
        buf.append(month + "月");
        buf.append(day + "日");
        buf.append(CnNongLiManager.lunarMonth[(int) this.lunarDate[1] - 1] + CnNongLiManager.lunarDate[(int) this.lunarDate[2] - 1]);
        if (this.currentYear == year && this.currentMonth == month && this.currentDay == day) {
            // This branch runs only for today, so the index comes from getCurrentShiChenIndex
            // (0-11). The size check still guards the list lookup.
            if (this.currentHourIndex < this.hourItems.size()) {
                InfoBean item = this.hourItems.get(this.currentHourIndex);
                buf.append(item.title + "时");
                buf.append(item.content);
                buf.append(item.subtitle);
            }
        } else {
            buf.append(nongLiManager.cyclicalm((int) this.lunarDate[4]) + "月");
            buf.append(nongLiManager.cyclicalm((int) this.lunarDate[5]) + "日");
            buf.append("的时辰宜忌");
        }
        return buf.toString();
    }

    /**
     * The content and image path are set before the dialog is shown. The capture is posted to the
     * handler 100 ms later instead of running inline, so it happens after show() returns on the
     * main thread.
     */
    public void showShareDialog() {
        shareDialog = new ShareDialog(this);
        String title = "中华万年历——黄历";
        String content = buildShareText();
        String imgPath = StoragePaths.tempDir + "shot.jpg";
        // The date is packed into one number with zero-padded month and day. For example, month 3
        // and day 5 give the year followed by "0305".
        String linkUrl = "http://share.calendar.example/wnl/index.html?d=" + year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
        shareDialog.setShareContent(title, content, imgPath, linkUrl);
        shareDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() { ScreenshotHelper.captureActivityNotify(TimeJiXiongActivity.this, TimeJiXiongActivity.this.handler, 12); }
        }, 100);
    }

    /**
     * Follows the same rule as the other almanac screens: the WaitDialog may delay closing until
     * its close button is pressed.
     */
    @Override
    public void onBackPressed() {
        if (!WaitDialog.shouldShowGuide()) {
            WaitDialog waitDlg = new WaitDialog(this);
            waitDlg.setCloseListener(new WaitDialog.CloseListener() {
                @Override
                public void onCloseClick() {
                    TimeJiXiongActivity.this.close();
                }
            });
            waitDlg.showSafely(this);
            return;
        }
        close();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == shareButton) {
            showShareDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almanac_time_jixiong);
        LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_main);
        setTheme(ll_root);
        this.nongLiManager = new CnNongLiManager();
        // month and day are still 0 when used as defaults here. A missing extra therefore yields 0
        // and triggers the fallback to today below.
        this.year = getIntent().getIntExtra("year", 0);
        this.month = getIntent().getIntExtra("month", this.month);
        this.day = getIntent().getIntExtra("date", this.day);
        Calendar nowCal = Calendar.getInstance();
        this.currentYear = nowCal.get(Calendar.YEAR);
        this.currentMonth = nowCal.get(Calendar.MONTH) + 1;
        this.currentDay = nowCal.get(Calendar.DAY_OF_MONTH);
        // All three fields are replaced together, so a partly missing date never mixes with
        // today's values.
        if (this.year == 0 || this.month == 0 || this.day == 0) {
            this.year = this.currentYear;
            this.month = this.currentMonth;
            this.day = this.currentDay;
        }
        this.handler = new Handler();
        getResources().getStringArray(R.array.zeri_yiji);
        this.shiChenNames = getResources().getStringArray(R.array.shichen);
        this.backButton = findViewById(R.id.btn_back);
        this.shareButton = findViewById(R.id.btn_share);
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.listView = findViewById(R.id.lv);
        // The returned list must hold at least twelve entries. In each int[], element 0 is used as
        // the index for the glyph tables, clash text and deity text, and element 1 as the level.
        ArrayList<int[]> shichenJx = this.nongLiManager.calDayTimeCyclical(year, month, day);
        this.lunarDate = this.nongLiManager.calGongliToNongli(year, month, day);
        AlmanacDatabase db = AlmanacDatabase.getInstance(getApplicationContext());
        for (int i = 0; i < 12; i++) {
            int[] jx = (int[]) shichenJx.get(i);
            InfoBean item = new InfoBean();
            item.content = this.shiChenNames[i];
            // The label is built from two glyph tables taken modulo 10 and 12, then a fixed suffix
            // is added. For example, jx[0] = 14 picks glyphSetE[4] and glyphSetF[2].
            item.title = IconGlyphs.glyphSetE[jx[0] % 10] + IconGlyphs.glyphSetF[jx[0] % 12] + "\ue6c6";
            item.level = jx[1];
            item.subtitle = this.nongLiManager.calChongSha(jx[0]);
            // The '&'-separated string must have at least four parts, or an index exception is
            // thrown. Each part is followed by a space.
            String[] jishenString = AlmanacHelper.getInstance().getJiShen(jx[0]).split("&");
            item.tag = jishenString[0] + " " + jishenString[1] + " " + jishenString[2] + " " + jishenString[3] + " ";
            // Looks up the two notes by lunarDate[5] and the period index. Either note that comes
            // back empty is replaced by a default tip string; the imageUrl and linkUrl fields
            // carry this text here.
            String[] jiJiao = db.getShichenInfo((int) this.lunarDate[5], i);
            if (TextUtils.isEmpty(jiJiao[0])) {
                item.imageUrl = getString(R.string.shichen_default_tip);
            } else {
                item.imageUrl = jiJiao[0];
            }
            if (TextUtils.isEmpty(jiJiao[1])) {
                item.linkUrl = getString(R.string.shichen_default_tip);
            } else {
                item.linkUrl = jiJiao[1];
            }
            this.hourItems.add(item);
        }
        // -1 marks a date other than today. It goes to the adapter, and the selection then falls
        // back to the top of the list.
        if (this.currentYear != year || this.currentMonth != month || this.currentDay != day) {
            this.currentHourIndex=-1;
        } else {
            this.currentHourIndex = getCurrentShiChenIndex();
        }
        AlmanacListAdapter adp = new AlmanacListAdapter(this, this.currentHourIndex);
        adp.setItems(this.hourItems);
        this.listView.setAdapter(adp);
        this.listView.setSelection(this.currentHourIndex!=-1?this.currentHourIndex:0);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme(shareButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title), this);
    }

    /**
     * The page-view event is logged on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -11204L, 4, 0, "", "");
    }
}
