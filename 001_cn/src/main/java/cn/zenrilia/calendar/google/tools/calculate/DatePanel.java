/*
 * Builds a date calculator view with three panels, chosen by switchPanel: the number of days
 * between two dates, the date reached by adding or subtracting days from a base date, and a base
 * date's weekday with its counterpart in the other calendar. Each panel keeps its picked date in a
 * DateInfo that records whether the date is solar or lunar. Before any Calendar arithmetic, lunar
 * dates are turned into solar ones through a CnNongLiManager that is created on first need.
 * onClick routes every tap: date rows open one shared picker dialog, buttons run the calculations,
 * and the event buttons start UGCDataAddActivity with a solar year, month and day.
 */
package cn.zenrilia.calendar.google.tools.calculate;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Calendar;
import java.util.Date;

/**
 * Owns the inflated view and is the single click listener for every clickable row and button, so
 * the host only adds getRootView() to its layout and calls switchPanel.
 */
public class DatePanel implements View.OnClickListener {
	// 整个视图
	private View rootView;
	// 上下文
	private Activity activity;
	/**
	 * Created on first need; each method that converts between calendars checks it for null and
	 * creates it before the call.
	 */
	private CnNongLiManager lunarManager;

	// 正向查找日期间隔面板
	private LinearLayout solarPanel;
	// 开始日期选择
	private RelativeLayout startDateRow;
	private TextView startDateText;
	// 结束日期选择
	private RelativeLayout endDateRow;
	private TextView endDateText;
	// 日期间隔
	private TextView intervalText;
	// 计算间隔按钮
	private Button swapButton;

	// 反向查找日期面板
	private LinearLayout lunarPanel;
	// 日期选择
	private RelativeLayout offsetDateRow;
	private TextView offsetResultText;
	// 天数输入
	private EditText dayCountInput;
	// 前后选择
	private RadioButton pastRadio;

	// 查询按钮
	private Button offsetButton;
	// 查询结果
	private ConstraintLayout resultPanel;
	private TextView gregorianText;
	private TextView dayText;
	private TextView ganzhiYearText;
	private TextView lunarText;
	private TextView offsetLabel;
	private TextView ganzhiMonthText;
	private TextView yiText;
	private TextView jiText;
	private TextView newEventButton;

	private LinearLayout otherPanel;

	private RelativeLayout mainDateRow;
	private TextView mainDateText;
	private RadioGroup modeGroup;
	private RadioButton solarRadio;
	private RadioButton lunarRadio;
	private Button mainButton;
	private ConstraintLayout mainResultPanel;
	private TextView weekdayText;
	private TextView dateResultText;// 选定查询后显示的日期
	private TextView addEventButton;

	/**
	 * The four dates start as today in the solar calendar. They are changed only by the picker
	 * dialogs and, for mainDate, also by the mode radio group.
	 */
	private DateInfo startDate;
	private DateInfo endDate;
	private DateInfo offsetDate;
	private DateInfo mainDate;

	/**
	 * One dialog field is shared by all four date rows. The isShowing check in onClick keeps a
	 * second picker from opening while one is up, and each positive-button callback reads the
	 * picked values back from this same field.
	 */
	private DatePickerDialog dateDialog;// 日期选择弹窗
	/**
	 * Turned on by the first tap of the interval button and never turned off, so after that any
	 * start or end date change recomputes the interval at once.
	 */
	private boolean refreshPending = false;// 计算过一次间隔后,修改日期时自动重新计算

