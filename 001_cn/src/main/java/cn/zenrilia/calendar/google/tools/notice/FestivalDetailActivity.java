/*
 * Shows one birthday, anniversary or other recurring event record (subCatId 1003, 1004 or another
 * value such as 1005) and lets the user edit it, change its cover, share it, pin it, delete it, or
 * restore it from a recovery list. onCreate reads the intent extras, builds an empty bean,
 * inflates a pull-to-zoom page whose header holds the cover, then loads the record either from
 * CalendarDatabase by dataId or from a parcelable passed in for recovery. refreshAllViews then
 * computes the next occurrence into calendar and lunarParts, and every update method reads those
 * values to fill one section. isSolar picks whether dates are shown in the Gregorian or the lunar
 * calendar and is flipped by switchIcon. Background threads for cover images and ads post their
 * results to handler on the main thread, and changes are reported back through setResult,
 * NoticeManager.updateNotice and EventBus posts.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.StringUtils;
import app.core.log.Logger;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.ListChoiceDialog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.MyGestureView;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.LoadingDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.IntPair;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.life.ui.StarSeatActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.notebook.ImagePathResolver;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.view.pulltozoomview.PullToZoomScrollViewEx;

import cn.zenrilia.calendar.google.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日纪念日详情页
 */
public class FestivalDetailActivity extends EFragmentActivity implements
		View.OnClickListener, PullToZoomScrollViewEx.ScrollViewListener {
	/**
	 * Set to this in onCreate and used wherever a Context or Activity is needed, including inside
	 * anonymous listeners.
	 */
	private Activity hostActivity;
	/**
	 * Read from the "sub_catid" extra (default -1) and replaced by the record's own value in
	 * recovery mode. The update methods compare it with 1003, 1004 and 1005 to choose which
	 * sections appear.
	 */
	private int subCatId;
	/**
	 * Read from the "dataId" extra, which defaults to -10. The record is only loaded from the
	 * database when this is greater than 0.
	 */
	private int dataId;
	private RelativeLayout contentLayout;
	private TextView deleteButton;
	private TextView closeButton;
	private LinearLayout recoverLayout;
	private View recoverView;

	private LoadingDialog progressDialog;
	/**
	 * Read from the "position" extra. It goes into the IntPair posted on a recovery delete, and
	 * into the result intent when the record is deleted.
	 */
	private int listPosition = -1;

	// data
	private EcalendarTableDataFestivalBean festivalData = new EcalendarTableDataFestivalBean();
	/**
	 * The Gregorian moment of the next occurrence in the calendar currently displayed.
	 * computeTargetDate sets it, and updateDaysRemaining counts days against it.
	 */
	private Calendar calendar = Calendar.getInstance();

	private boolean isCollected;
	private boolean isSolar = true;
	private AppSettings helper;
	/**
	 * Holds the next occurrence counted in the calendar the record does not use: [0] is the
	 * leading value from calcNextDate (the one stored as dayDiff for the record's own calendar),
	 * followed by year, month and day. It is only refreshed when startYear > 0.
	 */
	private int[] lunarParts = new int[4];

	// view
	private TextView dayCountView;
	private TextView countLabel;
	private TextView unitLabel;
	private TextView lunarDateText;
	private TextView zodiacText;
	private TextView advanceText;
	private TextView typeLabel;
	private TextView hintLabel;
	private TextView calendarTypeLabel;
	private ImageView adImage;
	private TextView ageText;
	private TextView headerLabel;
	private TextView countdownText;
	private TextView relationText;
	private TextView descriptionText;
	private TextView anniversaryText;
	private TextView titleView;
	private ImageView genderIcon;
	private ETNetworkImageView coverImage;
	private LinearLayout coverLayout;
	private View coverLoading;
	private ImageView placeholderImage;
	/**
	 * An empty string means the record has no custom cover. Otherwise it is an http URL or a local
	 * file path. It is written on a background thread in loadCoverImage and read by handler
	 * message 2000.
	 */
	private String coverUrl = "";
	/**
	 * True only after an ad icon URL has started loading into the cover. While it is true and
	 * adData is set, tapping the cover opens the ad instead of the picture picker.
	 */
	private boolean hasCover = false;
	private AdDexBean adData;
	private ETIconButtonTextView homeButton;
	private TextView reminderText;
	private View smsButton;
	private View favoriteButton;
	private ETIconButtonTextView addButton;
	private ETIconButtonTextView shareButton;
	/**
	 * Built on first use in showCoverPicker and reused afterwards.
	 */
	private ListChoiceDialog pickerDialog;
	private ImageView switchIcon;
	private ViewGroup starSeatContainer;
	private ViewGroup ageContainer;
	private ViewGroup fortuneContainer;
	private ViewGroup countdownContainer;
	private ViewGroup relationContainer;
	private ViewGroup descriptionContainer;

	private RelativeLayout headerLayout;
	private LinearLayout actionLayout;
	/**
	 * Built by updateDaysRemaining as a direction label plus "<n>天" and read by buildTitleTexts
	 * for the share text. The today branch leaves it unchanged.
	 */
	private String summaryText = "";
	/**
	 * Set by updateLunarDateText to the first date part it shows. It is used in the share body for
	 * subCatId values other than 1003 and 1004.
	 */
	private String lunarDateString = "";

	/**
	 * All three strings are loaded once from resources in initData. countdownSuffix follows the
	 * day count in the countdown row. pastSuffix and futureSuffix label the large day count.
	 */
	private String countdownSuffix;
	private String pastSuffix;
	private String futureSuffix;

	private CnNongLiManager lunarManager;

	private ShareDialog shareDialog;

	private MessageDialog confirmDialog;
	private PeacockManager peacockManager;
	/**
	 * When true the page is view-only. Cover, edit, share and calendar-switch controls are
	 * disabled, and the restore and delete bar is shown instead of actionLayout.
	 */
	private boolean fromDataRecover;
	/**
	 * Read from the same "position" extra as listPosition. It is posted with code 1 when the
	 * restore button is pressed.
	 */
	private int position;
	/**
	 * True when the page was opened from a reminder. It decides whether the home button shows
	 * today's day number and whether the back key starts the main screen.
	 */
	private boolean fromRemind = false;
	/**
	 * Stays -1 until updateZodiacView computes a star-sign index. The star-seat click passes it on
	 * as is.
	 */
	private int zodiacIndex = -1;

	/**
	 * Constructed without a Looper, so it is bound to the main thread that creates the activity.
	 * The cover and ad threads post here so that views are only touched on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A refresh after the record was reloaded passes true, so the cover and the network ad
			// are not fetched again.
			case 1:
				refreshAllViews(true);
				break;
			case 1000:
				// 加载出广告图
				AdDexBean adItem = (AdDexBean) msg.obj;
				// A null ad item shows the default placeholder and clears hasCover.
				if (adItem != null) {
					adData = adItem;
					// An ad without an icon URL is treated like no ad: the placeholder stays and
					// hasCover is false.
					if (TextUtils.isEmpty(adData.iconUrl)) {
						hasCover = false;
						coverLoading.setVisibility(View.GONE);
						placeholderImage.setVisibility(View.VISIBLE);
					} else {
						// With hasCover true, onClick launches this ad through ETADLayout when the
						// cover is tapped.
						hasCover = true;
						coverImage.loadUrlWithCallback(adData.iconUrl,
								2131230996,
								new ETNetImageView.LoadCallback() {
									@Override
									public void onSuccess(ETNetImageView view) {
										coverLoading
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onError(ETNetImageView view,
											String msg) {
										coverLoading.setVisibility(View.GONE);
									}
								});
						placeholderImage.setVisibility(View.GONE);
					}
				} else {
					hasCover = false;
					placeholderImage.setVisibility(View.VISIBLE);
					coverLoading.setVisibility(View.GONE);
				}
				break;
			// Sent after a picture was picked and processed, or after the user chose to remove the
			// cover. In the removal case coverUrl is already empty.
			case 2000:
				// A non-empty coverUrl is shown directly. An empty one restores the skin or
				// default background without changing the text colours.
				if (!TextUtils.isEmpty(coverUrl)) {
					placeholderImage.setVisibility(View.GONE);
					coverImage.loadUrl(coverUrl, 2131230996);
					coverLoading.setVisibility(View.VISIBLE);
				} else {
					updateCoverPlaceholder(false);
					coverLoading.setVisibility(View.GONE);
					placeholderImage.setVisibility(View.VISIBLE);
				}
				// Merges the cover into the record's JSON data field so other keys survive. For
				// example {"a":1} becomes {"a":1,"cover":"/path"}. Empty data starts from a new
				// object, and a removed cover is stored as "cover":"", which loadCoverFromData
				// treats as no cover.
				JSONObject st;
				try {
					if (TextUtils.isEmpty(festivalData.data)) {
						st = new JSONObject();
					} else {
						st = new JSONObject(festivalData.data);
					}
					st.put("cover", coverUrl);
					CalendarDatabase dbi = CalendarDatabase
							.getInstance(hostActivity);
					// Sets flag 6 and syncState 0 before saving. finishWithResult then reports the
					// change and calls updateNotice with the same flag 6.
					festivalData.flag = 6;
					festivalData.syncState = 0;
					festivalData.data = st.toString();
					dbi.saveEvent(festivalData);
					finishWithResult(false, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 计算下一次提醒的目标时间
	 */
	private void computeTargetDate() {
		// Takes today's Gregorian date and its lunar equivalent. Indexes 0 to 2 of the lunar array
		// are year, month and day, and index 6 equal to 1 marks a leap month.
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		long[] lunar = lunarManager.calGongliToNongli(year, month, day);
		computeNextOccurrence(year, month, day, (int) lunar[0], (int) lunar[1],
				(int) lunar[2], lunar[6] == 1L);
		// Four cases: the record's calendar (calendarType 1 is Gregorian) against the displayed
		// calendar. calendar always ends up as a Gregorian date. Only the choice of next
		// occurrence differs: either the one counted in the record's calendar or the one in
		// lunarParts, converted when needed.
		EcalendarTableDataFestivalBean bean = festivalData;
		if (bean.calendarType == 1) {
			if (isSolar) {
				// Gregorian record shown in Gregorian. The next date computed in
				// computeNextOccurrence is used as is, with the month made zero-based for
				// Calendar.
				calendar.set(bean.festivalSlot, bean.festivalMonth - 1,
						bean.festivalDay, bean.festivalHour,
						bean.festivalMinute, 0);
			} else {
				// Gregorian record shown in lunar. The next lunar occurrence in lunarParts is
				// converted back to Gregorian, with displayOrder == 1 passed as the leap-month
				// flag.
				long[] solar = lunarManager.nongliToGongli(lunarParts[1],
						lunarParts[2], lunarParts[3], bean.displayOrder == 1);
				calendar.set((int) solar[0], (int) solar[1] - 1,
						(int) solar[2], festivalData.festivalHour,
						festivalData.festivalMinute, 0);
			}
		} else if (isSolar) {
			// Lunar record shown in Gregorian. lunarParts already holds the next Gregorian
			// occurrence, so only the month is shifted to zero-based.
			calendar.set(lunarParts[1], lunarParts[2] - 1, lunarParts[3],
					bean.festivalHour, bean.festivalMinute, 0);
		} else {
			// Lunar record shown in lunar. The record's next lunar date is converted to Gregorian
			// so calendar can be compared with today.
			long[] solar = lunarManager.nongliToGongli(bean.festivalSlot,
					bean.festivalMonth, bean.festivalDay,
					bean.displayOrder == 1);
			calendar.set((int) solar[0], (int) solar[1] - 1, (int) solar[2],
					festivalData.festivalHour, festivalData.festivalMinute, 0);
		}
	}

	/**
	 * 按公历和农历分别算出下一次日期，另一种历法的结果存入 lunarParts
	 */
	private void computeNextOccurrence(int year, int month, int day,
			int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
		// calcNextDate takes the calendar flag, today's date, the leap flag, the start date, cycle
		// and cycleWeek. Its result array is read as [0] day difference, [1] year, [2] month, [3]
		// day, and for lunar records [4], which is stored in displayOrder. The hour and minute
		// always come from the start time.
		if (festivalData.calendarType == 1) {
			int[] next = RepeatCalculator.calcNextDate(true, year, month,
					day, false, festivalData.startYear,
					festivalData.startMonth, festivalData.startDay,
					festivalData.cycle, festivalData.cycleWeek);
			festivalData.dayDiff = next[0];
			festivalData.festivalSlot = next[1];
			festivalData.festivalMonth = next[2];
			festivalData.festivalDay = next[3];
			festivalData.festivalHour = festivalData.startHour;
			festivalData.festivalMinute = festivalData.startMinute;
			// The other calendar's occurrence can only be found when the start year is known. The
			// start date is converted into that calendar, and the next occurrence from today is
			// searched there.
			if (festivalData.startYear > 0) {
				long[] lunarStart = lunarManager.calGongliToNongli(
						festivalData.startYear, festivalData.startMonth,
						festivalData.startDay);
				int[] lunarNext = RepeatCalculator.calcNextDate(false,
						lunarYear, lunarMonth, lunarDay, isLeap,
						(int) lunarStart[0], (int) lunarStart[1],
						(int) lunarStart[2], festivalData.cycle,
						festivalData.cycleWeek);
				lunarParts[0] = lunarNext[0];
				lunarParts[1] = lunarNext[1];
				lunarParts[2] = lunarNext[2];
				lunarParts[3] = lunarNext[3];
			}
		} else {
			int[] next = RepeatCalculator.calcNextDate(false, lunarYear,
					lunarMonth, lunarDay, isLeap, festivalData.startYear,
					festivalData.startMonth, festivalData.startDay,
					festivalData.cycle, festivalData.cycleWeek);
			festivalData.dayDiff = next[0];
			// nextYear keeps the raw year returned by calcNextDate, so the zero check below still
			// sees it after festivalSlot is assigned.
			int nextYear = festivalData.festivalSlot = next[1];
			festivalData.festivalMonth = next[2];
			festivalData.festivalDay = next[3];
			festivalData.displayOrder = next[4];
			festivalData.festivalHour = festivalData.startHour;
			festivalData.festivalMinute = festivalData.startMinute;
			// A year of 0 from calcNextDate is replaced with the current lunar year so later
			// conversions get a real year.
			if (nextYear == 0) {
				festivalData.festivalSlot = lunarYear;
			}
			if (festivalData.startYear > 0) {
				// The lunar start date is converted with the leap flag fixed to false before the
				// Gregorian next occurrence is computed.
				long[] solarStart = lunarManager.nongliToGongli(
						festivalData.startYear, festivalData.startMonth,
						festivalData.startDay, false);
				int[] solarNext = RepeatCalculator.calcNextDate(true, year,
						month, day, false, (int) solarStart[0],
						(int) solarStart[1], (int) solarStart[2],
						festivalData.cycle, festivalData.cycleWeek);
				lunarParts[0] = solarNext[0];
				lunarParts[1] = solarNext[1];
				lunarParts[2] = solarNext[2];
				lunarParts[3] = solarNext[3];
			}
		}
	}

	/**
	 * Setup order matters. The extras must be read before initData copies subCatId, views must
	 * exist before initBehavior hides or disables them, and the record must be loaded before
	 * refreshAllViews reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(2131492935);
		// The registration is guarded because the favourite click may also register. Registering
		// twice would make EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		readIntentExtras();
		initData();
		initViews();
		initBehavior();
		refreshAllViews(false);
		disableGestureViewWhenIdle();
		// One second after creation the home button is checked again using the live activity
		// count. The first check in initViews used isMainActivityOnTop. For example, when opened
		// from a reminder with no other activity on the 7th, the label reads "07" and the button
		// uses type 13.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (fromRemind && appManager.getActivityCount() == 0) {
					int date2 = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					reminderText.setVisibility(View.VISIBLE);
					reminderText.setText(StringUtils.padTwo(date2));
					homeButton.setButtonType(13);
				} else {
					reminderText.setVisibility(View.GONE);
					homeButton.setButtonType(2);
				}
			}
		}, 1000L);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// The defaults -1, -10 and false leave the page as a new, empty record when an extra is
		// absent.
		subCatId = intent.getIntExtra("sub_catid", -1);
		dataId = intent.getIntExtra("dataId", -10);
		listPosition = intent.getIntExtra("position", -1);
		fromRemind = getIntent().getBooleanExtra("isComeRemind", false);
		fromDataRecover = getIntent().getBooleanExtra("isFromDataRecover",
				false);
		position = getIntent().getIntExtra("position", -1);
	}

	private void initData() {
		Resources res = getResources();
		countdownSuffix = res.getString(2131755484);
		pastSuffix = res.getString(2131755144);
		futureSuffix = res.getString(2131755148);
		// Starts from a fresh bean so every field has a value even when no record is loaded.
		// subCatId is copied in so the page layout still follows the caller's category.
		festivalData.initNewEvent(0L, 6);
		festivalData.subCatId = subCatId;
		helper = AppSettings.getInstance(this);
		lunarManager = new CnNongLiManager();
		// The ad manager keeps its cache under StoragePaths.exitPageDir. loadAdFromNetwork uses it
		// for the cover ad.
		peacockManager = PeacockManager.getInstance(
				getApplicationContext(), StoragePaths.exitPageDir);
	}

	private void initViews() {
		// pendingFitWindows is read once here. When it is true, the header is made tall enough to
		// sit under the status bar.
		final boolean applyInsets = pendingFitWindows;
		setThemeOnly((ViewGroup) findViewById(2131300121));
		contentLayout = (RelativeLayout) findViewById(2131300122);

		recoverLayout = (LinearLayout) findViewById(R.id.ugc_recovery_delete_parent);
		recoverView = findViewById(2131301931);

		deleteButton = (TextView) findViewById(2131301171);
		closeButton = (TextView) findViewById(R.id.tv_recovery);

		closeButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		closeButton.setTextColor(StoragePaths.primaryColor);

		setThemeAttr(contentLayout);
		// Returning false lets every touch continue to the views beneath, so the layout never
		// consumes gestures itself.
		contentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		progressDialog = new LoadingDialog(hostActivity);
		progressDialog.setCancelable(true);
		findViewById(R.id.title).setVisibility(View.GONE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent. It only joins the window when setScrollContentView attaches
		// it below.
		View contentView = inflater.inflate(2131492936, null);

		dayCountView = (TextView) contentView.findViewById(R.id.tv_remain_num);
		countLabel = (TextView) contentView.findViewById(R.id.tv_time_status);
		unitLabel = (TextView) contentView.findViewById(R.id.tv_time_unit);
		lunarDateText = (TextView) contentView.findViewById(R.id.tv_time_detail);

		starSeatContainer = (ViewGroup) contentView
				.findViewById(2131301823);
		starSeatContainer.setOnClickListener(this);
		zodiacText = (TextView) contentView
				.findViewById(R.id.tv_xingzuo);
		advanceText = (TextView) contentView
				.findViewById(R.id.tv_reminder);

		ageContainer = (ViewGroup) contentView
				.findViewById(2131301810);
		typeLabel = (TextView) contentView.findViewById(2131301085);
		hintLabel = (TextView) contentView
				.findViewById(2131301087);

		fortuneContainer = (ViewGroup) contentView
				.findViewById(2131301809);
		adImage = (ImageView) contentView.findViewById(2131298305);
		ageText = (TextView) contentView.findViewById(2131301077);

		countdownContainer = (ViewGroup) contentView
				.findViewById(2131301812);
		headerLabel = (TextView) contentView.findViewById(2131301092);
		countdownText = (TextView) contentView.findViewById(2131301091);

		relationContainer = (ViewGroup) contentView
				.findViewById(2131301817);
		relationText = (TextView) contentView.findViewById(R.id.tv_relation);

		descriptionContainer = (ViewGroup) contentView
				.findViewById(2131301818);
		descriptionText = (TextView) contentView.findViewById(R.id.tv_remark);
		calendarTypeLabel = (TextView) contentView.findViewById(2131301245);

		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(2131300455);
		scrollView.setScrollViewListener(this);

		smsButton = findViewById(2131300137);
		smsButton.setOnClickListener(this);
		favoriteButton = findViewById(2131300026);
		favoriteButton.setOnClickListener(this);

		actionLayout = (LinearLayout) findViewById(2131301811);
		homeButton = (ETIconButtonTextView) findViewById(2131296871);
		reminderText = (TextView) findViewById(2131300613);
		// This is the first guess at the home button, using whether the main screen is on top. The
		// delayed task in onCreate replaces it one second later.
		if (fromRemind && !appManager.isMainActivityOnTop()) {
			int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			reminderText.setVisibility(View.VISIBLE);
			reminderText.setText(StringUtils.padTwo(date));
			homeButton.setButtonType(13);
		} else {
			reminderText.setVisibility(View.GONE);
			homeButton.setButtonType(2);
		}
		addButton = (ETIconButtonTextView) findViewById(2131296889);
		shareButton = (ETIconButtonTextView) findViewById(2131296908);
		homeButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		switchIcon = (ImageView) contentView.findViewById(2131296905);
		switchIcon.setOnClickListener(this);
		switchIcon.setImageBitmap(ViewUtils.tintBitmap(
				ViewUtils.drawableToBitmap(hostActivity.getResources()
						.getDrawable(2131231225)),
				StoragePaths.secondaryColor));

		// 主标题栏样式
		headerLayout = (RelativeLayout) findViewById(2131300093);
		// Height is the status bar plus 46dp. Width is StoragePaths.minCount, the same value used
		// for the header image width.
		if (applyInsets) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					StoragePaths.minCount,
					ViewUtils.getStatusBarHeight(hostActivity)
							+ ViewUtils.dip2px(hostActivity, 46.0f));
			headerLayout.setLayoutParams(params);
		}
		headerLayout.setBackgroundColor(StoragePaths.secondaryColor);
		// The bar starts fully transparent. onScrollChanged raises its alpha as the cover scrolls
		// away.
		headerLayout.getBackground().setAlpha(0);

		// 日期及标题背景
		View topView = LayoutInflater.from(this).inflate(2131492938, null);
		titleView = (TextView) topView.findViewById(2131301225);
		anniversaryText = (TextView) topView.findViewById(2131301262);
		genderIcon = (ImageView) topView.findViewById(2131298514);
		coverImage = (ETNetworkImageView) topView.findViewById(2131298489);

		coverLayout = (LinearLayout) topView.findViewById(2131298976);
		coverLayout.setOnClickListener(this);
		coverLoading = topView.findViewById(2131298641);
		placeholderImage = (ImageView) topView.findViewById(2131298471);

		scrollView.setZoomView(topView);
		scrollView.setParallax(false);
		scrollView.setScrollContentView(contentView);
		// 设置默认头视图高度
		int headerWidth = StoragePaths.minCount;
		scrollView
				.setHeaderLayoutParams(new LinearLayout.LayoutParams(
						headerWidth,
						(int) (headerWidth / 3.0f * 2.0f)));

		// Passing true also applies the reminder and day-count text colours, which later
		// placeholder resets leave untouched.
		updateCoverPlaceholder(true);
	}

	/**
	 * Loads the record, switches to view-only mode when recovering, and sets the starting calendar
	 * before the first refresh.
	 */
	private void initBehavior() {
		if (dataId > 0) {
			FestivalHelper.loadFestival(hostActivity, festivalData, dataId);
			// A record saved less than 3 seconds ago has its notice refreshed right away, so its
			// notification matches the new data.
			if (System.currentTimeMillis() - festivalData.updateTime < 3000L) {
				NoticeManager m = NoticeManager.getInstance(hostActivity);
				m.updateNotice(festivalData.eventId, festivalData.flag,
						festivalData.lineType, festivalData.subCatId);
			}
		}
		// Recovery copies the record from the "EcalendarTableDataBean" parcelable instead of the
		// database. subCatId is then taken from that record, because the intent may not carry it.
		if (fromDataRecover) {
			EcalendarTableDataBean recoverBean = (EcalendarTableDataBean) getIntent()
					.getParcelableExtra("EcalendarTableDataBean");
			FestivalHelper.copyFestival(hostActivity, festivalData, recoverBean);
			subCatId = festivalData.subCatId;
			coverLayout.setClickable(false);
			coverLayout.setEnabled(false);
			addButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			switchIcon.setEnabled(false);
			switchIcon.setClickable(false);
			actionLayout.setVisibility(View.GONE);
			recoverLayout.setVisibility(View.VISIBLE);
			recoverView.setVisibility(View.VISIBLE);
		}
		// The page always opens in the record's own calendar. Only switchIcon flips it afterwards.
		isSolar = festivalData.calendarType == 1;
		// Scroll start removes pending what=0 messages, and scroll cancel sends one. handleMessage
		// has no case for 0, so it reaches the default branch.
		setMyGestureViewChanged(new MyGestureView.OnScrollStateListener() {
			@Override
			public void onScrollStateChanged(MyGestureView.ScrollState state) {
				if (state == MyGestureView.ScrollState.VIEWSTARTSCROLL) {
					handler.removeMessages(0);
				} else if (state == MyGestureView.ScrollState.VIEWSCROLLCANCEL) {
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Request codes: 1 returns from the edit screen, 2000 from the image picker, and 3000 from the
	 * birthday SMS screen. Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The reload is skipped for dataId values -1 to -4. In every case the result is
				// passed back with syncOnly true, so no notice update is sent from here.
				if (dataId != -1 && dataId != -2 && dataId != -3
						&& dataId != -4) {
					FestivalHelper.loadFestival(this, festivalData,
							festivalData.eventId);
					isSolar = festivalData.calendarType == 1;
					handler.sendEmptyMessage(1);
				}
				finishWithResult(false, true);
			} else if (requestCode == 2000) {
				if (data != null) {
					ArrayList<String> picPaths = data
							.getStringArrayListExtra("pictures");
					ArrayList<Integer> orientations = data
							.getIntegerArrayListExtra("orientation");
					loadCoverImage(picPaths, orientations);
				}
			} else if (requestCode == 3000) {
				// After the SMS screen the record is reloaded by dataId and the page is refreshed
				// without fetching the cover again.
				FestivalHelper.loadFestival(hostActivity, festivalData, dataId);
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Dispatches by comparing the clicked view with the stored fields. Every branch except the
	 * cover and calendar switch also logs or leaves the page.
	 */
	@Override
	public void onClick(View view) {
		if (view == coverLayout) {
			// The cover opens the ad only while an ad image is the cover. Otherwise the user can
			// pick or remove a picture.
			if (hasCover && adData != null) {
				ETADLayout adLayout = new ETADLayout(hostActivity);
				adLayout.launch(adData);
			} else {
				showCoverPicker();
			}
		} else if (view == homeButton) {
			// With no other activity open, the main screen is started first so the app does not
			// close. The caller's fromClassNameKey extra is passed through.
			if (appManager.getActivityCount() == 0) {
				Intent intent = new Intent(FestivalDetailActivity.this,
						ECalendar.class);
				intent.putExtra(ECalendar.fromClassNameKey, getIntent()
						.getStringExtra(ECalendar.fromClassNameKey));
				startActivity(intent);
			}
			close();
		} else if (view == shareButton) {
			onShareClicked();
		} else if (view == addButton) {
			// Opens the edit screen with selectType 2 for this record. Its result comes back to
			// onActivityResult with request code 1.
			Intent dataIntent = new Intent(FestivalDetailActivity.this,
					UGCDataAddActivity.class);
			dataIntent.putExtra("selectType", 2);
			dataIntent.putExtra("data_id", festivalData.eventId);
			dataIntent.putExtra("data_sub_catid", festivalData.subCatId);
			startActivityForResult(dataIntent, 1);
		} else if (view == switchIcon) {
			// Only the display calendar changes. Passing true avoids reloading the cover or the
			// ad.
			isSolar = !isSolar;
			refreshAllViews(true);
		} else if (view == favoriteButton) {
			// With an access token, ensureFestivalName returning true opens the web page for serverId.
			// Returning false refreshes the notice and shows progress until the ItemCell event of
			// type 11 arrives. Without a token the user goes to login.
			AppSettings.getInstance(hostActivity).setBlessNew(false);
			// An empty access token counts as logged out.
			String token = SyncSettings.getInstance(hostActivity).getAccessToken();
			if (!TextUtils.isEmpty(token)) {
				boolean copy = FestivalHelper.ensureFestivalName(hostActivity,
						festivalData);
				if (copy) {
					Intent intent = new Intent(hostActivity, WebViewActivity.class);
					intent.putExtra("sid", festivalData.serverId);
					hostActivity.startActivity(intent);
				} else {
					NoticeManager m = NoticeManager.getInstance(this);
					m.updateNotice(festivalData.eventId, festivalData.flag,
							festivalData.lineType, festivalData.subCatId);
					if (!EventBus.getDefault().isRegistered(this)) {
						EventBus.getDefault().register(this);
					}
					progressDialog.setMessage(hostActivity
							.getString(2131756466));
					progressDialog.show();
				}
			} else {
				LoginTransActivity.launchLoginWithToast(hostActivity, hostActivity.getString(2131756069));
			}
			// Each click branch logs its own event id through AdEventLogger.
			AdEventLogger.logEventDetailed("click", -412L, 22, 0, "", "");
		} else if (view == smsButton) {
			// 发送我的祝福
			BirthdaySmsActivity.launch(hostActivity, 3000, festivalData.eventId);
			// The SMS screen is started with request code 3000, so returning from it reloads the
			// record.
			AdEventLogger.logEventDetailed("click", -411L, 22, 0, "", "");
		} else if (view == starSeatContainer) {
			// 看星座
			Intent starIntent = new Intent();
			// The star-sign date is always Gregorian. A lunar start date is converted using
			// birthdayData's leap flag, which counts as 0 when birthdayData is null.
			if (festivalData.calendarType == 1) {
				starIntent.putExtra("month", festivalData.startMonth);
				starIntent.putExtra("date", festivalData.startDay);
			} else {
				if (festivalData.startYear > 0) {
					DataFestival4BirBean bir = festivalData.birthdayData;
					int isLeapMonth = bir != null ? bir.isLeapMonth : 0;
					long[] solar = lunarManager.nongliToGongli(
							festivalData.startYear, festivalData.startMonth,
							festivalData.startDay, isLeapMonth == 1);
					starIntent.putExtra("month", (int) solar[1]);
					starIntent.putExtra("date", (int) solar[2]);
				}
			}
			starIntent.putExtra("currentPerson", festivalData.title);
			// The star-seat screen opens at zodiacIndex as set by updateZodiacView, or -1 when no
			// sign was computed.
			StarSeatActivity.startAtStarPosition(this, "生日详情-看星座",
					zodiacIndex);
			AdEventLogger.logEventDetailed("click", -413L, 22, 0, "", "");
		} else if (view == deleteButton) {
			// In recovery mode deleting asks for confirmation first. The confirm button leads to
			// onDeleteConfirmed.
			final MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(2131755501);
			dialog.setFirstButton(2131755495, v -> onDeleteConfirmed(v));
			dialog.setSecondButton(2131755350, v -> dialog.dismiss());
			dialog.show();
		} else if (view == closeButton) {
			// Code 1 with position asks the recovery list to restore the item. The page then
			// closes without touching the database.
			EventBus.getDefault().post(new IntPair(1, position));
			AdEventLogger.logEventDetailed("click", -1501L, 57, 0, "", "");
			finish();
		}
	}

	/**
	 * Code 2 with listPosition asks the recovery list to delete the item. Any database change is
	 * left to the subscriber.
	 */
	private void onDeleteConfirmed(View view) {
		EventBus.getDefault().post(new IntPair(2, listPosition));
		AdEventLogger.logEventDetailed("click", -1502L, 57, 0, "", "");
		finish();
	}

	/**
	 * Without a cover the picker opens directly. With a cover a two-item dialog offers replacing
	 * it or removing it.
	 */
	private void showCoverPicker() {
		if (TextUtils.isEmpty(coverUrl)) {
			Intent imageIntent = new Intent(hostActivity,
					DealImageActivity.class);
			imageIntent.putExtra("actionType", 2);
			imageIntent.putExtra("only", true);
			startActivityForResult(imageIntent, 2000);
		} else {
			if (pickerDialog == null) {
				Resources resources = getResources();
				String[] options = new String[] {
						resources.getString(2131756371),
						resources.getString(2131756370) };
				pickerDialog = new ListChoiceDialog(hostActivity, options,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
								pickerDialog.dismiss();
								// Item 0 replaces the picture through the same picker request as
								// the no-cover path. Item 1 clears coverUrl and lets handler
								// message 2000 save the empty cover.
								if (position == 0) {
									Intent imageIntent = new Intent(FestivalDetailActivity.this, DealImageActivity.class);
									imageIntent.putExtra("actionType", 2);
									imageIntent.putExtra("only", true);
									startActivityForResult(imageIntent, 2000);
								} else if (position == 1) {
									coverUrl = "";
									handler.sendEmptyMessage(2000);
								}
							}
						});
			}
			pickerDialog.show();
		}
	}

	/**
	 * Works on a new thread because downloading or compressing the image may block. It only hands
	 * the result back through handler.
	 */
	private void loadCoverImage(final ArrayList<String> picPaths,
			final ArrayList<Integer> orientations) {
		// A null or empty picture list starts no thread and changes nothing.
		if (picPaths != null && picPaths.size() > 0) {
			new Thread() {
				@Override
				public void run() {
					ImageUtils imageUtils = new ImageUtils();
					// The rotation is taken from the first orientation entry, or 0 when no
					// orientations came back.
					int angle = orientations != null && orientations.size() > 0
							? orientations.get(0).intValue()
							: 0;
					String raw = picPaths.get(0);
					if (!TextUtils.isEmpty(raw)) {
						// A remote picture is resolved through ImagePathResolver into
						// StoragePaths.iconDir at size 320. The URL itself is used when no path
						// comes back.
						if (raw.startsWith("http")) {
							String[] pathArr = ImagePathResolver
									.getInstance().resolveImagePath(raw,
											StoragePaths.iconDir, 320);
							handler.sendEmptyMessage(2001);
							coverUrl = !TextUtils.isEmpty(pathArr[0])
									? pathArr[0]
									: raw;
						} else {
							// A local picture is rotated by angle and compressed into a saved copy
							// whose path becomes the cover. An empty result leaves coverUrl
							// unchanged.
							if (!TextUtils
									.isEmpty(imageUtils.compressAndSaveImage(raw,
											angle, false))) {
								coverUrl = imageUtils.compressAndSaveImage(raw,
										angle, false);
							}
						}
					}
					// Message 2000 is only sent when coverUrl is non-empty. If processing produced
					// nothing but an older cover was set, that older cover is saved again.
					if (!TextUtils.isEmpty(coverUrl)) {
						handler.sendEmptyMessage(2000);
					}
				}
			}.start();
		}
	}

	/**
	 * Fades the title bar in as the page scrolls.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// alpha is the scroll offset t divided by the cover height minus the title bar height
		// minus 40dp. For example, with a cover of 720px, a bar of 200px and 40dp = 120px, the
		// divisor is 400: t = 200 gives 0.5 (alpha 127), t ≤ 60 gives 0, and t ≥ 400 gives 255.
		float alpha = (float) t
				/ (coverLayout.getHeight() - headerLayout.getHeight() - ViewUtils.dip2px(hostActivity, 40.0f));
		// Values above 1 are capped so the alpha never exceeds 255. Values at or below 0.15 snap
		// to 0 so a slight scroll leaves the bar clear.
		if (alpha > 1) {
			alpha = 1;
		} else if (alpha <= 0.15f) {
			alpha = 0;
		}
		headerLayout.getBackground().setAlpha((int) (alpha * 255));
	}

	/**
	 * Compares the next occurrence in calendar with now to fill the large day count, its label and
	 * summaryText.
	 */
	public void updateDaysRemaining() {
		Calendar currentDate = Calendar.getInstance();
		// Only year, month and day are compared, so any time on the same day counts as today.
		boolean isToday = currentDate.get(Calendar.DAY_OF_MONTH) == calendar
				.get(Calendar.DAY_OF_MONTH)
				&& currentDate.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& currentDate.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
		// Today shows a fixed label and text, hides the unit, and switches to the smaller font.
		// summaryText is not touched.
		if (isToday) {
			countLabel.setText(2131755970);
			dayCountView.setText(hostActivity.getString(2131755966)
					+ hostActivity.getString(2131756955));
			unitLabel.setVisibility(View.GONE);
			setLargeDateMode(true);
		} else {
			unitLabel.setVisibility(View.VISIBLE);
			long delta = calendar.getTimeInMillis()
					- currentDate.getTimeInMillis();
			int subCatId = festivalData.subCatId;
			int dayCount;
			// Any subCatId other than 1004 and 1005 always counts forward, and a target already
			// passed shows 0.
			if (subCatId != 1005 && subCatId != 1004) {
				// 按未来时间算
				countLabel.setText(futureSuffix);
				summaryText = "";
				// Adding 12 hours before whole-day division rounds to the nearest day. For
				// example, 2.6 days ahead gives (62.4h + 12h) / 24 = 3, and 2.4 days gives (57.6h
				// + 12h) / 24 = 2.
				dayCount = (int) ((calendar.getTimeInMillis() + 43200000L
						- currentDate.getTimeInMillis()) / 86400000L);
				if (dayCount < 0) {
					dayCount = 0;
				}
			} else {
				// For 1004 and 1005 a past target counts days since it with pastSuffix, and a
				// future target counts days until it with futureSuffix.
				if (delta < 0) {
					dayCount = (int) ((currentDate.getTimeInMillis() + 43200000L
							- calendar.getTimeInMillis()) / 86400000L);
					summaryText = pastSuffix;
					countLabel.setText(summaryText);
				} else {
					dayCount = (int) ((calendar.getTimeInMillis() + 43200000L
							- currentDate.getTimeInMillis()) / 86400000L);
					summaryText = futureSuffix;
					countLabel.setText(summaryText);
				}
			}
			dayCountView.setText(StringUtils.padTwo(dayCount));
			setLargeDateMode(false);
			// For example, 5 days ahead gives summaryText as futureSuffix + "5天" (or just "5天" for
			// 1003), which buildTitleTexts puts into the share text.
			summaryText += dayCount + "天";
		}

	}

	/**
	 * Any exception while checking the path, such as an invalid path, counts as a missing file.
	 */
	private boolean fileExists(String path) {
		try {
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A ringFlag of 0 shows the fixed no-reminder text. Otherwise the advance list is used when
	 * present, falling back to the single advanceTime.
	 */
	public void updateAdvanceText() {
		if (festivalData.ringFlag == 0) {
			advanceText.setText(2131756328);
		} else {
			String advanceStr;
			// Birthdays read their advances from birthdayData. Other categories read them from
			// festivalData.festivalData.
			if (subCatId == 1003) {
				if (festivalData.birthdayData != null) {
					if (festivalData.birthdayData.advances != null
							&& festivalData.birthdayData.advances.length > 0) {
						advanceStr = ReminderUtils
								.getAdvancesText(festivalData.birthdayData.advances);
					} else {
						advanceStr = ReminderUtils
								.getAdvanceText(festivalData.advanceTime);
					}
				} else {
					advanceStr = ReminderUtils
							.getAdvanceText(festivalData.advanceTime);
				}
			} else {
				// This branch only null-checks festivalData.festivalData and then reads
				// advances.length.
				if (festivalData.festivalData != null) {
					if (festivalData.festivalData.advances.length > 0) {
						advanceStr = ReminderUtils
								.getAdvancesText(festivalData.festivalData.advances);
					} else {
						advanceStr = ReminderUtils
								.getAdvanceText(festivalData.advanceTime);
					}
				} else {
					advanceStr = ReminderUtils
							.getAdvanceText(festivalData.advanceTime);
				}
			}
			advanceText.setText(advanceStr);
		}
	}

	/**
	 * Returns [headline, body] for the share text. The body depends on summaryText and
	 * lunarDateString, so updateDaysRemaining and updateLunarDateText must have run first.
	 */
	private String[] buildTitleTexts() {
		String[] result = new String[2];
		// For a birthday titled "Tom" the headline is "距离Tom的生日". A title already containing 生日 is
		// not given the suffix again.
		if (festivalData.subCatId == 1003) {
			if (festivalData.title.contains("生日")) {
				result[0] = "距离" + festivalData.title;
			} else {
				result[0] = "距离" + festivalData.title + "的生日";
			}
			result[1] = summaryText;
		} else if (festivalData.subCatId == 1004) {
			// A blank summaryText means the last count was for today. The headline then drops
			// "距离", and the body opens with "就在今天".
			if (StringUtils.isBlank(summaryText)) {
				if (festivalData.title.endsWith("日")) {
					result[0] = festivalData.title;
				} else {
					result[0] = festivalData.title
							+ hostActivity.getString(2131755583);
				}
				result[1] = "就在今天" + "\n"
						+ hostActivity.getString(2131755432) + result[0];
			} else {
				if (festivalData.title.endsWith("日")) {
					result[0] = "距离" + festivalData.title;
				} else {
					result[0] = "距离" + festivalData.title
							+ hostActivity.getString(2131755583);
				}
				result[1] = summaryText
						+ "\n" + hostActivity.getString(2131755432) + result[0];
			}
		} else {
			// Other categories put lunarDateString and summaryText, separated by "，", before the
			// resource line and the headline.
			if (festivalData.title.endsWith("日")) {
				result[0] = "距离" + festivalData.title;
			} else {
				result[0] = "距离" + festivalData.title
						+ hostActivity.getString(2131755383);
			}
			result[1] = lunarDateString + "，" + summaryText + "\n"
					+ hostActivity.getString(2131755432) + result[0];
		}
		return result;
	}

	/**
	 * Fetches the category's ad list on a new thread and posts only the first item with what 1000.
	 * An empty or unparsable response posts nothing, so the placeholder stays.
	 */
	private void loadAdFromNetwork() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String ugcAD = peacockManager.getUgcADFromNet(hostActivity, 5,
						"", festivalData.subCatId);
				AdItemList adItemList = null;
				if (!TextUtils.isEmpty(ugcAD)) {
					adItemList = AdItemList.parseAdList(ugcAD, helper);
				}
				if (adItemList != null && adItemList.items.size() > 0) {
					AdDexBean adItem = adItemList.items.get(0);
					handler.obtainMessage(1000, adItem).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Recomputes the dates and then redraws every section. Passing true stops before the cover and
	 * ad are reloaded, which is done after a calendar switch or a record reload.
	 */
	private void refreshAllViews(boolean afterToggle) {
		// This must run first, because the update methods below read festival* fields, lunarParts
		// and calendar from it.
		computeTargetDate();
		updateAnniversaryText();
		updateLunarDateText();
		updateCountdownView();
		updateZodiacView();
		updateAdvanceText();
		updateDaysRemaining();
		updateDescription();
		updateAgeView();
		updateRelationView();
		updateNameAndSex();
		contentLayout.setVisibility(View.VISIBLE);
		// The action row (SMS and favourite) only appears for birthdays outside recovery mode.
		// Each category logs its own view event.
		if (festivalData.subCatId == 1003) {
			if (!fromDataRecover) {
				actionLayout.setVisibility(View.VISIBLE);
			}
			AdEventLogger.logEventDetailed("view", -4115L, 22, 1, "", "");
		} else {
			actionLayout.setVisibility(View.GONE);
			AdEventLogger.logEventDetailed("view", -4116L, 22, 1, "", "");
		}

		// The calendar switch only shows for birthdays with a known start year, since lunarParts
		// is only filled then. Its icon changes with isSolar.
		if (festivalData.subCatId == 1003) {
			if (festivalData.startYear > 0) {
				switchIcon.setImageBitmap(ViewUtils.tintBitmap(
						ViewUtils.drawableToBitmap(hostActivity.getResources()
								.getDrawable(isSolar ? 2131231225 : 2131232407)),
						StoragePaths.secondaryColor));
				switchIcon.setVisibility(View.VISIBLE);
			} else {
				switchIcon.setVisibility(View.GONE);
			}
		} else {
			switchIcon.setVisibility(View.GONE);
		}
		if (afterToggle) {
			return;
		}

		loadCoverFromData();
		// The network ad is only fetched when the record has no cover of its own.
		if (TextUtils.isEmpty(coverUrl)) {
			loadAdFromNetwork();
		}
	}

	/**
	 * Reads "cover" from the record's JSON data. Bad JSON is only printed.
	 */
	private void loadCoverFromData() {
		try {
			if (!TextUtils.isEmpty(festivalData.data)) {
				JSONObject extra = new JSONObject(festivalData.data);
				if (extra.has("cover")
						&& !TextUtils.isEmpty(extra.optString("cover"))) {
					coverUrl = extra.optString("cover");
					// A remote URL is always loaded. A local path is only loaded if the file
					// exists. A missing file leaves coverUrl set, so no ad is fetched and the
					// placeholder remains.
					if (coverUrl.startsWith("http") || (!coverUrl.startsWith("http") && fileExists(coverUrl))) {
						placeholderImage.setVisibility(View.GONE);
						coverImage.loadUrl(coverUrl, 2131100853);
						coverLoading.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new ShareDialog on each tap from buildTitleTexts, then adds the delete and pin
	 * panels in showShareMenu.
	 */
	private void onShareClicked() {
		shareDialog = new ShareDialog(this);
		String[] titles = buildTitleTexts();
		int subType = festivalData.subCatId;
		// Only subCatId 1005 gets the first icon. Every other value gets the second.
		int iconRes = subType != 1003 && subType != 1004 && subType == 1005
				? 2131232903
				: 2131232900;
		String shareText = getString(2131756545) + titles[0]
				+ titles[1];
		shareDialog.setShareContentWithType(shareText,
				getString(2131755269), iconRes, "");
		shareDialog.setShareLink(festivalData.serverId);
		shareDialog.setRequestId(festivalData.eventId);
		shareDialog.setShareSource(shareText);
		shareDialog.setEventTarget("share", -1L, 22);
		if (festivalData != null
				&& festivalData.lineType == 2) {
			// The extra share mode is set only for records with lineType 2 in category 1004 or
			// 1005, when the login check passes and serverId is not blank.
			if ((festivalData.subCatId == 1004 || festivalData.subCatId == 1005)
					&& SinaLoginChecker.isLoggedIn(this)
					&& !StringUtils.isBlank(festivalData.serverId)) {
				shareDialog.markWeChatDisabled();
				try {
					int[] shareModes = { 2131232551, 2131232552 };
					// One of the two share modes is picked at random on each share.
					int modeIndex = new Random().nextInt(2);
					shareDialog.setShareMode(shareModes[modeIndex]);
				} catch (Exception e) {
					Logger.e(e.getMessage());
				}
				shareDialog.setShareChannel(getString(2131757101));
				// 格式：pages/ugcShare/ugcShare?id=服务器id&uid=uid
				shareDialog.setShareDescription("pages/ugcShare/ugcShare?id="
						+ festivalData.serverId
						+ "&uid="
						+ AccountPrefs.getInstance(this)
								.getUserUid());
			}
		}
		showShareMenu();
		shareDialog.show();
	}

	/**
	 * Type 2 is delete. Type 7 is offered when this record is the one stored in SettingsStore's
	 * widget value, and type 6 otherwise. Both 6 and 7 lead to toggleCollect.
	 */
	private void showShareMenu() {
		int[] types;
		if (festivalData.eventId == SettingsStore.getInstance(this)
				.getWidgetCount()) {
			types = new int[] { 2, 7 };
		} else {
			types = new int[] { 2, 6 };
		}
		shareDialog.hideSharePanels();
		// The panels are hidden first so only these two types remain in the dialog.
		shareDialog.showShareTypes(types,
				new ShareResources.ItemClickListener() {

					@Override
					public void onItemClick(View v, int type) {
						switch (type) {
						case 2:
							showDeleteDialog();
							break;
						case 6:
						case 7:
							toggleCollect();
							break;
						}
					}
				});
	}

	/**
	 * The widget value holds one eventId at a time. Setting it to 0 clears the pin, and storing
	 * this eventId replaces whichever record was pinned before.
	 */
	private void toggleCollect() {
		isCollected = !isCollected;
		if (festivalData.eventId == SettingsStore.getInstance(hostActivity)
				.getWidgetCount()) {
			SettingsStore.getInstance(hostActivity)
					.setWidgetCount(0);
			ViewUtils.showToast(hostActivity, 2131756727);
		} else {
			SettingsStore.getInstance(hostActivity)
					.setWidgetCount(festivalData.eventId);
			ViewUtils.showToast(hostActivity, 2131756728);
		}
		// Reports the change with delete false, which also refreshes the notice with flag 6.
		finishWithResult(false, false);
	}

	/**
	 * The dialog is built once and reused. It is only shown when it is not already showing and the
	 * activity is still alive.
	 */
	private void showDeleteDialog() {
		if (confirmDialog == null) {
			confirmDialog = new MessageDialog(hostActivity);
			confirmDialog.setTitle(2131756365);
			confirmDialog.setFirstButton(2131755289,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CalendarDatabase db = CalendarDatabase
									.getInstance(hostActivity);
							// A record never synced (empty serverId) is deleted outright. A synced
							// one is marked with flag 7 and sync state 0 instead, the same flag
							// finishWithResult passes for deletes.
							if (TextUtils.isEmpty(festivalData.serverId)) {
								db.deleteById(festivalData.eventId);
							} else {
								db.updateFlagSync(festivalData.eventId, 7, 0);
							}
							finishWithResult(true, false);
							close();
						}
					});
			confirmDialog.setSecondButton(2131755280, null);
		}
		confirmDialog.setMessageId(2131755582);
		if (!confirmDialog.isShowing() && isAlive) {
			confirmDialog.show();
		}
	}

	/**
	 * Today uses a 40sp number with a 3dp bottom margin and shows the extra view. Other days use
	 * 65sp and no bottom margin.
	 */
	private void setLargeDateMode(boolean isToday) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dayCountView
				.getLayoutParams();
		if (isToday) {
			findViewById(2131301933).setVisibility(View.VISIBLE);
			dayCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40.0f);
			layoutParams.setMargins(ViewUtils.dip2px(hostActivity, 3.0f), 0, 0, ViewUtils.dip2px(hostActivity, 3.0f));
		} else {
			findViewById(2131301933).setVisibility(View.GONE);
			dayCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 65.0f);
			layoutParams.setMargins(ViewUtils.dip2px(hostActivity, 3.0f), 0, 0, 0);
		}
		dayCountView.setLayoutParams(layoutParams);
	}

	/**
	 * Sets RESULT_OK with alarmId and isDelete but does not finish the activity. Unless syncOnly
	 * is true, it also refreshes the notice with flag 7 for a delete or 6 otherwise.
	 */
	private void finishWithResult(boolean delete, boolean syncOnly) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("alarmId", festivalData.eventId);
		resultIntent.putExtra("isDelete", delete);
		setResult(RESULT_OK, resultIntent);

		// position is added after setResult, on the same Intent object passed there.
		if(delete){
			resultIntent.putExtra("position", listPosition);
		}
		if (!syncOnly) {
			NoticeManager m = NoticeManager.getInstance(this);
			m.updateNotice(festivalData.eventId,
					delete ? 7 : 6,
					festivalData.lineType, festivalData.subCatId);
		}

	}

	/**
	 * Chooses the default cover by category: one drawable each for 1005 and 1004, and a third for
	 * all others.
	 */
	private void updateCoverPlaceholder(boolean applyTextColors) {
		String bg = SettingsStore.getInstance(this)
				.getSkinName().toLowerCase();
		int defaultBg;
		if (subCatId == 1005) {
			defaultBg = 2131230946;
		} else if (subCatId == 1004) {
			defaultBg = 2131230944;
		} else {
			defaultBg = 2131230945;
		}

		// Skins whose name starts with "bg_skin_" use their own avatar background file when it
		// exists. Otherwise the category default is used.
		if (bg.startsWith("bg_skin_")) {
			String bgImgPath = BgSkinDefaults.getSkinFilePath(
					hostActivity, "skin_img_avatar_bg.jpg");
			if (!TextUtils.isEmpty(bgImgPath)) {
				coverImage.loadUrlForced(bgImgPath, defaultBg);
			} else {
				coverImage.setImageResource(defaultBg);
			}
		} else {
			coverImage.setImageResource(defaultBg);
		}
		if (applyTextColors) {
			reminderText.setTextColor(getResources().getColor(2131100857));
			dayCountView.setTextColor(StoragePaths.primaryColor);
		}
	}

	/**
	 * Builds the header line under the title, which is hidden when empty. Categories other than
	 * 1003 and 1004 always stay empty.
	 */
	private void updateAnniversaryText() {
		String anniversaryDisplay = "";
		if (subCatId == 1003) {
			if (festivalData.startYear > 0) {
				int ageValue;
				// When the displayed calendar matches the record's, the age is the next
				// occurrence's year minus the start year. For example, a Gregorian birthday from
				// 1990 with a next occurrence in 2025 gives 35, shown as "35周岁" plus the calendar
				// label.
				if ((isSolar && festivalData.calendarType == 1) || (!isSolar && festivalData.calendarType != 1)) {
					ageValue = festivalData.festivalSlot - festivalData.startYear;
				} else if (isSolar) {
					// When the calendars differ, the start date is converted into the displayed
					// calendar, and its year is subtracted from the next occurrence's year in
					// lunarParts[1].
					long[] solar = lunarManager.nongliToGongli(
							festivalData.startYear,
							festivalData.startMonth,
							festivalData.startDay,
							festivalData.displayOrder == 1);
					ageValue = (int) (lunarParts[1] - solar[0]);
				} else {
					long[] lunar = lunarManager.calGongliToNongli(
							festivalData.startYear,
							festivalData.startMonth,
							festivalData.startDay);
					ageValue = (int) (lunarParts[1] - lunar[0]);
				}
				// An age of 0 or less, such as before the first birthday, shows only the calendar
				// label and the birthday resource.
				if (ageValue > 0) {
					anniversaryDisplay = ageValue
							+ "周岁"
							+ (isSolar ? hostActivity.getString(2131755793)
									: hostActivity.getString(2131756342))
							+ hostActivity.getString(2131755253);
				} else {
					anniversaryDisplay = (isSolar ? hostActivity
							.getString(2131755793)
							: hostActivity.getString(2131756342))
							+ hostActivity.getString(2131755253);
				}
			} else {
				anniversaryDisplay = (isSolar ? hostActivity
						.getString(2131755793)
						: hostActivity.getString(2131756342))
						+ hostActivity.getString(2131755253);
			}
		} else if (subCatId == 1004) {
			if (festivalData.startYear > 0) {
				// Only cycle 1 anniversaries show a year count such as "3周年". Other cycles, or an
				// unknown start year, show only the anniversary resource.
				if (festivalData.cycle == 1) {
					int ageValue;
					if ((isSolar && festivalData.calendarType == 1) || (!isSolar && festivalData.calendarType != 1)) {
						ageValue = festivalData.festivalSlot - festivalData.startYear;
					} else if (isSolar) {
						long[] solar = lunarManager.nongliToGongli(
								festivalData.startYear,
								festivalData.startMonth,
								festivalData.startDay,
								festivalData.displayOrder == 1);
						ageValue = (int) (lunarParts[1] - solar[0]);
					} else {
						long[] lunar = lunarManager.calGongliToNongli(
								festivalData.startYear,
								festivalData.startMonth,
								festivalData.startDay);
						ageValue = (int) (lunarParts[1] - lunar[0]);
					}
					if (ageValue > 0) {
						anniversaryDisplay = ageValue + "周年";
					}
					anniversaryDisplay += hostActivity
							.getString(2131755583);
				} else {
					anniversaryDisplay = hostActivity
							.getString(2131755583);
				}
			} else {
				anniversaryDisplay = hostActivity.getString(2131755583);
			}
		}
		if (TextUtils.isEmpty(anniversaryDisplay)) {
			anniversaryText.setVisibility(View.GONE);
		} else {
			anniversaryText.setVisibility(View.VISIBLE);
			anniversaryText.setText(anniversaryDisplay);
		}
	}

	/**
	 * 公历农历
	 */
	private void updateLunarDateText() {
		// Collects date parts in lines and joins them with a light grey " | " HTML separator. The
		// time of day is always the last part.
		StringBuilder dateBuilder = new StringBuilder();
		// For example, a Gregorian record shown in Gregorian yields the date, its weekday and the
		// time. A date shown in lunar also adds its Gregorian equivalent before the weekday.
		ArrayList<String> lines = new ArrayList<String>();
		if (festivalData.calendarType == 1) {
			if (isSolar) {
				dateBuilder.append(festivalData.festivalSlot
						+ getString(2131756909));
				dateBuilder.append(StringUtils.padTwo(festivalData.festivalMonth)
						+ getString(2131756868));
				dateBuilder
						.append(StringUtils.padTwo(festivalData.festivalDay)
								+ getString(2131756843));
				lunarDateString = dateBuilder.toString();
				lines.add(dateBuilder.toString());
				lines.add(ViewUtils.getWeekName(festivalData.festivalSlot,
						festivalData.festivalMonth, festivalData.festivalDay, 0));
			} else {
				// A Gregorian record shown in lunar needs lunarParts, so without a start year only
				// the time is shown and lunarDateString keeps its previous value.
				if (festivalData.startYear > 0) {
					// Lunar months and days are looked up by one-based value. Month 1 maps to
					// lunarMonth[0] and day 15 to lunarDate[14].
					dateBuilder.append(CnNongLiManager.lunarMonth[lunarParts[2] - 1]);
					dateBuilder.append(CnNongLiManager.lunarDate[lunarParts[3] - 1]);
					lunarDateString = dateBuilder.toString();
					lines.add(dateBuilder.toString());
					long[] solar = lunarManager.nongliToGongli(
							lunarParts[1], lunarParts[2], lunarParts[3],
							festivalData.displayOrder == 1);
					String solarLabel = (int) solar[0] + getString(2131756909)
							+ StringUtils.padTwo((int) solar[1])
							+ getString(2131756868)
							+ StringUtils.padTwo((int) solar[2])
							+ getString(2131756843);
					lines.add(solarLabel);
					lines.add(ViewUtils.getWeekName((int) solar[0],
							(int) solar[1], (int) solar[2], 0));
				}
			}
		} else {
			if (isSolar) {
				if (festivalData.startYear > 0) {
					dateBuilder.append(lunarParts[1]
							+ getString(2131756909));
					dateBuilder.append(StringUtils.padTwo(lunarParts[2])
							+ getString(2131756868));
					dateBuilder.append(StringUtils.padTwo(lunarParts[3])
							+ getString(2131756843));
					lunarDateString = dateBuilder.toString();
					lines.add(dateBuilder.toString());
					lines.add(ViewUtils.getWeekName(lunarParts[1],
							lunarParts[2], lunarParts[3], 0));
				}
			} else {
				// Indexes past the end of the name tables are skipped, so such a part is left
				// empty instead of failing.
				int monthIdx = festivalData.festivalMonth - 1;
				if (monthIdx < CnNongLiManager.lunarMonth.length) {
					dateBuilder.append(CnNongLiManager.lunarMonth[monthIdx]);
				}
				int dayIdx = festivalData.festivalDay - 1;
				if (dayIdx < CnNongLiManager.lunarDate.length) {
					dateBuilder.append(CnNongLiManager.lunarDate[dayIdx]);
				}
				lunarDateString = dateBuilder.toString();
				lines.add(dateBuilder.toString());

				long[] solar = lunarManager.nongliToGongli(
						festivalData.festivalSlot, festivalData.festivalMonth,
						festivalData.festivalDay,
						festivalData.displayOrder == 1);
				String solarLabel = (int) solar[0] + getString(2131756909)
						+ StringUtils.padTwo((int) solar[1])
						+ getString(2131756868)
						+ StringUtils.padTwo((int) solar[2])
						+ getString(2131756843);
				lines.add(solarLabel);
				lines.add(ViewUtils.getWeekName((int) solar[0],
						(int) solar[1], (int) solar[2], 0));
			}
		}
		// The time comes from the start time, which computeNextOccurrence also copied into
		// festivalHour and festivalMinute.
		lines.add(ViewUtils.formatTime(festivalData.startHour,
				festivalData.startMinute));

		StringBuilder result = new StringBuilder();
		// The separator goes between parts only, so three parts give "a | b | c".
		for (int i = 0; i < lines.size(); i++) {
			result.append(lines.get(i));
			if (i < lines.size() - 1) {
				result.append("<font color=\"#e7e7e7\"> | </font>");
			}
		}
		lunarDateText.setText(Html.fromHtml(result.toString()));
	}

	/**
	 * Uses the ad JSON already cached under slot 31 and key "fortune_cebazi" rather than the
	 * network. Only the first item is shown, and its view is logged.
	 */
	private void loadFortuneAd() {
		PeacockManager cache = PeacockManager.getInstance(
				hostActivity, StoragePaths.exitPageDir);
		// cached may be empty or stale. parseAdList returning null or no items hides the ad image.
		String cached = cache.getCommonADJSONData(hostActivity, 31,
				"fortune_cebazi");
		AdItemList adItemList = AdItemList.parseAdList(cached,
				AppSettings.getInstance(hostActivity));
		if (adItemList != null && adItemList.items != null
				&& adItemList.items.size() > 0) {
			final AdDexBean adItem = adItemList.items.get(0);
			adImage.setVisibility(View.VISIBLE);
			AdEventLogger.logEventDetailed("view", adItem.id, 22,
					0, "", "");
			// The lambda keeps this adItem, so a later refresh replaces the listener with the
			// newly parsed item.
			fortuneContainer.setOnClickListener(v -> openAdLink(adItem, v));
		} else {
			adImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Logs the click before opening the link.
	 */
	private void openAdLink(AdDexBean adItem, View clickedView) {
		AdEventLogger.logEventDetailed("click", adItem.id, 22, 0,
				"", "");
		// Links that ViewUtils.handleUrl accepts open no web page from here.
		if (!ViewUtils.handleUrl(hostActivity, adItem.actionUrl)) {
			// The web page gets the URL and title, md 13, the ad id and its anchor flag.
			Intent adIntent = new Intent(hostActivity,
					WebViewActivity.class);
			adIntent.putExtra("webUrl", adItem.actionUrl);
			adIntent.putExtra("webTitle", adItem.title);
			adIntent.putExtra("md", 13);
			adIntent.putExtra("ad_item_id", adItem.id);
			adIntent.putExtra("is_anchor", adItem.anchorFlag);
			hostActivity.startActivity(adIntent);
		}
	}

	/**
	 * Fills the date section for birthdays and anniversaries. Birthdays also get the ganzhi text
	 * with the shichen name and "时", plus the fortune ad. Other categories hide ageContainer.
	 */
	private void updateAgeView() {
		if (subCatId == 1003
				|| subCatId == 1004) {
			if (subCatId == 1003) {
				typeLabel.setText(2131755253);
				fortuneContainer.setVisibility(View.VISIBLE);
				loadFortuneAd();
				// The calendar flag, start date and displayOrder are passed to LunarHelper. The
				// birth hour picks the shichen name that is appended.
				String fourZhu = LunarHelper.ganZhiDateWithHour(
						festivalData.calendarType == 1,
						festivalData.startYear, festivalData.startMonth,
						festivalData.startDay, festivalData.displayOrder, true);
				fourZhu += LunarHelper.shichenName(
						festivalData.calendarType == 1,
						festivalData.startYear, festivalData.startMonth,
						festivalData.startDay, festivalData.startHour)
						+ "时";
				ageText.setText(fourZhu);
			} else {
				typeLabel.setText(2131755583);
			}
			calendarTypeLabel.setVisibility(View.VISIBLE);
			if (festivalData.calendarType == 1) {
				calendarTypeLabel.setText(2131755793);
			} else {
				calendarTypeLabel.setText(2131756342);
			}
			hintLabel.setVisibility(View.VISIBLE);
			// The leap flag comes from birthdayData and counts as 0 when it is null. It is used
			// both for the date range text and for the lunar-to-Gregorian conversion below.
			int isLeap = festivalData.birthdayData != null
					? festivalData.birthdayData.isLeapMonth
					: 0;
			StringBuilder dateRange = new StringBuilder();
			dateRange
					.append(ReminderUtils.getDateRangeTextWithDay(
							festivalData.startYear, festivalData.startMonth,
							festivalData.startDay,
							festivalData.calendarType == 1, true, isLeap));
			// Only birthdays with a known year get "属" and the name getZodiacName returns. A lunar
			// start date is converted to Gregorian first.
			if (subCatId == 1003) {
				if (festivalData.startYear > 0) {
					if (festivalData.calendarType == 1) {
						dateRange.append("<font color=\"#bbbbbb\">  | </font>属"
								+ ViewUtils.getZodiacName(festivalData.startYear,
										festivalData.startMonth,
										festivalData.startDay, 1));
					} else {
						long[] solar = lunarManager.nongliToGongli(
								festivalData.startYear, festivalData.startMonth,
								festivalData.startDay,
								isLeap == 1);
						dateRange.append("<font color=\"#bbbbbb\"> | </font>属"
								+ ViewUtils.getZodiacName((int) solar[0],
										(int) solar[1], (int) solar[2], 1));
					}
				}
			}
			hintLabel.setText(Html.fromHtml(dateRange.toString()));
		} else {
			ageContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows how many days have passed since the start date. It is hidden for 1005, for
	 * anniversaries whose cycle is 0, when the year is unknown, and when the start date is not in
	 * the past.
	 */
	private void updateCountdownView() {
		int subCat = subCatId;
		if (subCat == 1005) {
			countdownContainer.setVisibility(View.GONE);
		} else if (subCat == 1004 && festivalData.cycle == 0) {
			countdownContainer.setVisibility(View.GONE);
		} else if (subCat == 1003
				|| subCat == 1004) {
			if (subCat == 1003) {
				headerLabel.setText(2131755272);
			} else {
				headerLabel.setText(2131755149);
			}
			// A start year of 0 or less leaves nothing to count from, so the row is hidden.
			if (festivalData.startYear > 0) {
				Calendar target = Calendar.getInstance();
				Calendar current = Calendar.getInstance();
				// set(y, m, d) keeps the current time of day, so target and current differ by
				// whole days plus the moment between their creation. A start date of today gives 0
				// and hides the row.
				if (festivalData.calendarType == 1) {
					target.set(festivalData.startYear,
							festivalData.startMonth - 1,
							festivalData.startDay);
				} else {
					DataFestival4BirBean bir = festivalData.birthdayData;
					int isLeap = bir != null ? bir.isLeapMonth : 0;
					long[] solar = lunarManager.nongliToGongli(
							festivalData.startYear, festivalData.startMonth,
							festivalData.startDay, isLeap == 1);
					target.set((int) solar[0], (int) solar[1] - 1, (int) solar[2]);
				}
				// A negative difference means the start date is still ahead, so there is nothing
				// to count yet.
				long diff = current.getTimeInMillis() - target.getTimeInMillis();
				if (diff < 0) {
					countdownContainer.setVisibility(View.GONE);
				} else {
					// Division truncates to whole days. For example, 10 days and a few
					// milliseconds show "10" followed by countdownSuffix.
					int dayCount = (int) (diff / 86400000L);
					if (dayCount <= 0) {
						countdownContainer.setVisibility(View.GONE);
					} else {
						countdownContainer.setVisibility(View.VISIBLE);
						countdownText.setText(dayCount + countdownSuffix);
					}
				}
			} else {
				countdownContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The star sign is only shown for birthdays. A lunar birthday needs a start year so it can be
	 * converted to a Gregorian month and day.
	 */
	private void updateZodiacView() {
		if (subCatId == 1003) {
			String[] constellations = getResources().getStringArray(R.array.astro_names);
			if (festivalData.calendarType == 1) {
				// The index into astro_names is also kept in zodiacIndex for the star-seat click.
				int index = zodiacIndex = ViewUtils.getAstroIndex(
						festivalData.startMonth, festivalData.startDay);
				zodiacText.setText(constellations[index]);
				starSeatContainer.setVisibility(View.VISIBLE);
			} else if (festivalData.startYear > 0) {
				starSeatContainer.setVisibility(View.VISIBLE);
				DataFestival4BirBean bir = festivalData.birthdayData;
				int isLeap = bir != null ? bir.isLeapMonth : 0;
				// The lunar start date is converted with birthdayData's leap flag, or 0 when
				// birthdayData is null.
				long[] solar = lunarManager.nongliToGongli(
						festivalData.startYear, festivalData.startMonth,
						festivalData.startDay, isLeap == 1);
				int index = zodiacIndex = ViewUtils.getAstroIndex(
						(int) solar[1], (int) solar[2]);
				zodiacText.setText(constellations[index]);
				starSeatContainer.setVisibility(View.VISIBLE);
			} else {
				starSeatContainer.setVisibility(View.GONE);
			}
		} else {
			starSeatContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The relation row is only shown for birthdays that have birthdayData. A free-text
	 * relation_desc takes priority over the numbered relation.
	 */
	private void updateRelationView() {
		if (subCatId != 1003
				|| festivalData.birthdayData == null) {
			relationContainer.setVisibility(View.GONE);
		} else {
			relationContainer.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(festivalData.birthdayData.role.relation_desc)) {
				relationText.setText(festivalData.birthdayData.role.relation_desc);
				relationContainer.setVisibility(View.VISIBLE);
			} else {
				String[] relations = hostActivity.getResources()
						.getStringArray(R.array.relation_array);
				int rel = festivalData.birthdayData.role.relation;
				// relation is one-based, so 1 shows relation_array[0]. Values outside 1 to the
				// array length hide the row and clear its text.
				if (rel - 1 >= 0 && rel - 1 < relations.length) {
					relationText.setText(relations[rel - 1]);
					relationContainer.setVisibility(View.VISIBLE);
				} else {
					relationContainer.setVisibility(View.GONE);
					relationText.setText("");
				}
			}
		}
	}

	/**
	 * The note section is hidden when the note is null or empty.
	 */
	private void updateDescription() {
		if (!TextUtils.isEmpty(festivalData.note)) {
			descriptionContainer.setVisibility(View.VISIBLE);
			descriptionText.setText(festivalData.note);
		} else {
			descriptionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A missing title falls back to the category name. Birthdays also show a gender icon when a
	 * sex is set.
	 */
	private void updateNameAndSex() {
		if (!TextUtils.isEmpty(festivalData.title)) {
			titleView.setText(festivalData.title);
		} else {
			titleView.setText(ViewUtils.getCategoryName(hostActivity, subCatId));
		}
		if (festivalData.subCatId == 1003) {
			contentLayout.setVisibility(View.VISIBLE);
			DataFestival4BirBean bir = festivalData.birthdayData;
			// sex -1, or a missing birthdayData or role, hides the icon. sex 0 picks one drawable
			// and any other value the second.
			if (bir != null && bir.role != null && bir.role.sex != -1) {
				genderIcon.setVisibility(View.VISIBLE);
				genderIcon
						.setImageResource(festivalData.birthdayData.role.sex == 0 ? 2131231880
								: 2131231881);
				return;
			}
			genderIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Unregistering is guarded because registration may never have happened, and unregistering an
	 * unregistered subscriber only logs a warning in EventBus.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * POSTING delivers on the thread that posted the event, so the dialog calls here rely on the
	 * poster running on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ItemCell itemCell) {
		// Type 11 ends the wait started by the favourite click. ensureFestivalName is checked
		// again, and a toast appears if it is still false.
		if (itemCell.type == 11) {
			boolean copy = FestivalHelper.ensureFestivalName(hostActivity,
					festivalData);
			if (!copy) {
				ViewUtils.showToast(hostActivity, 2131756919);
			}
			// The progress dialog is dismissed either way. An open share dialog also gets its
			// request id reset to -1 and a fresh link from FestivalHelper.
			progressDialog.dismiss();
			if (shareDialog != null) {
				shareDialog.setRequestId(-1);
				if (festivalData != null) {
					shareDialog.setShareLink(FestivalHelper.getShareLink(this, festivalData.eventId));
				}
			}
		}
	}

	/**
	 * The back key is consumed on key down only. Key up and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 监控/拦截/屏蔽返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Unlike the home button, pressing back after a reminder never starts the main
				// screen. Otherwise it is started only when no other activity is open.
				if (!fromRemind && appManager.getActivityCount() == 0) {
					startActivity(new Intent(FestivalDetailActivity.this,
							ECalendar.class));
				}
				close();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides any progress the share dialog shows while the page is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (shareDialog != null) {
			shareDialog.dismissProgress();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
