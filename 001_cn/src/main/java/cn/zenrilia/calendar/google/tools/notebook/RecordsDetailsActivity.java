/*
 * Shows one calendar note, event, voice recording or flight entry in detail, and lets the user
 * toggle its reminder, edit, share, delete, regroup or pin it. onCreate reads the launch extras
 * and builds the views. loadData then fills the single recordBean from one of three sources: the
 * local database by id, a parcelled bean passed for read-only display, or a system calendar event.
 * showDetail then picks a layout from lineType and subCatId. Results from the system calendar
 * loader, the edit screens and the group picker come back as uiHandler messages that re-render or
 * reload. While the reminder is on, refreshLunarTime computes the next reminder moment, and a
 * self-reposting message rewrites the countdown every second until it is removed.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.StringUtils;
import app.core.log.Logger;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.DisplayTextUtils;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.data.holder.IntPair;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataMoreTimesBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.PeopleItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.Peoples;
import cn.zenrilia.calendar.google.refactoring.bean.data.ReferItem;
import cn.zenrilia.calendar.google.service.ShortcutReceiver;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LinkSpan;
import cn.zenrilia.calendar.google.tools.life.TopicAndUrlTextView;
import cn.zenrilia.calendar.google.tools.record.EventMessage;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.tools.task.util.CalendarCallback;
import cn.zenrilia.calendar.google.tools.task.util.CalendarCursorParser;
import cn.zenrilia.calendar.google.tools.task.util.CalendarEventLoader;
import cn.zenrilia.calendar.google.tools.task.util.AccountInfo;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;
import cn.zenrilia.calendar.google.tools.upload.param.NoteRefreshEvent;
import cn.zenrilia.calendar.google.view.pulltozoomview.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

/**
 * The activity is its own click, long-click, scroll and attachment listener, so onClick and
 * onLongClick tell views apart by comparing them with the stored view fields.
 */