	/**
	 * The solar date last produced by showOffsetDate, which the new-event button passes to
	 * UGCDataAddActivity.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	/**
	 * The view is inflated with no parent, so the caller must attach getRootView() itself.
	 * initViews has to run before anything else because every view and date field is assigned
	 * there.
	 */
	public DatePanel(Activity activity) {
		this.activity = activity;
		rootView = LayoutInflater.from(activity).inflate(R.layout.view_date_calculate, null);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		solarPanel = rootView.findViewById(R.id.ll_solar);
		startDateRow = rootView.findViewById(R.id.rl_start_date);
		endDateRow = rootView.findViewById(R.id.rl_end_date);
		startDateRow.setOnClickListener(this);
		endDateRow.setOnClickListener(this);

		startDateText = rootView.findViewById(R.id.tv_start_date);
		endDateText = rootView.findViewById(R.id.tv_end_date);
		intervalText = rootView.findViewById(R.id.tv_interval);
		swapButton = rootView.findViewById(R.id.btn_swap);
		swapButton.setOnClickListener(this);
		// Both dates default to today, and the interval line stays hidden until the first
		// calculation makes it visible.
		startDate = new DateInfo(activity);
		endDate = new DateInfo(activity);
		startDate.setToday();
		endDate.setToday();
		startDateText.setText(startDate.getDisplayText());
		endDateText.setText(endDate.getDisplayText());
		intervalText.setText("");
		intervalText.setVisibility(View.GONE);

		lunarPanel = rootView.findViewById(R.id.ll_lunar);
		offsetDateRow = rootView.findViewById(R.id.rl_offset_date);
		offsetDateRow.setOnClickListener(this);
		offsetResultText = rootView.findViewById(R.id.tv_offset_date);
		dayCountInput = rootView.findViewById(R.id.et_day_count);
		RadioButton dayAfterRadio = rootView.findViewById(R.id.rb_day_after);
		pastRadio = rootView.findViewById(R.id.rb_day_before);
		offsetButton = rootView.findViewById(R.id.btn_query);
		offsetButton.setOnClickListener(this);
		offsetDate = new DateInfo(activity);
		offsetDate.setToday();
		offsetResultText.setText(offsetDate.getDisplayText());

		resultPanel = rootView.findViewById(R.id.cl_result);
		gregorianText = rootView.findViewById(R.id.tv_year_gregorian);
		dayText = rootView.findViewById(R.id.tv_date);
		ganzhiYearText = rootView.findViewById(R.id.tv_date_ganzhi_year);
		lunarText = rootView.findViewById(R.id.tv_date_lunar);
		offsetLabel = rootView.findViewById(R.id.tv_day_after_offset);
		ganzhiMonthText = rootView.findViewById(R.id.tv_date_ganzhi_month);
		yiText = rootView.findViewById(R.id.tv_yi);
		jiText = rootView.findViewById(R.id.tv_ji);
		newEventButton = rootView.findViewById(R.id.tvNewev);
		ViewUtils.setBorderBackground(newEventButton, 2, 4);
		newEventButton.setTextColor(StoragePaths.primaryColor);
		newEventButton.setOnClickListener(this);

		otherPanel = rootView.findViewById(R.id.ll_other);
		mainDateRow = rootView.findViewById(R.id.rlBaseDate);
		mainDateRow.setOnClickListener(this);
		mainDateText = rootView.findViewById(R.id.tvBaseDate);
		modeGroup = rootView.findViewById(R.id.rgBaseMode);
		solarRadio = rootView.findViewById(R.id.rbMode1);
		lunarRadio = rootView.findViewById(R.id.rbMode2);
		mainButton = rootView.findViewById(R.id.btnQuery);
		mainButton.setOnClickListener(this);
		mainDate = new DateInfo(activity);
		mainDate.setToday();
		mainDateText.setText(mainDate.getDisplayText());
		mainResultPanel = rootView.findViewById(R.id.llResult);
		weekdayText = rootView.findViewById(R.id.tvResultWeekday);
		dateResultText = rootView.findViewById(R.id.tvResultDate);
		addEventButton = rootView.findViewById(R.id.tvAddev);
		ViewUtils.setBorderBackground(addEventButton, 2, 4);
		addEventButton.setTextColor(StoragePaths.primaryColor);
		addEventButton.setOnClickListener(this);

		// The interval panel is shown first; switchPanel changes this later.
		solarPanel.setVisibility(View.VISIBLE);
		lunarPanel.setVisibility(View.GONE);
		otherPanel.setVisibility(View.GONE);

		// Keeps mainDate in the calendar the user checks. Switching to solar converts a lunar
		// mainDate with nongliToGongli, switching to lunar converts a solar one with
		// calGongliToNongli, and a date already in the chosen system is only redisplayed. Index 6
		// of the lunar result is read as the leap-month flag, with 1 meaning leap.
		modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				long objs[];
				if (checkedId == solarRadio.getId()) {
					if (!mainDate.isSolar) {
						if (lunarManager == null) {
							lunarManager = new CnNongLiManager();
						}
						objs = lunarManager.nongliToGongli(mainDate.year, mainDate.month, mainDate.day, mainDate.isLeap);
						mainDate.set((int) objs[0], (int) objs[1], (int) objs[2], true, false);
					}
					mainDateText.setText(mainDate.getDisplayText());
				} else if (checkedId == lunarRadio.getId()) {
					if (mainDate.isSolar) {
						if (lunarManager == null) {
							lunarManager = new CnNongLiManager();
						}
						objs = lunarManager.calGongliToNongli(mainDate.year, mainDate.month, mainDate.day);
						mainDate.set((int) objs[0], (int) objs[1], (int) objs[2], false, objs[6] == 1 ? true : false);
					}
					mainDateText.setText(mainDate.getDisplayText());
				}
			}
		});
	}

	// 获取起止时间,计算日期间隔
	public void updateInterval(DateInfo start, DateInfo end) {
		// Works on copies, so the caller's DateInfo objects keep their lunar values. A lunar copy
		// is converted to solar because Calendar does Gregorian arithmetic and the year breakdown
		// below compares solar year, month and day.
		DateInfo startD = new DateInfo(activity);
		startD.set(start.year, start.month, start.day, start.isSolar, start.isLeap);
		DateInfo endD = new DateInfo(activity);
		endD.set(end.year, end.month, end.day, end.isSolar, end.isLeap);
		// Calendar.set changes only the date fields, so both calendars keep the time of day at
		// which they were created. The 12-hour offset added before each division rounds the
		// millisecond gap to the nearest whole day, which also absorbs a one-hour daylight-saving
		// shift.
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		if (startD.isSolar) {
			// Calendar months are 0-based, so January is 0; the 1-based month is reduced by one
			// here and in every set call below.
			startCalendar.set(startD.year, startD.month - 1, startD.day);
		} else {
			if (lunarManager == null) {
				lunarManager = new CnNongLiManager();
			}
			long[] objs = lunarManager.nongliToGongli(startD.year, startD.month, startD.day, startD.isLeap);
			startCalendar.set((int) objs[0], (int) objs[1] - 1, (int) objs[2]);
			startD.isSolar = true;
			startD.year = (int) objs[0];
			startD.month = (int) objs[1];
			startD.day = (int) objs[2];
		}
		if (endD.isSolar) {
			endCalendar.set(endD.year, endD.month - 1, endD.day);
		} else {
			if (lunarManager == null) {
				lunarManager = new CnNongLiManager();
			}
			long[] objs = lunarManager.nongliToGongli(endD.year, endD.month, endD.day, endD.isLeap);
			endCalendar.set((int) objs[0], (int) objs[1] - 1, (int) objs[2]);
			endD.isSolar = true;
			endD.year = (int) objs[0];
			endD.month = (int) objs[1];
			endD.day = (int) objs[2];
		}
		int interval = 0;
		intervalText.setVisibility(View.VISIBLE);
		// A negative difference means end is earlier than start. That branch mirrors the forward
		// one with the roles of the two dates swapped, so the shown count is not negative.
		long between = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
		if (between < 0) {
			// For example, start 2024-03-10 and end 2024-03-01 give a difference of -9 days;
			// recomputed as start plus 12 hours minus end, it yields 9.
			between = startCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - endCalendar.getTimeInMillis();
			interval = (int) (between / (1000 * 60 * 60 * 24));
			// The year breakdown here follows the same rules as the forward branch below, with
			// startD as the later date and endD as the earlier one.
			if (startD.year == endD.year) {
				intervalText.setText("间隔 " + interval + " 天");
			} else if (startD.year - endD.year == 1) {
				if (startD.month > endD.month || (startD.month == endD.month && startD.day > endD.day)) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(startD.year, endD.month - 1, endD.day);
					int tempInterval = (int) ((startCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   1年零" + tempInterval + "天");
				} else {
					intervalText.setText("间隔 " + interval + " 天");
				}
			} else {
				if (startD.month < endD.month || (startD.month == endD.month && startD.day < endD.day)) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(startD.year - 1, endD.month - 1, endD.day);
					int tempInterval = (int) ((startCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   " + (startD.year - endD.year - 1) + "年零" + tempInterval + "天");
				} else if (startD.month == endD.month && startD.day == endD.day) {
					intervalText.setText("间隔 " + interval + " 天   " + (startD.year - endD.year) + "年");
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.set(startD.year, endD.month - 1, endD.day);
					int tempInterval = (int) ((startCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   " + (startD.year - endD.year) + "年零" + tempInterval + "天");
				}
			}
		} else {
			interval = (int) ((between + 60 * 60 * 12 * 1000) / (1000 * 60 * 60 * 24));
			intervalText.setText("间隔 " + interval + " 天");
			// Dates in the same year show only the day count. One year apart, the text adds 1年零N天
			// only when the later month and day come after the earlier ones, N being the days from
			// the anniversary in the later year to the later date. For example, 2023-03-01 to
			// 2024-03-05 has its anniversary on 2024-03-01, so N = 4 and the total is 370 days.
			if (startD.year == endD.year) {
				intervalText.setText("间隔 " + interval + " 天");
			} else if (endD.year - startD.year == 1) {
				if (endD.month > startD.month || (startD.month == endD.month && endD.day > startD.day)) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(endD.year, startD.month - 1, startD.day);
					int tempInterval = (int) ((endCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   1年零" + tempInterval + "天");
				} else {
					intervalText.setText("间隔 " + interval + " 天");
				}
			} else {
				// Two or more years apart: if the later month and day come before the earlier
				// ones, the last anniversary falls in the year before the later date, so whole
				// years are one less than the year difference. Equal month and day give exact
				// years. Otherwise the anniversary falls in the later date's own year. For
				// example, 2020-03-10 to 2023-01-05 uses the 2022-03-10 anniversary and shows
				// 2年零301天 beside a total of 1031 days.
				if (endD.month < startD.month || (startD.month == endD.month && endD.day < startD.day)) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(endD.year - 1, startD.month - 1, startD.day);
					int tempInterval = (int) ((endCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   " + (endD.year - startD.year - 1) + "年零" + tempInterval + "天");
				} else if (startD.month == endD.month && endD.day == startD.day) {
					intervalText.setText("间隔 " + interval + " 天   " + (endD.year - startD.year) + "年");
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.set(endD.year, startD.month - 1, startD.day);
					int tempInterval = (int) ((endCalendar.getTimeInMillis() + 60 * 60 * 12 * 1000 - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					intervalText.setText("间隔 " + interval + " 天   " + (endD.year - startD.year) + "年零" + tempInterval + "天");
				}
			}
		}
	}

	// 查询基准日期的星期及公农历转换结果
	public void refreshMainDate() {
		// The result depends on both the checked mode and mainDate's own calendar. A solar date in
		// solar mode is shown in its lunar form, and a lunar date in lunar mode in its solar form.
		// In the two other cases, mainDate's own text is shown.
		mainResultPanel.setVisibility(View.VISIBLE);
		long objs[];
		if (solarRadio.isChecked()) {
			if (mainDate.isSolar) {
				if (lunarManager == null) {
					lunarManager = new CnNongLiManager();
				}
				objs = lunarManager.calGongliToNongli(mainDate.year, mainDate.month, mainDate.day);
				DateInfo temp = new DateInfo(activity);
				temp.set((int) objs[0], (int) objs[1], (int) objs[2], false, objs[6] == 1 ? true : false);
				Calendar calendar = Calendar.getInstance();
				calendar.set(mainDate.year, mainDate.month - 1, mainDate.day);
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting
				// one gives an index from 0 for Sunday to 6 for Saturday.
				weekdayText.setText(lunarManager.weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
				dateResultText.setText(temp.getDisplayText());
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.set(mainDate.year, mainDate.month - 1, mainDate.day);
				weekdayText.setText(lunarManager.weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
				dateResultText.setText(mainDate.getDisplayText());
			}
		} else if (lunarRadio.isChecked()) {
			if (mainDate.isSolar) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(mainDate.year, mainDate.month - 1, mainDate.day);
				weekdayText.setText(lunarManager.weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
				dateResultText.setText(mainDate.getDisplayText());
			} else {
				if (lunarManager == null) {
					lunarManager = new CnNongLiManager();
				}
				objs = lunarManager.nongliToGongli(mainDate.year, mainDate.month, mainDate.day, mainDate.isLeap);
				DateInfo temp = new DateInfo(activity);
				temp.set((int) objs[0], (int) objs[1], (int) objs[2], true, false);
				Calendar calendar = Calendar.getInstance();
				// Here the weekday comes from the converted solar date, not from the lunar
				// numbers.
				calendar.set((int) objs[0], (int) objs[1] - 1, (int) objs[2]);
				weekdayText.setText(lunarManager.weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
				dateResultText.setText(temp.getDisplayText());
			}
		}
	}

	// 计算起始日期偏移指定天数后的日期,并显示农历、干支及宜忌
	public void showOffsetDate(DateInfo date, int offset) {
		// Converts the base date to solar and moves it by offset days with Calendar.add. It then
		// fills the result panel with the new solar date, its lunar date, the ganzhi year, month
		// and day, the zodiac animal, and the almanac's yi and ji entries. A positive offset moves
		// forward and a negative one backward.
		int year;
		int month;
		int day;
		ViewUtils.hideKeyboard(dayCountInput);
		Calendar calendar = Calendar.getInstance();
		if (date.isSolar) {
			calendar.set(date.year, date.month - 1, date.day);
		} else {
			if (lunarManager == null) {
				lunarManager = new CnNongLiManager();
			}
			long objs[] = lunarManager.nongliToGongli(date.year, date.month, date.day, date.isLeap);
			calendar.set((int) objs[0], (int) objs[1] - 1, (int) objs[2]);
		}
		// add rolls over month and year boundaries. For example, 2024-01-30 plus 3 days becomes
		// 2024-02-02, and 2024-03-01 minus 31 days becomes 2024-01-30.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		// Pads the month to two digits, so March shows as 03.
		Format formatterM = new DecimalFormat("00");
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		// Stored before the range check, so these hold the computed date even when the result
		// panel ends up hidden.
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
		gregorianText.setText(year + "/" + formatterM.format(month));
		dayText.setText(day + "");
		// Out-of-range years show a toast and hide the result panel, with its new-event button. The
		// lunar, ganzhi and almanac lookups are skipped.
		if (!ViewUtils.isYearSupported(year)) {
			ViewUtils.showToast(activity, R.string.calculate_date_month);
			resultPanel.setVisibility(View.GONE);
		} else {
			DateInfo tempDate = new DateInfo(activity);
			tempDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true, false);
			resultPanel.setVisibility(View.VISIBLE);

			if (lunarManager == null) {
				lunarManager = new CnNongLiManager();
			}
			// Index 6 of the result is read as the leap-month flag; the lunar month and day texts
			// built from it fill lunarText.
			long[] objs = lunarManager.calGongliToNongli(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			tempDate.set((int) objs[0], (int) objs[1], (int) objs[2], false, objs[6] == 1 ? true : false);
			// Zero falls into the else case and shows 0天前.
			if (offset > 0) {
				offsetLabel.setText(offset + "天后");
			} else {
				offsetLabel.setText(Math.abs(offset) + "天前");
			}
			lunarText.setText(tempDate.monthText + tempDate.dayText);

			// Indexes 3, 4 and 5 of the result go to cyclicalm for the ganzhi year, month and day
			// names. Index 0, the lunar year, picks the zodiac animal.
			objs = lunarManager.calGongliToNongli(year, month, day);
			String ganzhiYear = lunarManager.cyclicalm((int) objs[3]);
			String ganzhiMonth = lunarManager.cyclicalm((int) objs[4]);
			String ganzhiDay = lunarManager.cyclicalm((int) objs[5]);
			String Animal = lunarManager.AnimalsYear((int) objs[0]);
			ganzhiYearText.setText(ganzhiYear + Animal + "年");
			ganzhiMonthText.setText(ganzhiMonth + "月  " + ganzhiDay + "日  ");
			AlmanacDatabase almanac = AlmanacDatabase.getInstance(activity);
			// The almanac entry is looked up by the month and day ganzhi indexes. A yi or ji text
			// that is blank after trimming is replaced by the not_with_space string.
			AlmanacBean mAlmanacBean = almanac.getDayInfo((int) objs[4], (int) objs[5], activity);
			yiText.setText("宜：" + (TextUtils.isEmpty(mAlmanacBean.yi.trim()) ? activity.getString(R.string.not_with_space) : mAlmanacBean.yi));
			jiText.setText("忌：" + (TextUtils.isEmpty(mAlmanacBean.ji.trim()) ? activity.getString(R.string.not_with_space) : mAlmanacBean.ji));
		}
	}

	public View getRootView() {
		return rootView;
	}

	// 根据选中工具的不同,显示不同面板
	public void switchPanel(int index) {
		// Index 1 shows the interval panel, 2 the offset panel and 3 the base-date panel; any
		// other value leaves the current visibility unchanged.
		if (1 == index) {
			solarPanel.setVisibility(View.VISIBLE);
			lunarPanel.setVisibility(View.GONE);
			otherPanel.setVisibility(View.GONE);
		} else if (2 == index) {
			solarPanel.setVisibility(View.GONE);
			lunarPanel.setVisibility(View.VISIBLE);
			otherPanel.setVisibility(View.GONE);
		} else if (3 == index) {
			solarPanel.setVisibility(View.GONE);
			lunarPanel.setVisibility(View.GONE);
			otherPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Picker rows return early while another picker is showing, since they all share
		// dateDialog. Each positive button copies the picked year, month, day and calendar, plus
		// the leap flag where leapMonth 1 means leap, back into the matching DateInfo.
		int id = v.getId();
		if (id == R.id.rl_start_date) {
			if ((null != dateDialog) && dateDialog.isShowing()) {
				// 弹窗已存在,避免重复创建
				return;
			}
			dateDialog = new DatePickerDialog(activity, startDate.isSolar, startDate.year, startDate.month, startDate.day, startDate.isLeap ? 1 : 0);
			dateDialog.setPositiveButton(activity.getResources().getString(R.string.queding), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDate.set(dateDialog.year, dateDialog.month, dateDialog.day, dateDialog.isSolar, (dateDialog.leapMonth == 1) ? true : false);
					startDateText.setText(startDate.getDisplayText());
					dateDialog.cancel();
					// Recomputes only after the interval button has been used once; before that, a
					// new date just updates the row text.
					if (refreshPending) {
						updateInterval(startDate, endDate);
					}
				}
			});
			dateDialog.setNegativeButton(activity.getResources().getString(R.string.quxiao), null);
			dateDialog.show();
		} else if (id == R.id.rl_end_date) {
			if ((null != dateDialog) && dateDialog.isShowing()) {
				// 弹窗已存在,避免重复创建
				return;
			}
			dateDialog = new DatePickerDialog(activity, endDate.isSolar, endDate.year, endDate.month, endDate.day, endDate.isLeap ? 1 : 0);
			dateDialog.setPositiveButton(activity.getResources().getString(R.string.queding), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endDate.set(dateDialog.year, dateDialog.month, dateDialog.day, dateDialog.isSolar, (dateDialog.leapMonth == 1) ? true : false);
					endDateText.setText(endDate.getDisplayText());
					dateDialog.cancel();
					if (refreshPending) {
						updateInterval(startDate, endDate);
					}
				}
			});
			dateDialog.setNegativeButton(activity.getResources().getString(R.string.quxiao), null);
			dateDialog.show();
		} else if (id == R.id.btn_swap) {
			refreshPending = true;
			updateInterval(startDate, endDate);
		} else if (id == R.id.rl_offset_date) {
			if ((null != dateDialog) && dateDialog.isShowing()) {
				// 弹窗已存在,避免重复创建
				return;
			}
			dateDialog = new DatePickerDialog(activity, offsetDate.isSolar, offsetDate.year, offsetDate.month, offsetDate.day, offsetDate.isLeap ? 1 : 0);
			dateDialog.setPositiveButton(activity.getResources().getString(R.string.queding), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing the offset base date does not recompute; the query button must be
					// tapped again.
					offsetDate.set(dateDialog.year, dateDialog.month, dateDialog.day, dateDialog.isSolar, (dateDialog.leapMonth == 1) ? true : false);
					offsetResultText.setText(offsetDate.getDisplayText());
					dateDialog.cancel();
				}
			});
			dateDialog.setNegativeButton(activity.getResources().getString(R.string.quxiao), null);
			dateDialog.show();
		} else if (id == R.id.btn_query) {
			// An empty or all-blank field shows an error and computes nothing.
			if (dayCountInput.getText().toString().trim().equals("")) {
				dayCountInput.setError(Html.fromHtml("<font color=\"#000000\">请输入天数</font>"));
				return;
			}
			int days = 0;
			// Text that does not parse as an int shows an error on the field and computes
			// nothing.
			try {
				days = Integer.valueOf(dayCountInput.getText().toString().trim());
			} catch (Exception e) {
				dayCountInput.setError(Html.fromHtml("<font color=\"#000000\">请输入天数</font>"));
				return;
			}
			// The typed count is negated for the before choice, so 10 becomes -10 and moves the
			// date back ten days; a typed negative number is flipped the same way.
			if (pastRadio.isChecked()) {
				days = -days;
			}
			showOffsetDate(offsetDate, days);
		} else if (id == R.id.tvNewev) {
			// Sends the solar date stored by the last showOffsetDate call, with selectType 1.
			Intent selectIntent = new Intent(activity, UGCDataAddActivity.class);
			selectIntent.putExtra("selectType", 1);
			selectIntent.putExtra("year", selectedYear);
			selectIntent.putExtra("month", selectedMonth);
			selectIntent.putExtra("date", selectedDay);
			activity.startActivity(selectIntent);
		} else if (id == R.id.rlBaseDate) {
			if ((null != dateDialog) && dateDialog.isShowing()) {
				// 弹窗已存在,避免重复创建
				return;
			}
			// The dialog opens in mainDate's calendar, which the mode radio group keeps matched to
			// the checked mode.
			dateDialog = new DatePickerDialog(activity, mainDate.isSolar, mainDate.year, mainDate.month, mainDate.day, mainDate.isLeap ? 1 : 0);
			dateDialog.hideModeSwitch();
			dateDialog.setPositiveButton(activity.getResources().getString(R.string.queding), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainDate.set(dateDialog.year, dateDialog.month, dateDialog.day, dateDialog.isSolar, (dateDialog.leapMonth == 1) ? true : false);
					mainDateText.setText(mainDate.getDisplayText());
					dateDialog.cancel();
				}
			});
			dateDialog.setNegativeButton(activity.getResources().getString(R.string.quxiao), null);
			dateDialog.show();
		} else if (id == R.id.btnQuery) {
			refreshMainDate();
		} else if (id == R.id.tvAddev) {
			Intent selectIntent = new Intent(activity, UGCDataAddActivity.class);
			// UGCDataAddActivity receives a solar date here, so a lunar mainDate is converted
			// first. The extras use the same keys as the offset panel's new-event button.
			if (mainDate.isSolar) {
				selectIntent.putExtra("year", mainDate.year);
				selectIntent.putExtra("month", mainDate.month);
				selectIntent.putExtra("date", mainDate.day);
			} else {
				if (lunarManager == null) {
					lunarManager = new CnNongLiManager();
				}
				long objs[] = lunarManager.nongliToGongli(mainDate.year, mainDate.month, mainDate.day, mainDate.isLeap);
				selectIntent.putExtra("year", (int) objs[0]);
				selectIntent.putExtra("month", (int) objs[1]);
				selectIntent.putExtra("date", (int) objs[2]);
			}
			selectIntent.putExtra("selectType", 1);
			activity.startActivity(selectIntent);
		}
	}

	// 日期数据
	private class DateInfo {

		/**
		 * Holds one picked date in either calendar. Year, month and day are 1-based numbers and
		 * are lunar values when isSolar is false; isLeap matters only for lunar dates. The three
		 * text fields are rebuilt only by setToday and set, so writing the public fields directly,
		 * as updateInterval does on its copies, leaves getDisplayText showing the earlier date.
		 */
		public int year = 0;
		public int month = 0;
		public int day = 0;
		public boolean isSolar = true;
		public boolean isLeap = false;
		private String yearText = "";
		private String monthText = "";
		private String dayText = "";

		public DateInfo(Context context) {
		}

		/**
		 * Uses the deprecated java.util.Date getters, where getYear counts from 1900 and getMonth
		 * from 0, so both are shifted to calendar numbers.
		 */
		public void setToday() {
			Date utilDate = new Date();
			year = utilDate.getYear() + 1900;
			month = utilDate.getMonth() + 1;
			day = utilDate.getDate();
			isSolar = true;
			yearText = year + activity.getResources().getString(R.string.year);
			monthText = StringUtils.padTwo(month) + activity.getResources().getString(R.string.month);
			dayText = StringUtils.padTwo(day) + activity.getResources().getString(R.string.day);
		}

		/**
		 * Solar dates display as the year, month and day passed through StringUtils.padTwo, each
		 * followed by its unit string. Lunar dates take month and day names from CnNongLiManager's
		 * tables by 1-based index, so month and day must be at least 1 and within those tables. A
		 * leap month gets the 闰 prefix.
		 */
		public void set(int year, int month, int day, boolean isSolar, boolean isLeap) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.isSolar = isSolar;
			this.isLeap = isLeap;
			if (isSolar) {
				yearText = year + activity.getResources().getString(R.string.year);
				monthText = StringUtils.padTwo(month) + activity.getResources().getString(R.string.month);
				dayText = StringUtils.padTwo(day) + activity.getResources().getString(R.string.day);
			} else {
				yearText = year + activity.getResources().getString(R.string.year);
				monthText = ((isLeap) ? "闰" : "") + CnNongLiManager.lunarMonth[month - 1];
				dayText = CnNongLiManager.lunarDate[day - 1];
			}
		}

		public String getDisplayText() {
			return yearText + monthText + dayText;
		}
	}

}