public class RecordsDetailsActivity extends EFragmentActivity implements View.OnClickListener,
		View.OnLongClickListener,PullToZoomScrollViewEx.ScrollViewListener,RecordAttachmentView.AttachmentListener{
	/**
	 * Created lazily on the first long press of the content block.
	 */
	private Vibrator vibrator;// 振动器
	private Context context;
	private String remindingTip;
	/**
	 * Unit strings are loaded once in readIntentExtras and joined by updateRemainTime into the
	 * countdown text.
	 */
	private String dayUnit,hourUnit,minuteUnit,secondUnit,defaultTitle;
	private View scrollContentView;
	private View headerView;
	private RelativeLayout rootLayout;
	private PullToZoomScrollViewEx zoomScrollView;
	private ETIconButtonTextView backButton,shareButton,ugcButton;
	private ETNetworkImageView headerImageView;
	private RecordAttachmentView attachmentView;
	private RecordView recordView;
	private LinearLayout noteContainer, contentLayout, placeLayout,bottomActions,alertLayout;
	private TextView dateTextView, titleTextView, editTextView, peopleText, subtitleView, alertButton,
					repeatTextView, alertTimeTextView,headerTitleView,alertTextView,timeTextView,placeTextView,referTitleTextView;
	private TopicAndUrlTextView contentTextView;
	private View placeRow,dividerView,noAddressView,recordLayoutView,recordLayoutView2,referLayout;
	private ViewGroup locationContainer;
	/**
	 * noteId stays -1 when the launch intent names no local record. subCatId and lineType come
	 * from the intent rather than the loaded bean, and loadHeaderImage and isNeedUserInputPsw read
	 * them.
	 */
	private int noteId,subCatId,statusBarHeight = 0;
	private int lineType;
	/**
	 * lunarConverter is built in readIntentExtras for reminder calculations. lunrManger is created
	 * lazily by updateDateText, and only for lunar-calendar entries.
	 */
	private CnNongLiManager lunarConverter,lunrManger;
	/**
	 * alertOn mirrors the reminder state shown on screen and gates the countdown text.
	 * hasLunarAlert is read from the "isFromDataRecover" extra and selects the parcelled-bean path
	 * in loadData. isComeRemind changes the back button and back-key behaviour.
	 */
	private boolean alertOn = false, isSysCalendar = false,useBackgroundImage,hasLunarAlert,isComeRemind = false;
	/**
	 * Last countdown pieces. They start as "00" so the non-empty check at the end of
	 * updateRemainTime passes even when the reminder is off.
	 */
	private String firstTimeText = "00", secondTimeText= "00";
	/**
	 * The one bean every loader writes into and every layout reads from. Reloads overwrite it in
	 * place, so any field a loader does not set keeps its earlier value.
	 */
	private RecordsDetialsEcalendarTableDataRecordBean recordBean = new RecordsDetialsEcalendarTableDataRecordBean();
	private CalendarDatabase noteDataManager;
	private ShareDialog shareMenu;
	private ImageView timeRangeIcon,alertIcon;
	/**
	 * Holds only image attachments (type 1), in attachment order. scrollToImage uses it as the
	 * gallery list, and showShareDialog uses its first entry as the share picture.
	 */
	private ArrayList<String> mediaPaths = new ArrayList<String>();
	private ArrayList<Peoples> peoplesList = new ArrayList<Peoples>();
	/**
	 * Next reminder moment. refreshLunarTime sets it and every countdown tick measures against it.
	 */
	private Calendar remindEpochMillis = Calendar.getInstance();
	private CalendarEvent systemCalendarEvent;
	private CalendarEventLoader calendarEventUtil;
	private ScrollView menuScrollView;
	private LinearLayout fragmentContainer;
	private RelativeLayout titleBarLayout, themeRL;
	/**
	 * referUrl and referName come from the "refer" object in the record data and are opened when
	 * the header image is tapped. trackTag is the suffix source for every detail analytics event.
	 */
	private String referUrl = "",referName = "",trackTag = "";
	/**
	 * Taken from the "position" extra and posted back inside IntPair events when the edit or
	 * complete actions finish this screen.
	 */
	private int listPosition;
	/**
	 * Null while no audio player is attached. showRecordPlayer creates it, and it is removed again
	 * when playback ends or a source is rejected.
	 */
	private AudioPlayerFragment recordInputFragment = null;
	private FragmentManager fragmentManager;

	/**
	 * Codes: 1000 sets the group title, 2000 re-renders the current bean, 2001 reloads from the
	 * database and re-renders, 2002 re-queries the system event, 2003 sets the content minimum
	 * height, and 2004 ticks the countdown. The Handler is built while the activity is
	 * constructed, so messages run on the main thread even when sent from loader callbacks.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				titleTextView.setText((String) msg.obj);
				break;
			case 2000:
				showDetail();
				break;
			case 2001:
				// The edit screen changed the stored row, so the bean is refreshed from the
				// database before it is drawn again.
				loadRecordById(recordBean.eventId);
				showDetail();
				break;
			case 2002:
				calendarEventUtil.queryInstances(systemEventListener, systemCalendarEvent.eventId, systemCalendarEvent.begin);
				break;
			case 2003:
				Integer height = (Integer) msg.obj;
				contentTextView.setMinHeight(height);
				break;
			case 2004:
				updateRemainTime();
				// Re-posting keeps the countdown running once a second until removeMessages(2004)
				// is called on reminder-off or in onDestroy.
				uiHandler.sendEmptyMessageDelayed(2004, 1000L);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives the CalendarEventLoader results for the system calendar path, writes them into
	 * recordBean and asks uiHandler to re-render.
	 */
	private CalendarCallback systemEventListener = new CalendarCallback() {

		@Override
		public void onCalendarList(Cursor cursor) {}

		@Override
		public void onCalendarResult(Cursor cursor, boolean canEditable) {
			if(canEditable){
				ugcButton.setVisibility(View.VISIBLE);
			}else{
				ugcButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onEventLoaded(Cursor result, Uri uri, long beginTime,
				long endTime, boolean canWriteable) {
			// When the event is writable, the cursor is parsed into recordBean. An empty return
			// string means nothing usable was parsed, so no render is requested. A non-writable
			// result closes the screen.
			if(canWriteable){
				if(TextUtils.isEmpty(CalendarCursorParser.parseEvent(RecordsDetailsActivity.this, recordBean, result, beginTime, endTime))){
					return;
				}
				uiHandler.sendEmptyMessage(2000);
			}else{
				close();
			}
		}

		@Override
		public void onEventCursor(Cursor cursor) {}

		@Override
		public void onReminders(ArrayList<AccountInfo.ReminderItem> reminders) {
			// Only the first reminder counts: its minutes times 60 becomes advanceTime, so 15
			// minutes gives 900. With no reminders, ringing is switched off and advanceTime is
			// reset to 0.
			if(reminders != null && reminders.size() > 0){
				recordBean.advanceTime = reminders.get(0).getMinutes()*60;
			}else{
				recordBean.ringFlag = 0;
				recordBean.advanceTime = 0L;
			}
			uiHandler.sendEmptyMessage(2000);
		}

		@Override
		public void onBatchComplete(int token, Object cookie,
				ContentProviderResult[] results) {}
	};

	/**
	 * Passed to syncCalendar when a system event is deleted. It drops the cached calendar data,
	 * reports RESULT_OK and closes.
	 */
	private Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			CalendarDataManager.clearCache();
			setResult(RESULT_OK);
			close();
		}
	};

	/**
	 * Must run before initViews, which reads statusBarHeight and isComeRemind, and before
	 * loadData, which reads the ids and flags. Missing sub_catid and line_type extras leave those
	 * fields at their current value.
	 */
	private void readIntentExtras() {
		statusBarHeight = ViewUtils.getStatusBarHeight(getApplicationContext());
		isSysCalendar = getIntent().getBooleanExtra("isSysCalendar", false);
		subCatId = getIntent().getIntExtra("sub_catid", subCatId);
		lineType = getIntent().getIntExtra("line_type", lineType);
		isComeRemind = getIntent().getBooleanExtra("isComeRemind", false);
		noteId = getIntent().getIntExtra("noteId", -1);
		hasLunarAlert = getIntent().getBooleanExtra("isFromDataRecover", false);
		noteDataManager = CalendarDatabase.getInstance(context);
		lunarConverter = new CnNongLiManager();
		dayUnit = getResources().getString(2131755484);
		hourUnit = getResources().getString(2131755895);
		minuteUnit = getResources().getString(2131756183);
		secondUnit = getResources().getString(2131756641);
		defaultTitle = getResources().getString(2131755894);
		remindingTip = getResources().getString(2131755145);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		context = this;
		readIntentExtras();
		setContentView(2131492995);
		initViews();
		loadData();
		disableGestureViewWhenIdle();

		// One second later the date badge and back-button style are decided again. This check uses
		// the activity count, while initViews used whether the main activity is on top, so the
		// later check wins.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Shown only when opened from a reminder with no other app activity counted: the
				// badge shows today's day of month and the back button gets type 13. Otherwise the
				// badge is hidden and type 2 is used.
				if (isComeRemind && appManager.getActivityCount() == 0){
					int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					dateTextView.setVisibility(View.VISIBLE);
					dateTextView.setText(StringUtils.padTwo(day));
					backButton.setButtonType(13);
				} else {
					dateTextView.setVisibility(View.GONE);
					backButton.setButtonType(2);
				}
			}
		}, 1000L);
	}

	/**
	 * Looks up views from the activity layout and from a separately inflated scroll content
	 * layout, wires the listeners, sizes the title bar for a translucent status bar, then builds
	 * the zoom header and loads its image.
	 */
	private void initViews() {
		boolean isTranslucent = isImmersiveStatusBarEnabled(); // 状态栏透明是否打开
		titleBarLayout = (RelativeLayout) findViewById(2131300121);

		referTitleTextView =  (TextView)findViewById(2131300820);
		menuScrollView = (ScrollView) findViewById(2131300819);
		menuScrollView.setOnClickListener(this);
		referTitleTextView.setOnClickListener(this);

		bottomActions = (LinearLayout) findViewById(R.id.ugc_recovery_delete_parent);
		recordLayoutView = findViewById(2131301931);
		alertButton = (TextView)findViewById(2131301171);
		editTextView = (TextView)findViewById(R.id.tv_recovery);
		editTextView.setOnClickListener(this);
		alertButton.setOnClickListener(this);
		editTextView.setTextColor(StoragePaths.primaryColor);
		setThemeOnly(titleBarLayout);
		setThemeAttr(themeRL = (RelativeLayout) findViewById(2131300123));
		zoomScrollView = (PullToZoomScrollViewEx)findViewById(2131302215);
		backButton = (ETIconButtonTextView) findViewById(2131296871);
		dateTextView = (TextView) findViewById(2131300613);
		// Same badge and back-button decision as the delayed task in onCreate, but based on
		// whether the main activity is on top.
		if (isComeRemind && !appManager.isMainActivityOnTop()){
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			dateTextView.setVisibility(View.VISIBLE);
			dateTextView.setText(StringUtils.padTwo(day));
			backButton.setButtonType(13);
		} else {
			dateTextView.setVisibility(View.GONE);
			backButton.setButtonType(2);
		}
		backButton.setOnClickListener(this);
		shareButton = (ETIconButtonTextView)findViewById(2131296908);
		shareButton.setOnClickListener(this);
		// Inflated without a parent and attached later by setScrollContentView in initHeaderView.
		// The findViewById calls below search this view, not the activity layout.
		scrollContentView = LayoutInflater.from(this).inflate(2131492996,null);
		timeTextView = (TextView)scrollContentView.findViewById(R.id.date_view);
		noAddressView = scrollContentView.findViewById(R.id.address_people_container);
		timeRangeIcon = (ImageView) scrollContentView.findViewById(2131300830);
		peopleText = (TextView)scrollContentView.findViewById(2131298419);
		locationContainer =(ViewGroup)scrollContentView.findViewById(2131301818);
		subtitleView = (TextView)scrollContentView.findViewById(R.id.tv_remark);
		attachmentView = (RecordAttachmentView)scrollContentView.findViewById(2131296742);
		attachmentView.setListener(this);
		recordLayoutView2 = scrollContentView.findViewById(2131296741);

		ugcButton = (ETIconButtonTextView)findViewById(2131296889);
		ugcButton.setOnClickListener(this);
		noteContainer = (LinearLayout)findViewById(R.id.ll_records_olddata);
		placeRow = scrollContentView.findViewById(2131298911);
		dividerView = scrollContentView.findViewById(R.id.div_view_1);
		placeRow.setOnClickListener(this);
		placeTextView = (TextView)scrollContentView.findViewById(2131300608);
		repeatTextView = (TextView)scrollContentView.findViewById(2131300687);
		alertTimeTextView = (TextView)scrollContentView.findViewById(2131300673);
		placeLayout = (LinearLayout)scrollContentView.findViewById(R.id.ll_people_show);
		alertLayout = (LinearLayout) scrollContentView.findViewById(R.id.ll_detials_message);
		alertIcon = (ImageView) scrollContentView.findViewById(2131298225);
		alertIcon.setOnClickListener(this);
		fragmentContainer = (LinearLayout) findViewById(R.id.ll_record_old);

		rootLayout = (RelativeLayout) findViewById(2131300094);

		// With a translucent status bar the bar's height becomes status bar height plus 46dp. With
		// a 24dp-tall status bar that is content starting 46dp below it, drawn under the status
		// bar.
		if(isTranslucent){
			RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(StoragePaths.minCount, statusBarHeight+ViewUtils.dip2px(context, 46.0f));
			rootLayout.setLayoutParams(topParams);
		}
		useBackgroundImage = getBackgoundImage() == 1;
		// 如果有背景则设为透明背景
		rootLayout.setBackgroundColor(StoragePaths.whiteColor);
		// Alpha 0 makes the bar start fully transparent over the header image. onScrollChanged
		// raises it as the user scrolls.
		if (rootLayout.getBackground() != null) {
			rootLayout.getBackground().setAlpha(0);
		}
		initHeaderView();

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyIconButtonTheme(ugcButton, this);
		ViewUtils.applyIconButtonTheme(shareButton, this);
		ViewUtils.applyTitleTheme(dateTextView, this);

		loadHeaderImage();
	}

	/**
	 * The image view becomes the zoomable part and headerView sits over it. The header is sized to
	 * two thirds of StoragePaths.minCount, so 1080 gives 720. It relies on zoomScrollView and
	 * scrollContentView already being assigned in initViews.
	 */
	private void initHeaderView() {
		headerView = LayoutInflater.from(this).inflate(2131492997, null);
		headerImageView = (ETNetworkImageView) LayoutInflater.from(this).inflate(
				2131493303, null);
		if (!useBackgroundImage) {
			// Without a background image the generic header picture is set at once.
			// loadHeaderImage replaces it at the end of initViews in every case.
			headerImageView.setImageResource(2131230945);
		}
		headerImageView.setMinimumHeight(StoragePaths.minCount * 2 / 3);
		headerTitleView = (TextView)headerView.findViewById(2131300719);

		referLayout = headerView.findViewById(2131300359);
		// The refer expander gets a shape background with all four corners rounded by 2dp,
		// converted to pixels for this screen.
		int cornerRadiusInDp = ViewUtils.dip2px(this, 2.0F);
		ViewUtils.setShapeBackground(referLayout, 1,-1,-1, 0, 0, cornerRadiusInDp, cornerRadiusInDp, cornerRadiusInDp, cornerRadiusInDp);

		contentTextView = (TopicAndUrlTextView)headerView.findViewById(2131300624);
		contentTextView.setCustomClickListener(new LinkSpan.LinkClickListener() {
			@Override
			public void onLinkClicked() {
				// Link taps inside the content are logged with the same trackTag suffix as the
				// other detail events.
				UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"LinkClick");
			}
		});
		alertTextView = (TextView)headerView.findViewById(2131301249);
		titleTextView = (TextView)headerView.findViewById(2131298030);
		contentLayout = (LinearLayout)headerView.findViewById(R.id.ll_text_copy);
		contentLayout.setOnLongClickListener(this);
		headerImageView.setOnClickListener(this);
		zoomScrollView.setZoomView(headerImageView);
		zoomScrollView.setHeaderView(headerView);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(StoragePaths.minCount,  (int) (StoragePaths.minCount / 3.0F * 2.0F));
		zoomScrollView.setHeaderLayoutParams(headerParams);
		zoomScrollView.setScrollViewListener(this);
		zoomScrollView.setParallax(false);
		zoomScrollView.setScrollContentView(scrollContentView);
        referLayout.setOnClickListener(this);
	}

    /**
     * Builds the label for pinned shortcuts. The resource string is the result whenever every
     * candidate field is empty, and for lineType 1 when no RecordView exists yet.
     */
    private String getNoteTitle(){
        String str = context.getResources().getString(2131756340);
        // Title precedence: lineType 8 uses note before title, except 8002, which uses only title.
        // lineType 1 uses the RecordView title. Everything else uses the title, and the default
        // string is used when none is set.
        if (recordBean.lineType == 8) {
			if (recordBean.subCatId == 8002) {
				if (!TextUtils.isEmpty(recordBean.title)) {
					str = recordBean.title;
				}
			}else if (!TextUtils.isEmpty(recordBean.note)) {
				str = recordBean.note;
			}else if(!TextUtils.isEmpty(recordBean.title)){
				str = recordBean.title;
			}
        }else if(recordBean.lineType == 1){
        	if(recordView != null && !TextUtils.isEmpty(recordView.getNewTitle())){
        		str = recordView.getNewTitle();
			}
        }else if(!TextUtils.isEmpty(recordBean.title)){
        	str = recordBean.title;
		}
        return str;
    }

	/**
	 * Fills recordBean from the row with this id. A null or empty cursor shows a toast and closes,
	 * leaving the bean untouched. loadData still calls showDetail afterwards on that untouched
	 * bean.
	 */
	private void loadRecordById(int sourceID) {
		Cursor c = noteDataManager.getEventById(sourceID);
		if (c == null || c.getCount() <= 0) {
			if (c != null)
				c.close();
			ViewUtils.showToast(this, getResources().getString(2131756355));
			close();
			return;
		}

		if (c.moveToFirst()) {
			// Columns are read by position, so this order must match the query in getEventById.
			// Index 10 is not read.
			recordBean.eventId = c.getInt(0);
			recordBean.serverId = c.getString(1);
			recordBean.flag = c.getInt(2);
			recordBean.syncState = c.getInt(3);
			recordBean.txId = c.getLong(4);
			recordBean.lineType = c.getInt(5);
			recordBean.title = c.getString(6);
			recordBean.note = c.getString(7);
			recordBean.categoryId = c.getInt(8);
			recordBean.ringFlag = c.getInt(9);
			recordBean.calendarType = c.getInt(11);
			recordBean.startYear = c.getInt(12);
			recordBean.startMonth = c.getInt(13);
			recordBean.startDay = c.getInt(14);
			recordBean.startHour = c.getInt(15);
			recordBean.startMinute = c.getInt(16);
			recordBean.notifyYear = c.getInt(17);
			recordBean.notifyMonth = c.getInt(18);
			recordBean.notifyDay = c.getInt(19);
			recordBean.notifyHour = c.getInt(20);
			recordBean.notifyMinute = c.getInt(21);
			recordBean.advanceTime = c.getInt(22);
			recordBean.cycle = c.getInt(23);
			recordBean.cycleWeek = c.getInt(24);
			recordBean.data = c.getString(25);
			recordBean.otherData = c.getString(26);
			recordBean.time = c.getLong(27);
			recordBean.subCatId = c.getInt(28);
			recordBean.formatVersion = c.getInt(29);
			recordBean.updateTime = c.getLong(30);
			// setTag parses the data JSON into the bean's sub-objects before prepareDisplayText
			// runs.
			recordBean.setTag(recordBean.data);
			// rawTitle keeps the stored title before prepareDisplayText runs. onClick checks it for
			// the full-format marker.
			recordBean.rawTitle = recordBean.title;
			recordBean.prepareDisplayText();
		}
		// The cursor is closed on both the empty path above and here.
		c.close();
	}

	/**
	 * Builds the bean directly from SharedState.calendarTool on older SDKs. It uses fixed markers:
	 * lineType 3, subCatId 1000, flag 5, ringing on, solar calendar, and start and notify times
	 * both at the event begin. Without a shared event the screen closes.
	 */
	private void loadFromSystemEvent(){
		Calendar calendar = Calendar.getInstance();
		if(SharedState.calendarTool != null){
			systemCalendarEvent = SharedState.calendarTool;
			recordBean.eventId = (int) systemCalendarEvent.eventId;
			recordBean.serverId = "";
			recordBean.flag = 5;
			recordBean.syncState = 1;
			recordBean.txId = 0L;
			recordBean.lineType = 3;
			recordBean.title= String.valueOf(systemCalendarEvent.title);
			recordBean.note= TextUtils.isEmpty(systemCalendarEvent.description)? "":systemCalendarEvent.description;
			recordBean.subCatId = 1000;
			recordBean.ringFlag = 1;
			recordBean.ringName="";
			recordBean.calendarType = 1;
			calendar.setTimeInMillis(systemCalendarEvent.begin);
			recordBean.startYear = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based, and the bean stores months as 1 to 12.
			recordBean.startMonth = calendar.get(Calendar.MONTH) + 1;
			recordBean.startDay = calendar.get(Calendar.DAY_OF_MONTH);
			recordBean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
			recordBean.startMinute = calendar.get(Calendar.MINUTE);
			recordBean.time = calendar.getTimeInMillis();
			recordBean.notifyYear = recordBean.startYear;
			recordBean.notifyMonth = recordBean.startMonth;
			recordBean.notifyDay = recordBean.startDay;
			recordBean.notifyHour = recordBean.startHour;
			recordBean.notifyMinute= recordBean.startMinute;
			// For all-day events the end is the begin plus the day span: startDay 100 and endDay
			// 102 move the calendar on by 2 days. Timed events take the end millis directly.
			if(systemCalendarEvent.allDay){
			    int rest = systemCalendarEvent.endDay - systemCalendarEvent.startDay;
			    if(rest > 0){
			    	calendar.add(Calendar.DAY_OF_MONTH, rest);
			    }
			}else{
				calendar.clear();
				calendar.setTimeInMillis(systemCalendarEvent.end);
			}
			DataRecordBean dataBean = new DataRecordBean();
			dataBean.end_date = calendar.getTimeInMillis();
			recordBean.advanceTime = 0L;
			recordBean.cycleWeek = 0;
			recordBean.recordData = dataBean;
			recordBean.otherData = "";
			// The recurrence rule is applied to the bean before getRecordData serialises
			// recordData back into the data string.
			ReminderUtils.applyRrule(systemCalendarEvent.rule,recordBean);
			recordBean.data=recordBean.getRecordData();
			uiHandler.sendEmptyMessage(2000);
		}else{
			close();
		}
	}

	/**
	 * Picks the source: a local id renders at once; a recovered parcelled bean is rendered
	 * read-only by applyLayoutByType; with neither, the screen closes; a system event goes through
	 * the calendar loader. Every path then resolves trackTag, logs the view, parses refer info and
	 * writes the countdown once.
	 */
	private void loadData() {
		if (!isSysCalendar) {
			if (noteId != -1) {
				loadRecordById(noteId);
				showDetail();
			}else if(hasLunarAlert){
				// Both extras are only read here, for the read-only recovered-record path.
				listPosition = getIntent().getIntExtra("position", -1);
				EcalendarTableDataBean eca = (EcalendarTableDataBean) getIntent().getParcelableExtra("EcalendarTableDataBean");
				if(eca != null){
					loadFromBean(eca);
					applyLayoutByType(eca);
				}
			}else {
				close();
			}
		} else {
			alertIcon.setVisibility(View.GONE);
			systemCalendarEvent = new CalendarEvent();
			// ICE_CREAM_SANDWICH is API 14. From there on the event is queried through the
			// calendar loader, and below it the shared event is copied synchronously.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				initSystemCalendarEvent();
			}else{
				loadFromSystemEvent();
			}
		}
		trackTag = UmengLogger.resolveSourceType(recordBean.subCatId, recordBean.data);
		UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag, "View");
		parseReferInfo();
		updateRemainTime();
	}

	/**
	 * Reads name and url from the "refer" object inside the record data. optString gives empty
	 * strings for missing keys. Malformed JSON is printed and leaves the earlier values, which
	 * start as empty strings.
	 */
	private void parseReferInfo () {
		String json = recordBean.data;
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObject = new JSONObject(json).optJSONObject("refer");
				if(jsonObject != null){
					referName = jsonObject.optString("name");
					referUrl  = jsonObject.optString("url");
					jsonObject.optString("picurl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Adds the next-reminder result of calculateNextRemind to the bean: resolvedFlag and the
	 * resolved date from RepeatCalculator, and the hour and minute to show. refreshLunarTime
	 * checks resolvedFlag for 0 before retrying from the next day.
	 */
	private class RecordsDetialsEcalendarTableDataRecordBean extends EcalendarTableDataRecordBean{
		public int resolvedFlag = 0;
		public int resolvedYear = 0;
		public int resolvedMonth = 0;
		public int resolvedDay = 0;
		public int displayHour = 0;
		public int displayMinute = 0;
	}

	/**
	 * Mirrors loadRecordById but copies from a parcelled bean. A "title" key in the data JSON
	 * replaces the bean title. If data does not parse, the exception is printed and the bean title
	 * stays.
	 */
	private void loadFromBean(EcalendarTableDataBean eta){
		recordBean.eventId = eta.eventId;
		recordBean.serverId = eta.serverId;
		recordBean.flag = eta.flag;
		recordBean.syncState = eta.syncState;
		recordBean.txId = eta.txId;
		recordBean.lineType = eta.lineType;
		recordBean.title = eta.title;
		try {
			JSONObject jsonObj = new JSONObject(eta.data);
			if(jsonObj.has("title")){
				String title = jsonObj.optString("title");
				recordBean.title = title;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		recordBean.note = eta.note;
		recordBean.categoryId = eta.categoryId;
		recordBean.ringFlag = eta.ringFlag;
		recordBean.calendarType = eta.calendarType;
		recordBean.startYear = eta.startYear;
		recordBean.startMonth = eta.startMonth;
		recordBean.startDay = eta.startDay;
		recordBean.startHour = eta.startHour;
		recordBean.startMinute = eta.startMinute;
		recordBean.notifyYear = eta.notifyYear;
		recordBean.notifyMonth = eta.notifyMonth;
		recordBean.notifyDay = eta.notifyDay;
		recordBean.notifyHour = eta.notifyHour;
		recordBean.notifyMinute = eta.notifyMinute;
		recordBean.advanceTime = eta.advanceTime;
		recordBean.cycle= eta.cycle;
		recordBean.cycleWeek = eta.cycleWeek;
		recordBean.data = eta.data;
		recordBean.otherData = eta.otherData;
		recordBean.time = eta.time;
		recordBean.subCatId = eta.subCatId;
		recordBean.formatVersion = eta.formatVersion;
		recordBean.updateTime = eta.updateTime;
		recordBean.setTag(recordBean.data);
		recordBean.rawTitle = recordBean.title;
		recordBean.prepareDisplayText();
	}

	/**
	 * 解析并配置详情界面的显示
	 */
	@TargetApi(5)
	private void showDetail() {
		if (recordBean.lineType == 1 || recordBean.subCatId == 8002) {
			showRecordLayout();
		}else if (recordBean.lineType == 8 || recordBean.lineType == 3
				|| (recordBean.lineType == 5 && recordBean.subCatId != 5019 && recordBean.subCatId != 5017)) {
			showEventLayout();
		}else if (recordBean.lineType == 5) {
			if (recordBean.subCatId == 5019) {
				showFlightLayout();
				contentTextView.setText(ReminderUtils.getFlightTitle(recordBean.flightData));
				updateContentText();
			} else {
				showNoteLayout();
			}
		}
		// The group name is set through uiHandler message 1000 rather than directly.
		loadGroupName(recordBean.categoryId);
	}

	/**
	 * The fallback picture depends on subCatId from the intent (1005, 1004 or any other). A skin
	 * whose name starts with "bg_skin_" loads its own header file when a path is returned, with
	 * the fallback passed along; any other skin uses the fallback directly.
	 */
	private void loadHeaderImage() {
		String skinTag = SettingsStore.getInstance(this).getSkinName().toLowerCase();
		int defaultRes;
		if(subCatId == 1005){
			defaultRes = 2131230946;
		}else if(subCatId == 1004){
			defaultRes = 2131230944;
		}else{
			defaultRes = 2131230945;
		}
		if (skinTag.startsWith("bg_skin_")) {
			String uri = BgSkinDefaults.getSkinFilePath(this, "skin_img_avatar_bg.jpg");
			if (!TextUtils.isEmpty(uri)) {
				headerImageView.loadUrlForced(uri, defaultRes);
			} else {
				headerImageView.setImageResource(defaultRes);
			}
		} else {
			headerImageView.setImageResource(defaultRes);
		}
	}

	/**
	 * Shows the reminder and repeat rows, hides notes, people, place, media and the edit button,
	 * and shows only the start date, since the end time passed in is 0.
	 */
	private void showFlightLayout(){
		noteContainer.setVisibility(View.GONE);
		alertLayout.setVisibility(View.VISIBLE);
		placeLayout.setVisibility(View.GONE);
		recordLayoutView2.setVisibility(View.GONE);
		placeRow.setVisibility(View.GONE);
		ugcButton.setVisibility(View.GONE);
		updateAlertState();
		repeatTextView.setText(ViewUtils.getCycleText(recordBean.cycle, recordBean.cycleWeek));
		updateDateText(0L,false);
	}

	/**
	 * The content comes from the title when it is non-empty, otherwise from the note.
	 * buildHashtagSpans splits it into pieces that are each linkified; if it returns nothing, the
	 * whole text is linkified as one piece.
	 */
	private void showNoteLayout(){
		noteContainer.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		alertLayout.setVisibility(View.VISIBLE);
		placeLayout.setVisibility(View.GONE);
		placeRow.setVisibility(View.GONE);
		placeLayout.setVisibility(View.GONE);
		recordLayoutView2.setVisibility(View.GONE);
		ugcButton.setVisibility(View.GONE);
		updateAlertState();
		headerTitleView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(recordBean.title)){
			ArrayList<CharSequence> thumbnails = new ArrayList<CharSequence>();
			ArrayList<CharSequence> urlLists = LifeCache.buildHashtagSpans(ApplicationManager.appContext, recordBean.title, null, "", "", true);
			if(urlLists != null && urlLists.size()>0 ){
				for(CharSequence sequence : urlLists){
					thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, sequence.toString(), "",-1,-1));
				}
			}else{
				thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, recordBean.title, "",-1,-1));
			}
			contentTextView.setText(thumbnails);
		}else{
			ArrayList<CharSequence> thumbnails = new ArrayList<CharSequence>();
			ArrayList<CharSequence> urlLists = LifeCache.buildHashtagSpans(ApplicationManager.appContext, recordBean.note, null, "", "", true);
			if(urlLists != null && urlLists.size()>0 ){
				for(CharSequence sequence : urlLists){
					thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, sequence.toString(), "",-1,-1));
				}
			}else{
				thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, recordBean.note, "",-1,-1));
			}
			contentTextView.setText(thumbnails);
		}
		// times is a comma-separated list of integers, each split into value/60 and value%60 for
		// formatTime, so 1110 becomes 18 and 30.
		DataMoreTimesBean moreTimes =  recordBean.moreTimesData;
		if(moreTimes != null){
			String[] timesArray = moreTimes.times.split(",");
			StringBuilder buffer = new StringBuilder();
			buffer.append(getString(2131755560));buffer.append(" ");
			for(String tmp : timesArray){
				int value = Integer.parseInt(tmp);
				buffer.append(ViewUtils.formatTime(value/60, value%60));buffer.append(",");
			}
			// Drops the comma appended after the last entry.
			timeTextView.setText(buffer.substring(0, buffer.length()-1));
		}
		repeatTextView.setText(2131756544);
		updateContentText();
	}

	/**
	 * For subCatId 8002, ringing off hides the reminder block and gives the content a 100dp
	 * minimum height through message 2003; ringing on resets it to 0. With recordData present, the
	 * repeat text includes the stop date and the date row can show a range. Without it, the
	 * people, place and media rows are hidden.
	 */
	private void showEventLayout(){
		noteContainer.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		if(recordBean.subCatId == 8002){
			if(recordBean.ringFlag ==0){
				uiHandler.obtainMessage(2003, Integer.valueOf(ViewUtils.dip2px(context,100.0F))).sendToTarget();
				alertLayout.setVisibility(View.GONE);
			}else{
				uiHandler.obtainMessage(2003, Integer.valueOf(0)).sendToTarget();
				alertLayout.setVisibility(View.VISIBLE);
			}
		}else{
			alertLayout.setVisibility(View.VISIBLE);
		}
		updateAlertState();
		updateContentStyle();
		if(recordBean.recordData != null){
			repeatTextView.setText(ReminderUtils.getAdvanceDateText(recordBean.cycle,recordBean.cycleWeek, recordBean.recordData.stop_date, recordBean.calendarType));
			updateDateText(recordBean.recordData.end_date,recordBean.recordData.is_allday==1);
			updateMedia();
			updatePeopleAndPlace();
		}else{
			noAddressView.setVisibility(View.GONE);
			recordLayoutView2.setVisibility(View.GONE);
			repeatTextView.setText(ViewUtils.getCycleText(recordBean.cycle, recordBean.cycleWeek));
			updateDateText(0L,false);

		}
		updateSubtitle();
	}

	/**
	 * Address and place name are joined with no separator. People names are joined with commas,
	 * with none after the last, so A, B and C give "A,B,C". The place row needs an address, the
	 * people row needs names, the divider needs both, and the container is hidden only when both
	 * are empty.
	 */
	private void updatePeopleAndPlace(){
		String address;
		if(!TextUtils.isEmpty(recordBean.recordData.place.address)){
			address = recordBean.recordData.place.address;
		}else{
			address = "";
		}
		if(!TextUtils.isEmpty(recordBean.recordData.place.name)){
			address = address + recordBean.recordData.place.name;
		}
		StringBuffer names = new StringBuffer("");
		ArrayList<PeopleItem> peoples = recordBean.recordData.peoples;
		if(peoples != null && peoples.size() > 0){
			int size = recordBean.recordData.peoples.size();
			peoplesList.clear();
			for (int i = 0; i < size; i++) {
				Peoples people = new Peoples();
				people.phone = recordBean.recordData.peoples.get(i).phone;
				people.icon = recordBean.recordData.peoples.get(i).icon;
				people.name = recordBean.recordData.peoples.get(i).name;
				people.type = 2;
				names.append(people.name);
				if(i != size - 1){
					names.append(",");
				}
				peoplesList.add(people);
			}
		}
		boolean hasAddress = !TextUtils.isEmpty(address);
		placeRow.setVisibility(hasAddress ? View.VISIBLE : View.GONE);
		placeTextView.setText(address);
		String peopleNames = names.toString();
		boolean hasPeople = !TextUtils.isEmpty(peopleNames);
		peopleText.setText(peopleNames);
		placeLayout.setVisibility(hasPeople ? View.VISIBLE : View.GONE);
		dividerView.setVisibility(hasPeople && hasAddress ? View.VISIBLE : View.GONE);
		noAddressView.setVisibility(!hasPeople && !hasAddress ? View.GONE : View.VISIBLE);
	}

	/**
	 * Every attachment goes to attachmentView, but only images enter mediaPaths. Gallery positions
	 * can therefore differ from attachment positions, which is why scrollToImage looks images up
	 * by path.
	 */
	private void updateMedia(){
		List<MediaItem> medias = recordBean.recordData.medias;
		boolean hasMedia = (medias !=null && medias.size() >0);
		recordLayoutView2.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
		if(hasMedia){
			mediaPaths.clear();
			for (int i = 0; i < medias.size(); i++) {
				MediaItem item  = medias.get(i);
				if (item != null && item.type == 1) {
					mediaPaths.add(item.path);
				}
			}
			attachmentView.setAttachments(medias);
		}
	}


	/**
	 * time is the end in millis. Here startTime is built from that end and endTime from the bean's
	 * start fields. For a lunar entry the end date is first converted to lunar, so both strings
	 * use the same calendar when compared.
	 */
	private void updateDateText(long time, boolean allday){
		timeRangeIcon.setVisibility(View.GONE);
		String showTime;
		if(time > 0L){
		    Calendar c = Calendar.getInstance();
		    c.setTimeInMillis(time);
		    String startTime;
		    if(recordBean.calendarType == 1){
		    	startTime = ReminderUtils.getDateDisplay(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH),recordBean.calendarType==1,true)+" "+ReminderUtils.getWeekdayName(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH),recordBean.calendarType==1);
		    }else{
		    	if(null == lunrManger){
		    		lunrManger = new CnNongLiManager();
		    	}
		    	long[] result = lunrManger.calGongliToNongli(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
		    	startTime = ReminderUtils.getDateDisplay((int)result[0], (int)result[1], (int)result[2],recordBean.calendarType==1,true)+" "+ReminderUtils.getWeekdayName((int)result[0], (int)result[1], (int)result[2],recordBean.calendarType==1);
		    }
			String endTime = ReminderUtils.getDateDisplay(recordBean.startYear, recordBean.startMonth, recordBean.startDay,recordBean.calendarType==1,true)+" "+ReminderUtils.getWeekdayName(recordBean.startYear, recordBean.startMonth, recordBean.startDay,recordBean.calendarType==1);
			String time1 = StringUtils.padTwo(recordBean.startHour)+":"+StringUtils.padTwo(recordBean.startMinute);
			String time2 = StringUtils.padTwo(c.get(Calendar.HOUR_OF_DAY))+":"+StringUtils.padTwo(c.get(Calendar.MINUTE));
			showTime = endTime;
			// Same day: only the date, plus a second line "start～end" when the times differ, for
			// example 09:00 and 10:30. Different days: two full lines, and the range icon is
			// shown.
			if(startTime.equals(endTime)){
			    if(!time1.equals(time2)){
				    showTime = endTime+"\n" + time1+"～"+time2;
			    }
			}else{
			    showTime = endTime + " " + time1+"\n"+startTime + " " + time2;
				timeRangeIcon.setVisibility(View.VISIBLE);
			}
		}else{
		    // With no end time, the start date is shown with the start time appended, except for
		    // all-day entries.
		    showTime = ReminderUtils.getDateDisplay(recordBean.startYear, recordBean.startMonth, recordBean.startDay,recordBean.calendarType==1,true)+" "+ReminderUtils.getWeekdayName(recordBean.startYear, recordBean.startMonth, recordBean.startDay,recordBean.calendarType==1);
		    if(!allday){
		    	 showTime += ViewUtils.formatTime(recordBean.startHour,recordBean.startMinute);
		    }
		}
		timeTextView.setText(showTime);
	}

	/**
	 * A non-empty note is shown in the subtitle row; an empty note hides the whole row.
	 */
	private void updateSubtitle(){
		if(!TextUtils.isEmpty(recordBean.note)){
			locationContainer.setVisibility(View.VISIBLE);
			subtitleView.setText(recordBean.note);
		}else{
			locationContainer.setVisibility(View.GONE);
		}
	}

	private void updateContentText(){
		// Line count is only known after layout, so the check is posted. Content with fewer than 3
		// lines hides the expander that opens the full-text overlay.
		contentTextView.post(new Runnable() {
			@Override
			public void run() {
				referLayout.setVisibility(contentTextView.getLineCount() < 3 ? View.GONE : View.VISIBLE);
			}
		});
		// The overlay text is a copy of the content as it stands now, spans included.
		referTitleTextView.setText(contentTextView.getText());
	}

	/**
	 * Off shows the off icon and text. On shows the reminder text and calls refreshLunarTime,
	 * which computes the next reminder and starts the countdown tick.
	 */
	private void updateAlertState(){
		if (recordBean.ringFlag == 0) {
			alertOn = false;
			alertIcon.setImageResource(2131231037);
			alertTimeTextView.setText(2131756328);
		}else{
			alertOn = true;
			alertIcon.setImageResource(2131231038);
			alertTimeTextView.setText(ReminderUtils.getRecordReminderText(recordBean));
			refreshLunarTime();
		}
	}

	/**
	 * Recordings replace the scroll view with a fresh RecordView, dropping any earlier one. Image
	 * paths are gathered first so previews and sharing can use them. Play requests go to
	 * showRecordPlayer.
	 */
	private void showRecordLayout(){
		zoomScrollView.setVisibility(View.GONE);
		if(recordBean.recordData!=null && recordBean.recordData.medias != null){
		    int count = recordBean.recordData.medias.size();
			mediaPaths.clear();
			for (int i = 0; i < count; i++) {
			    if(recordBean.recordData.medias.get(i).type==1){
				mediaPaths.add(recordBean.recordData.medias.get(i).path);
			    }
			}
		}
		noteContainer.setVisibility(View.VISIBLE);
		noteContainer.removeAllViews();
		recordView = new RecordView(this,recordBean.eventId);
		recordView.setOnRecordClickListener(new RecordView.RecordPlayListener() {
			
			@Override
			public void playRecord(String path) {
				showRecordPlayer(path);
			}
		});
		noteContainer.setBackgroundColor(Color.RED);
		noteContainer.addView(recordView.getOldView());
	}

	/**
	 * The player fragment is created once and added to the ll_record_old container. Every call
	 * hands it a new source; a rejected source removes it again and clears the field, so the next
	 * call rebuilds it.
	 */
	private void showRecordPlayer(String path) {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		if (recordInputFragment == null) {
			recordInputFragment = new AudioPlayerFragment();
			recordInputFragment.setPlaybackListener(new AudioPlayerFragment.PlaybackListener() {

				@Override
				public void onPlaybackEnded() {
					FragmentTransaction t =  fragmentManager.beginTransaction();
					t.remove(recordInputFragment);
					t.commitAllowingStateLoss();
					recordInputFragment = null;
					fragmentContainer.setVisibility(View.GONE);
					setThemeOnly(titleBarLayout);

				}

				@Override
				public void onSourceResolved(String source) {
					// The source is resolved asynchronously, so playback restarts only while the
					// activity is still alive.
					if (isAlive) {
						showRecordPlayer(source);
					}
				}

				@Override
				public void onResolveFailed() {
					ViewUtils.showToast(context, 2131755528);
				}
			});
			fragmentContainer.setVisibility(View.VISIBLE);
			FragmentTransaction t = fragmentManager.beginTransaction();
			t.add(R.id.ll_record_old, recordInputFragment);
			t.commitAllowingStateLoss();
		}

		// Accepted sources tint the title bar and toggle playback 100ms later, after the
		// asynchronously committed add has had a chance to run. The null check covers the player
		// being removed in the meantime.
		boolean accepted = recordInputFragment.setSource(path);
		if (accepted) {
			titleBarLayout.setBackgroundColor(getResources().getColor(2131099850));
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (recordInputFragment != null) {
						recordInputFragment.togglePlayback();
					}
				}
			}, 100L);
		} else {
			FragmentTransaction t = fragmentManager.beginTransaction();
			t.remove(recordInputFragment);
			t.commitAllowingStateLoss();
			recordInputFragment = null;
		}
	}

	/**
	 * The lookup is told whether the entry is a recording, and its result is delivered through
	 * message 1000.
	 */
	private void loadGroupName(int catId){
		String groupName = DisplayTextUtils.getStatusText(this, catId, recordBean.lineType == 1);
		uiHandler.obtainMessage(1000, groupName).sendToTarget();
	}

	/**
	 * Every link is drawn white. For 8002, a title goes into the header and the note becomes the
	 * linked content; without a title, the header is hidden and only the note is shown. Other
	 * lineType 8 entries show the title, or the note when the title is empty. Non-8 entries show
	 * plain linked text, preferring the title.
	 */
	private void updateContentStyle(){
		int colorInt = Color.parseColor("#FFFFFF");
		if(recordBean.lineType == 8){
			if(recordBean.subCatId == 8002){
				if(!TextUtils.isEmpty(recordBean.title)){
					headerTitleView.setVisibility(View.VISIBLE);
					contentTextView.setTextColor(getResources().getColor(2131100314));
					headerTitleView.setText(recordBean.title);
					if(!TextUtils.isEmpty(recordBean.note)){
						contentTextView.setVisibility(View.VISIBLE);
						ArrayList<CharSequence> thumbnails = new ArrayList<CharSequence>();
						ArrayList<CharSequence> urlLists = LifeCache.buildHashtagSpans(ApplicationManager.appContext, recordBean.note, null, "", "", true);
						if(urlLists != null && urlLists.size()>0 ){
							for(CharSequence sequence : urlLists){
								thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, sequence.toString(), "",colorInt,colorInt));
							}
						}else{
							thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, recordBean.note, "",colorInt,colorInt));
						}
						contentTextView.setText(thumbnails);
					}else{
						contentTextView.setVisibility(View.GONE);
					}
				}else{
					headerTitleView.setVisibility(View.GONE);
					contentTextView.setTextColor(getResources().getColor(2131100313));
					if(!TextUtils.isEmpty(recordBean.note)){
						contentTextView.setVisibility(View.VISIBLE);
						ArrayList<CharSequence> thumbnails = new ArrayList<CharSequence>();
						ArrayList<CharSequence> urlLists = LifeCache.buildHashtagSpans(ApplicationManager.appContext, recordBean.note, null, "", "", true);
						if(urlLists != null && urlLists.size()>0 ){
							for(CharSequence sequence : urlLists){
								thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, sequence.toString(), "",colorInt,colorInt));
							}
						}else{
							thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, recordBean.note, "",colorInt,colorInt));
						}
						contentTextView.setText(thumbnails);
					}else{
						contentTextView.setVisibility(View.GONE);
					}
				}
			}else{
				headerTitleView.setVisibility(View.GONE);
				if(TextUtils.isEmpty(recordBean.note) && TextUtils.isEmpty(recordBean.title)){
					contentTextView.setVisibility(View.GONE);
				}else{
					contentTextView.setVisibility(View.VISIBLE);
					String content = TextUtils.isEmpty(recordBean.title)?recordBean.note:recordBean.title;
					try {
						DataRecordBean dataBean = recordBean.recordData;
						boolean flag = false;
						if(dataBean != null){
							// A refer URL in recordData takes precedence over a "url" in
							// otherData.
							ReferItem refer = dataBean.refer;
							if(refer != null){
								String url = refer.url;
								if(!TextUtils.isEmpty(url)){
									contentTextView.setText(LifeCache.getInstance().linkifyTextWithLabel(context, content,url, refer.postid,"查看详情", colorInt, colorInt));
									flag = true;
								}else{
									contentTextView.setText(LifeCache.getInstance().linkifyTextWithColors(context, content, "", colorInt, colorInt));
								}

							}
						}
						// flag stays false both with no refer and with a refer whose url is empty.
						// In the second case the text set just above can be replaced by the
						// otherData branch.
						if(!flag){
							String json = recordBean.otherData;
							if(!TextUtils.isEmpty(json)){
								JSONObject jsonObject = new JSONObject(recordBean.otherData);
								String url = jsonObject.getString("url");
								if(!TextUtils.isEmpty(url)){
									// This labelled link uses the note, not the title-first
									// content chosen above.
									contentTextView.setText(LifeCache.getInstance().linkifyTextWithLabel(context, recordBean.note,jsonObject.getString("url"), "","查看详情", colorInt, colorInt));
								}else{
									contentTextView.setText(LifeCache.getInstance().linkifyTextWithColors(context, content, "", colorInt, colorInt));
								}
							}else{
								ArrayList<CharSequence> thumbnails = new ArrayList<CharSequence>();
								ArrayList<CharSequence> urlLists = LifeCache.buildHashtagSpans(ApplicationManager.appContext, content, null, "", "", true);
								if(urlLists != null && urlLists.size()>0 ){
									for(CharSequence sequence : urlLists){
										// Pieces that already carry spans are kept unchanged; only
										// plain pieces are linkified.
										if(sequence instanceof SpannableString){
											thumbnails.add(sequence);
											continue;
										}
										thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, sequence.toString(), "",colorInt,colorInt));
									}
								}else{
									thumbnails.addAll(LifeCache.getInstance().linkifyTextWithColors(ApplicationManager.appContext, content, "",colorInt,colorInt));
								}
								contentTextView.setText(thumbnails);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						contentTextView.setText(LifeCache.getInstance().linkifyTextWithColors(context, content, "", colorInt, colorInt));
					}
				}
			}
		}else{
		    headerTitleView.setVisibility(View.GONE);
		    if(TextUtils.isEmpty(recordBean.title) && TextUtils.isEmpty(recordBean.note)){
		    	contentTextView.setVisibility(View.GONE);
		    }else{
		        contentTextView.setVisibility(View.VISIBLE);
		        if(!TextUtils.isEmpty(recordBean.title)){
		            contentTextView.setText(LifeCache.getInstance().linkifyTextWithColors(context, recordBean.title, "", colorInt,colorInt));
		        }else{
		            contentTextView.setText(LifeCache.getInstance().linkifyTextWithColors(context, recordBean.note, "", colorInt,colorInt));
		        }
		    }
		}
		updateContentText();
	}

	/**
	 * Any argument other than -1 fills in the menu without showing it. With at least one image,
	 * the first image's URL is the share picture; otherwise a type icon from getDefaultIconRes is
	 * used.
	 */
	private void showShareDialog(int pushToSync) {
		if(shareMenu == null){
			shareMenu = new ShareDialog(this);
		}
		if(mediaPaths.size() <=0){
		    shareMenu.setShareContentWithType(buildShareText(),getTypeLabel(recordBean),getDefaultIconRes(),"");
		}else{
		    shareMenu.setShareContent(buildShareText(),getTypeLabel(recordBean), ViewUtils.getImageUrl(context, mediaPaths.get(0), "", true), "");
		}
		shareMenu.setShareSource(buildShareText());
		shareMenu.setRequestId(recordBean.eventId);
		shareMenu.setShareLink(recordBean.serverId);
		shareMenu.registerShareTypes();
		shareMenu.enableSkipSync();

		// Logged-in users sharing a synced 8001 entry get an alternative share mode whose
		// description is a page path carrying the serverId and the user uid, and that channel is
		// switched off.
		if (recordBean != null && recordBean.lineType == 8 && recordBean.subCatId == 8001
				&& SinaLoginChecker.isLoggedIn(this) && !StringUtils.isBlank(recordBean.serverId)) {
			shareMenu.markWeChatDisabled();
			shareMenu.setShareMode(2131232106);
			shareMenu.setShareChannel(getString(2131757102, getString(2131756202)));
			shareMenu.setShareDescription("pages/ugcShare/ugcShare?id=" + recordBean.serverId + "&uid=" + AccountPrefs.getInstance(this).getUserUid());
		}
		initShareMenu();
		if(pushToSync == -1){
			shareMenu.setDetailTag(trackTag);
		    shareMenu.show();
		}
	}

	/**
	 * On API 26 and up a pinned shortcut is requested with the id "note_shortcut_" plus eventId,
	 * so pinning the same note again reuses the id. Below 26 the legacy install broadcast is sent
	 * and a toast is shown at once. Both launch intents carry noteId and the type extras, so
	 * loadData reopens the record by id.
	 */
	private void addShortcut(){
		if(Build.VERSION.SDK_INT >= 26){
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			if(shortcutManager != null && ShortcutManagerCompat.isRequestPinShortcutSupported(this)){
				Intent intent = new Intent(getApplicationContext(), RecordsDetailsActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				intent.putExtra("noteId", recordBean.eventId);
				intent.putExtra("isSysCalendar", isSysCalendar);
				intent.putExtra("sub_catid", recordBean.subCatId);
				intent.putExtra("line_type", recordBean.lineType);
				ShortcutInfo info = new ShortcutInfo.Builder(getApplicationContext(), "note_shortcut_" + recordBean.eventId)
						.setIcon(Icon.createWithResource(getApplicationContext(), 2131230824))
						.setShortLabel(getNoteTitle())
						.setIntent(intent)
						.build();

				// FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions require
				// on PendingIntents.
				PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(getApplicationContext(), ShortcutReceiver.class), PendingIntent.FLAG_IMMUTABLE);

				shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
			}else{
				ViewUtils.showToast(getApplicationContext(), getString(2131755471));
			}
		}else{
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getNoteTitle());
			Intent intent = new Intent(getApplicationContext(), RecordsDetailsActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.putExtra("noteId", recordBean.eventId);
			intent.putExtra("isSysCalendar", isSysCalendar);
			intent.putExtra("sub_catid", recordBean.subCatId);
			intent.putExtra("line_type", recordBean.lineType);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			shortcutIntent
					.putExtra(
							Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(
									getApplicationContext(),
									2131230824));
			getApplicationContext().sendBroadcast(shortcutIntent);
			ViewUtils.showToast(getApplicationContext(), getString(2131755472));
		}
	}

    private void applyLayoutByType(EcalendarTableDataBean eca){
	// Read-only display: lineType 8 events get the event layout with the alert toggle disabled.
	// Recordings get the RecordView. Both hide the share and edit buttons and show the bottom
	// actions.
	if(eca.lineType != 1 && eca.subCatId != 8002){
		if(eca.lineType == 8){
			showEventLayout();
			ugcButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			bottomActions.setVisibility(View.VISIBLE);
			alertIcon.setClickable(false);
			alertIcon.setEnabled(false);
		}
	}else{
		if(eca == null){
			close();
			return;
		}
	    zoomScrollView.setVisibility(View.GONE);
	    noteContainer.setVisibility(View.VISIBLE);
		recordLayoutView.setVisibility(View.VISIBLE);
		noteContainer.removeAllViews();
		recordView = new RecordView(this,eca);
		recordView.setOnRecordClickListener(new RecordView.RecordPlayListener() {
			
			@Override
			public void playRecord(String path) {
				showRecordPlayer(path);
			}
		});
		noteContainer.setBackgroundColor(Color.RED);
		noteContainer.addView(recordView.getOldView());

		ugcButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		bottomActions.setVisibility(View.VISIBLE);
	}
	    
	    // Both the scroll view and the themed bar get the same bottom margin, leaving room for the
	    // bottom action row this method shows. Entries that are neither lineType 8 nor recordings
	    // only get these margins.
	    RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams)zoomScrollView.getLayoutParams();
	    params.bottomMargin = getResources().getDimensionPixelSize(2131165497);
	    zoomScrollView.setLayoutParams(params);
	    
	    
	    RelativeLayout.LayoutParams params2  = (RelativeLayout.LayoutParams)themeRL.getLayoutParams();
	    params2.bottomMargin = getResources().getDimensionPixelSize(2131165497);
	    themeRL.setLayoutParams(params2);
    }

    /**
     * The first button deletes, logs and closes. The second has no listener, so it only dismisses
     * the dialog.
     */
    private void showDeleteDialog(){
	    MessageDialog dialog = new MessageDialog(context);
	    dialog.setTitle(2131756365);
	    dialog.setMessage(getResources().getString(2131755945));
	    dialog.setFirstButton(getString(2131755495),new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    deleteNote(recordBean);
		    UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"DeleteClick");
		    close();
		}
	    });
	    dialog.setSecondButton(getResources().getString(2131755280), null);
	    dialog.show();
    }

   /**
    * The refresh event is posted before the data changes. A row that was never synced (empty
    * serverId) is deleted outright. A synced row is kept, marked with flag 7 and sync state 0,
    * both on the bean and in the database. The notice is updated with 7 in both cases.
    */
   public void deleteNote(EcalendarTableDataRecordBean noteBean){
		Logger.d("Delete ont note, id is "+ "[" +noteBean.eventId+"]");
		EventBus.getDefault().post(new NoteRefreshEvent(2, noteBean.eventId));
		if(TextUtils.isEmpty(noteBean.serverId)){
			noteDataManager.deleteById(noteBean.eventId);
		}else{
			noteBean.flag = 7;
			noteBean.syncState = 0;
				noteDataManager.updateFlagSyncById(noteBean.eventId, 7, 0, true);
		}
		NoticeManager.getInstance(getApplicationContext()).updateNotice(noteBean.eventId, 7, noteBean.lineType,noteBean.subCatId);
	    }

	/**
	 * Recordings and 8002 share one icon. Other lineType 8 entries above 8001, such as 8003, get
	 * 0. Everything else, including 8001, gets the general icon.
	 */
	private int getDefaultIconRes(){
		int res = 2131232914;
		if(recordBean.lineType == 8) {
			if (recordBean.subCatId == 8002) {
				return res;
			} else if(recordBean.subCatId > 8001){
				return 0;
			}
		}else if(recordBean.lineType == 1){
			return res;
		}
		return 2131232901;
	}

	/**
	 * Recordings and 8002 get one label; every other entry gets the other.
	 */
	private String getTypeLabel(EcalendarTableDataBean eca){
		if(eca.lineType == 1){
	    	return context.getString(2131756363);
	    }else if(eca.lineType == 8){
			if (eca.subCatId == 8002) {
				return context.getString(2131756363);
			}else {
				return context.getString(2131756743);
			}
		}else{
	    	return context.getString(2131756743);
	    }
	}

	/**
	 * For 8002 and recordings, buildSummary(false) refreshes the bean title, which is then used
	 * alone. 8001 and below, and non-8 types, get the prefix, the start date and weekday, then the
	 * title or note. Other lineType 8 entries above 8002 keep only the prefix.
	 */
	private String buildShareText(){
		String content = getString(2131756545);
    	String timeTxt = ReminderUtils.getDateDisplay(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType==1, false)+ReminderUtils.getWeekdayName(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType==1);
	    if(recordBean.lineType == 8){
			if (recordBean.subCatId == 8002) {
				recordBean.buildSummary(false);
				content = recordBean.title;
			}
			else if(recordBean.subCatId <= 8001){
	    		content = content+timeTxt +" "+ (TextUtils.isEmpty(recordBean.title)?recordBean.note:recordBean.title);
			}
		}else if(recordBean.lineType == 1){
			recordBean.buildSummary(false);
			content = recordBean.title;
		}else{
			content = content+timeTxt +" "+ (TextUtils.isEmpty(recordBean.title)?recordBean.note:recordBean.title);
	    }
	    return content;
	}

	/**
	 * System events offer types 2 and 5, local entries 2, 4 and 5. Type 2 deletes: system events
	 * go straight to syncCalendar, which runs finishRunnable, while local entries first ask for
	 * confirmation. Type 4 opens the group picker for result 1003, and type 5 pins a shortcut.
	 */
	private void initShareMenu() {
		int[] arr;
		if(isSysCalendar){
			arr = new int[]{2, 5};
		}else{
			arr = new int[]{2, 4, 5};
		}
		shareMenu.showShareTypes(arr,new ShareResources.ItemClickListener() {
			@Override
			public void onItemClick(View v, int type) {
				switch (type) {
				case 2:
					if(isSysCalendar){
						calendarEventUtil.syncCalendar(systemCalendarEvent, finishRunnable);
						NoticeManager.getInstance(getApplicationContext()).updateNotice(recordBean.eventId,recordBean.flag, recordBean.lineType,recordBean.subCatId);
					}else{
						showDeleteDialog();
					}
				    break;
				case 4:
					Intent intent = new Intent(RecordsDetailsActivity.this,NoteBookGroupActivity.class);
	    			intent.putExtra("isAdd", true);
	    			startActivityForResult(intent, 1003);
	    			UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"ShortcutClick");
					break;
				case 5:
					addShortcut();
					UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"ShortcutClick");
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == headerImageView){
			// The refer URL opens in WebViewActivity only when handleUrl does not handle it.
			if(!TextUtils.isEmpty(referUrl) && !ViewUtils.handleUrl(this, referUrl)){
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("webUrl", referUrl);
				intent.putExtra("webTitle", referName);
				startActivity(intent);
			}
		}else if(v == backButton){
			// When no activity is counted, the main screen is started before this one closes.
			if (appManager.getActivityCount() == 0){
				Intent intent = new Intent(this, ECalendar.class);
				intent.putExtra(ECalendar.fromClassNameKey, getIntent().getStringExtra(ECalendar.fromClassNameKey));
				startActivity(intent);
			}
			close();
		}else if(v == shareButton){
			showShareDialog(-1);
		}else if(v == ugcButton){
			// Request codes tell the results apart: 1002 for system events, 1000 for non-recording
			// entries (selectType 0 for 8002, 1 otherwise) and 1001 for recordings.
			if (isSysCalendar) {
				Intent it = new Intent(this, UGCDataAddActivity.class);
				it.putExtra("selectType", 1);
				it.putExtra("isSysCalendar", isSysCalendar);
				it.putExtra("startMillis", systemCalendarEvent.begin);
				it.putExtra("eventId", systemCalendarEvent.eventId);
				startActivityForResult(it,1002);
			} else {
				if (recordBean.lineType != 1) {
					Intent it = new Intent(this, UGCDataAddActivity.class);
					it.putExtra("data_id", recordBean.eventId);
					if (recordBean.subCatId == 8002){
						it.putExtra("selectType", 0);

					}else {
						it.putExtra("selectType", 1);
					}
					startActivityForResult(it,1000);
				} else {
					// Titles marked jallalor-format='full' cannot be edited here, so only a toast
					// is shown.
					if(recordBean.rawTitle.contains("jallalor-format='full'")){
						ViewUtils.showToast(RecordsDetailsActivity.this, 2131756369);
					} else {
						Intent it = new Intent(this, UGCDataAddActivity.class);
						it.putExtra("selectType", 0);
						it.putExtra("data_id", recordBean.eventId);
						startActivityForResult(it, 1001);
					}
				}
			}
		}else if(v == alertIcon){
			// Every toggle marks the record changed with flag 6 and sync state 0. Off stores ring
			// 0 and stops the countdown tick; on stores ring 2 and restarts it through
			// refreshLunarTime. The notice is refreshed in both cases.
			recordBean.flag = 6;
			recordBean.syncState = 0;
			if (alertOn) {
				alertOn = false;
				alertIcon.setImageResource(2131231037);
				alertTimeTextView.setText(2131756328);
				noteDataManager.updateFlagSyncRing(recordBean.eventId,recordBean.flag , recordBean.syncState,
						0);
				UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"AlertOff");
				alertTextView.setText(2131756328);
				uiHandler.removeMessages(2004);
			} else {
				alertOn = true;
				alertIcon.setImageResource(2131231038);
				alertTimeTextView.setText(ReminderUtils.getRecordReminderText(recordBean));
				refreshLunarTime();

				noteDataManager.updateFlagSyncRing(recordBean.eventId, recordBean.flag,
						recordBean.syncState, 2);
				UmengLogger.logEventWithSuffix(getApplicationContext(), "detail", trackTag,"AlertOn");
			}
			NoticeManager.getInstance(this).updateNotice(recordBean.eventId,recordBean.flag, recordBean.lineType,recordBean.subCatId);
		}else if(v == placeRow){
			// The place JSON gives "x" and "y". The geo URI places x first, then y, and queries
			// the name. Without coordinates it falls back to "geo:0,0" with the name, and with
			// neither nothing opens. Exceptions, including a missing map app, are only printed.
			if(!TextUtils.isEmpty(recordBean.data)){
				try {
					JSONObject jsonObj = new JSONObject(recordBean.data).optJSONObject("place");
					if(jsonObj != null){
						String lat = jsonObj.optString("y");
						String lon =  jsonObj.optString("x");
						String address = jsonObj.optString("name");
						if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)){
							Uri uri = Uri.parse("geo:"+lon+","+lat+"?q="+address);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}else if(!TextUtils.isEmpty(address)){
							Uri uri = Uri.parse("geo:0,0?q="+address);
							startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(v == referLayout) {
			menuScrollView.setVisibility(View.VISIBLE);
		}else if(v == referTitleTextView){
			menuScrollView.setVisibility(View.GONE);
		}else if(v == alertButton){
			final MessageDialog mdialog = new MessageDialog(this);
			mdialog.setTitle(2131755501);
			mdialog.setFirstButton(2131755495, view -> onCompleteClick(view));
			mdialog.setSecondButton(2131755350, view -> mdialog.dismiss());
			mdialog.show();
		}else if(v == editTextView){
			// Code 1 with the list position tells the listening screen which entry to restore.
			// finish skips the close path used elsewhere.
			EventBus.getDefault().post(new IntPair(1,listPosition));
			AdEventLogger.logEventDetailed("click", -1501L, 57,0,"","");
			finish();
		}

	}

	private void onCompleteClick(View v){
		// Code 2 with the list position reports completion for that entry, then finishes.
		EventBus.getDefault().post(new IntPair(2,listPosition));
		AdEventLogger.logEventDetailed("click", -1502L, 57,0,"","");
		finish();
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the content vibrates for 100ms and copies the trimmed text. Before
		// HONEYCOMB the old text clipboard is used. Success consumes the event; any exception
		// returns false.
		if(v == contentLayout){
			if (vibrator == null) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(100L); // 震动时间
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager cbm = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cbm.setText(contentTextView.getText().toString().trim());
				} else {
					android.content.ClipboardManager cmb = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(null, contentTextView.getText().toString().trim()));
				}
				ViewUtils.showToast(context, 2131755805);
				return true;
			} catch (Exception ex) {
				return false;
			}

		}
		return false;
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
		float d = (float) oldY / (headerImageView.getHeight()- rootLayout.getHeight());
		if (d > 1.0f) {
			d = 1.0f;
		}else if (d <= 0.12f) {
			d = 0f;
		}
		if(rootLayout.getBackground() != null){
			rootLayout.getBackground().setAlpha( (int)(d*255.0f));
		}
	}

	@Override
	public void onPreview(MediaItem item) {
		if(item == null) return;
		switch(item.type){
		case 1:
			scrollToImage(item.path);
			break;
		case 2:
			showRecordPlayer(item.path);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDelete(MediaItem item) {
	}

	@Override
	public void onAdd() {
	}

	@Override
	public int getAsGestureViewScale() {
		return recordView==null ? 1:8;
	}

	/**
	 * Copies the identifying fields of the shared event into the fresh event. Without one, the
	 * queries run on the fresh event's defaults. The writable-calendar query drives the edit
	 * button, and the instance query drives onEventLoaded.
	 */
	private void initSystemCalendarEvent(){
		calendarEventUtil = new CalendarEventLoader(this);
		CalendarEvent sharedEvent = SharedState.calendarTool;
		if(sharedEvent != null){
			systemCalendarEvent.begin = sharedEvent.begin;
			systemCalendarEvent.eventId = sharedEvent.eventId;
			systemCalendarEvent.end = sharedEvent.end;
			systemCalendarEvent.timezone = sharedEvent.timezone;
			systemCalendarEvent.calendarId = sharedEvent.calendarId;
			systemCalendarEvent.ownerAccount = sharedEvent.ownerAccount;
		}

		calendarEventUtil.queryWritableCalendar(systemEventListener, systemCalendarEvent.calendarId);
		calendarEventUtil.queryInstances(systemEventListener, systemCalendarEvent.eventId, systemCalendarEvent.begin);
	}

	/**
	 * Computes the next reminder from today, then from tomorrow for repeating cycles (not 0 or 6)
	 * when the result flag is 0 and today's start time has passed; a start of 08:00 checked at
	 * 09:30 retries. Lunar results are converted back to solar. Months drop by one for Calendar
	 * and seconds are zeroed before the tick starts.
	 */
	private void refreshLunarTime(){
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		long[] lunar = lunarConverter.calGongliToNongli(year, month, day);
		// Element 6 of the lunar conversion equal to 1 is passed on as the leap-month flag.
		calculateNextRemind(year, month, day, (int) lunar[0], (int) lunar[1], (int) lunar[2], lunar[6] == 1L);
		if(recordBean.cycle != 0 && recordBean.cycle != 6 && recordBean.resolvedFlag == 0){
			if(recordBean.startHour < hour || recordBean.startHour == hour && recordBean.startMinute <= minute){
				int[] next = ViewUtils.getNextDayDate();
				long[] nextLunar = lunarConverter.calGongliToNongli(next[0], next[1], next[2]);
				calculateNextRemind(next[0], next[1], next[2], (int) nextLunar[0], (int) nextLunar[1], (int) nextLunar[2], nextLunar[6] == 1L);
			}
		}
		if(recordBean.calendarType == 1){
			remindEpochMillis.set(recordBean.resolvedYear, recordBean.resolvedMonth - 1, recordBean.resolvedDay, recordBean.displayHour, recordBean.displayMinute, 0);
		}else{
			long[] solar = lunarConverter.nongliToGongli(recordBean.resolvedYear, recordBean.resolvedMonth, recordBean.resolvedDay, false);
			remindEpochMillis.set((int) solar[0], (int) solar[1] - 1, (int) solar[2], recordBean.displayHour, recordBean.displayMinute, 0);
		}
		uiHandler.sendEmptyMessage(2004);
	}

	/**
	 * Solar entries feed today's solar date to RepeatCalculator and lunar entries feed the lunar
	 * date. Result slots 0 to 3 become the flag and the resolved year, month and day. The display
	 * time is always the stored start time.
	 */
	private void calculateNextRemind(int solarYear, int solarMonth, int solarDay, int lunarYear, int lunarMonth, int lunarDay, boolean isLeapMonth){
		if(recordBean.calendarType == 1){
			int[] result = RepeatCalculator.calcNextDate(true, solarYear, solarMonth, solarDay, false, recordBean.startYear, recordBean.startMonth,
					recordBean.startDay, recordBean.cycle, recordBean.cycleWeek);
			recordBean.resolvedFlag = result[0];
			recordBean.resolvedYear = result[1];
			recordBean.resolvedMonth = result[2];
			recordBean.resolvedDay = result[3];
			recordBean.displayHour = recordBean.startHour;
			recordBean.displayMinute = recordBean.startMinute;
		}else{
			int[] result = RepeatCalculator.calcNextDate(false, lunarYear, lunarMonth, lunarDay, isLeapMonth, recordBean.startYear,
					recordBean.startMonth, recordBean.startDay, recordBean.cycle, recordBean.cycleWeek);
			recordBean.resolvedFlag = result[0];
			recordBean.resolvedYear = result[1];
			recordBean.resolvedMonth = result[2];
			recordBean.resolvedDay = result[3];
			recordBean.displayHour = recordBean.startHour;
			recordBean.displayMinute = recordBean.startMinute;
			// A lunar result year of 0 is replaced by the current lunar year passed in.
			if(result[1] == 0){
				recordBean.resolvedYear = lunarYear;
			}
		}
	}

	/**
	 * The remaining millis are split into days, hours, minutes and seconds, and only the two
	 * largest units are shown: 90,061,000ms is 1 day, 1 hour, 1 minute and 1 second, shown as days
	 * and hours. Under an hour, minutes and seconds are shown. Past reminders show remindingTip,
	 * and a reminder that is off shows the off text.
	 */
	public void updateRemainTime() {
		String tips;
		Calendar c = Calendar .getInstance();
		long dis_time = remindEpochMillis.getTimeInMillis() - c.getTimeInMillis() ;
		if(!alertOn){
			tips = getString(2131756328);
		}else if(dis_time < 0L){
			tips = remindingTip;
		}
		else{
			int day = (int) (dis_time/86400000L);
			int hour = (int) ((dis_time%86400000L)/3600000L);
			int minute = (int) (((dis_time%86400000L)%3600000L)/60000L);
			int second = (int) ((((dis_time%86400000L)%3600000L)%60000L)/1000L);
			String firUnit;
			String secUnit;
			if(day > 0){
				firstTimeText = StringUtils.padTwo(day);
				firUnit = dayUnit;
				secondTimeText = StringUtils.padTwo(hour);
				secUnit = hourUnit;
			}else if(hour > 0){
				firstTimeText = StringUtils.padTwo(hour);
				firUnit = hourUnit;
				secondTimeText = StringUtils.padTwo(minute);
				secUnit = minuteUnit;
			}else{
				firstTimeText = StringUtils.padTwo(minute);
				firUnit = minuteUnit;
				secondTimeText = StringUtils.padTwo(second);
				secUnit = secondUnit;
			}
			tips = firstTimeText+firUnit+secondTimeText+secUnit+defaultTitle;
		}

		// The label is written only when at least one piece is non-empty. Both start as "00", and
		// each branch above that reaches here sets them.
		if(!TextUtils.isEmpty(firstTimeText) || !TextUtils.isEmpty(secondTimeText)){
			alertTextView.setText(tips);
		}
	}

	/**
	 * indexOf finds the first match, so duplicate paths always open at the first one. An unknown
	 * path opens nothing.
	 */
	void scrollToImage(String path) {
		if (mediaPaths != null) {
			int pos = mediaPaths.indexOf(path);
			if (pos != -1) {
				String[] picPaths =  new String[mediaPaths.size()];
				mediaPaths.toArray(picPaths);
				Intent imageViewerIntent = new Intent(this, ImageViewer.class);
				imageViewerIntent.putExtra("pic_paths", picPaths);
				imageViewerIntent.putExtra("position", pos);
				startActivity(imageViewerIntent);
			}
		}
	}

	/**
	 * Moves the record to the new category in the database, refreshes its notice with 7, and lets
	 * an open RecordView redraw its group name.
	 */
	public void changeGroup(int catId) {
		noteDataManager.moveEventToCat(recordBean.eventId, catId);
		NoticeManager.getInstance(getApplicationContext()).updateNotice(recordBean.eventId, 7, recordBean.lineType,recordBean.subCatId);
		if(recordView !=null){
			recordView.refreshGroupName();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 1000){
				uiHandler.sendEmptyMessage(2001);
				return;
			}
			if(requestCode == 1001){
				if(data != null ? data.getBooleanExtra("isDelete",false) : false){
					ViewUtils.showToast(this, getResources().getString(2131756355));
					close();
				}else{
					uiHandler.sendEmptyMessage(2000);
				}
				return;
			}
			if(requestCode == 1002){
				uiHandler.sendEmptyMessage(2002);
				return;
			}
			if(requestCode == 1003){
				int cid = data.getIntExtra("catid", -1);
				data.getStringExtra("image");
				String cnName = data.getStringExtra("labelName");
				changeGroup(cid);
				titleTextView.setText(cnName);
				return;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventMessage msg){
		if(recordBean.categoryId == msg.categoryId){
			titleTextView.setText(msg.content);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHandler.removeMessages(2004);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if(recordView != null){
			recordView.prepareDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if (menuScrollView.getVisibility() == View.VISIBLE) {
					menuScrollView.setVisibility(View.GONE);
				} else {
					//触发后退事件
					if (!isComeRemind && appManager.getActivityCount() == 0) {
						Intent intent = new Intent(this, ECalendar.class);
						startActivity(intent);
					}
					close();
				}
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean isNeedUserInputPsw() {
		return (lineType == 1 || subCatId == 8002);
	}


}
