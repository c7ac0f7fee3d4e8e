/*
 * Turns a notice change into refresh signals. These are an EventBus event, a delayed broadcast
 * about the changed notice plus widget refresh broadcasts, notification and alarm cancellation, a
 * device-info report and a sync request. Most entry points go through processNoticeUpdate, which
 * picks the route from tabIdx and category. scheduleRefresh and postDbChangedDelayed queue what 0
 * or what 1 on the shared handler 1500 ms later, and the handler passes each one to a
 * single-thread executor, so the broadcast batches run in handling order.
 */
package cn.zenrilia.calendar.google.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.data.holder.ReservedStub;
import cn.zenrilia.calendar.google.net.device.DeviceInfoReporter;
import cn.zenrilia.calendar.google.service.NotificationHelper;
import cn.zenrilia.calendar.google.sync.SynService;

import app.support.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动提醒管理类
 */
public class NoticeManager {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Built with no Looper, so it runs on the thread that created the singleton. what 0 is a
	 * per-notice refresh and what 1 is a database-changed broadcast. Each message runs on a shared
	 * single-thread executor.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// arg1 holds what scheduleRefresh got as eventSource. A value of 6 sends
				// UpdateOneNotice, 7 sends DelOneNotice, and 5 or any other value sends
				// AddOneNotice, each carrying the noticeId from arg2.
				final int tabIdx = msg.arg1;
				final int noticeId = msg.arg2;
				executor.execute(new Runnable() {
					@Override
					public void run() {
						ViewUtils.log("e","RefreshManager", "Thread.start......");
						Intent intent = new Intent();
						intent.putExtra("noticeId", noticeId);
						switch (tabIdx){
							case 6:
								intent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_UpdateOneNotice");
								break;
							case 7:
								intent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DelOneNotice");
								break;
							case 5:
							default:
								intent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_AddOneNotice");
								break;
						}
						IntentUtils.sendIntent(appContext, intent);
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.FESTIVAL_TASK_HAS_CHANGED");
						ViewUtils.log("e", "RefreshManager", "Thread.end......");
					}
				});
			}else if(msg.what==1){
				executor.execute(new Runnable() {
					@Override
					public void run() {
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DBCHANGED");
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
						IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.FESTIVAL_TASK_HAS_CHANGED");
					}
				});
			}
			super.handleMessage(msg);
		}
	};

	private static NoticeManager instance;

	public static NoticeManager getInstance(Context context) {
		if (instance == null) {
			instance = new NoticeManager(context.getApplicationContext());
		}
		// Reset on every call, because the handler, the executor tasks and every broadcasting or
		// syncing method read this static field.
		appContext = context.getApplicationContext();
		return instance;
	}

	private static Context appContext;

	private NoticeManager(Context context) {
	}

	/**
	 * Each posting helper wraps the three values in an ItemCell of type 0 for the default
	 * EventBus. The variants below add a level or a text.
	 */
	private void postNoticeEvent(int sourceType, int changeType, int destParam) {
		ItemCell wrap = new ItemCell(0);
		wrap.setPosition(sourceType, changeType, destParam);
		EventBus.getDefault().post(wrap);
	}

	private void postNoticeEventWithValue(int sourceType, int changeType, int destParam, int level) {
		ItemCell wrap = new ItemCell(0);
		wrap.setPosition(sourceType, changeType, destParam);
		wrap.setLevel(level);
		EventBus.getDefault().post(wrap);
	}

	private void postNoticeEventWithText(int sourceType, int changeType, int destParam, String text) {
		ItemCell wrap = new ItemCell(0,text);
		wrap.setPosition(sourceType, changeType, destParam);
		EventBus.getDefault().post(wrap);
	}

	/**
	 * AlarmManager.cancel removes only alarms whose PendingIntent matches this one. The action and
	 * the request code derived from noticeId must therefore match those used when the alarm was
	 * set.
	 */
	private void cancelReminder(Context appContext, int noticeId, boolean clearSnooze) {
		if (clearSnooze) {
			CalendarDatabase.getInstance(appContext).refreshOtherData(noticeId);
		}
		AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = IntentUtils.createPackageIntent(appContext, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, ViewUtils.getNotificationId(appContext, noticeId, 1), intent, PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pendingIntent);
	}

	public void updateNotice(int noticeId, int eventSource, int tabIdx, int category) {
		// With postByEvent false, an empty name and level 0, this always posts the plain event,
		// then reports device info and requests a full sync.
		updateNoticeWithText(noticeId, eventSource, tabIdx, category, false,"");
	}

	public void updateNoticeWithText(int noticeId, int eventSource, int tabIdx, int category, boolean postByEvent, String excludePackageName) {
		// Passes the exclude name through with level 0, so an empty name posts the plain event and
		// requests a full sync.
		processNoticeUpdate(noticeId, eventSource, tabIdx, category, postByEvent, excludePackageName, 0);
	}

	public void refreshAll() {
		// noticeId -1 makes postDbChangedDelayed skip alarm cancelling. Source 5 makes
		// scheduleRefresh skip the notification cancel and later send AddOneNotice with noticeId
		// -1.
		EventBus.getDefault().post(new ItemCell(9));
		IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED");
		postDbChangedDelayed(5, -1);
		scheduleRefresh(5, -1);
		SynService.requestSync(appContext);
	}

	public void processNoticeUpdate(int noticeId, int eventSource, int tabIdx, int category, boolean postByEvent, String excludePackageName, int level) {
		// When postByEvent is true no EventBus event is posted. Otherwise level 1 takes precedence
		// over any package name.
		if (!postByEvent) {
			if (level == 1) {
				postNoticeEventWithValue(eventSource, tabIdx, category, level);
			} else {
				if(TextUtils.isEmpty(excludePackageName)){
					postNoticeEvent(eventSource, tabIdx, category);
				}else{
					postNoticeEventWithText(eventSource,tabIdx,category,excludePackageName);
				}
			}
		}
		// tabIdx 1 broadcasts at once. Category 5001 cancels the alarm and clears its snooze time
		// before the delayed database broadcast. Everything else goes through the delayed refresh.
		if (tabIdx == 1) {
			IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_ACTION_TORRALOR_ACTION_NOTEBOOKWIDGET_DBCHANGED");
		} else if (category == 5001) {
			postDbChangedDelayed(eventSource, noticeId);
		} else {
			scheduleRefresh(eventSource, noticeId);
		}
		// Level 1 updates stop after the event and broadcasts, with no device report and no sync.
		// A non-blank package name goes to requestSyncExcluding instead of requestSync.
		if (level != 1) {
			DeviceInfoReporter.getInstance().reportDeviceInfo(noticeId, eventSource);
			if (StringUtils.isBlank(excludePackageName))
				SynService.requestSync(appContext);
			else
				SynService.requestSyncExcluding(appContext, excludePackageName);
		}
		if(eventSource==7){
			EventBus.getDefault().post(new ReservedStub());
		}
	}

	public void updateNoticeSilently(int wid, int widIdx, int eventSource, int tabPosition, boolean postByEvent, String excludePackageName) {
		// Forwards its arguments in order, so widIdx fills the eventSource slot, eventSource fills
		// tabIdx, and tabPosition fills category.
		processNoticeUpdate(wid,widIdx,eventSource,tabPosition,postByEvent,excludePackageName,0);
	}

	public void scheduleRefresh(int eventSource, int noticeId) {
		ViewUtils.log("w","@@@","refresh:"+System.currentTimeMillis());
		// Source 5 leaves the notification in place. Any other source cancels the notification
		// whose id is derived from noticeId.
		if (eventSource != 5) {
			NotificationHelper.getInstance().cancel2(appContext, ViewUtils.getNotificationId(appContext, noticeId, 1));
		}
		// Removing the pending what 0 message first makes calls within 1500 ms collapse into one,
		// which keeps only the last source and noticeId. For example, updateNotice(42, 7, 0, 0)
		// followed half a second later by updateNotice(43, 6, 0, 0) sends only UpdateOneNotice for
		// 43.
		handler.removeMessages(0);
		Message msg = handler.obtainMessage(0, eventSource, noticeId);
		handler.sendMessageDelayed(msg, 1500);
	}

	private void postDbChangedDelayed(int eventSource, int noticeId) {
		// For noticeId -1 or source 5 the cancel is skipped. Otherwise the notification is cleared
		// and cancelReminder runs with clearSnooze true, both before the broadcast is queued.
		if (noticeId != -1&&eventSource!=5) {
			NotificationHelper.getInstance().cancel2(appContext, ViewUtils.getNotificationId(appContext, noticeId, 1));
			cancelReminder(appContext, noticeId, true);
		}

		// Uses the same delay-and-collapse as scheduleRefresh, but the what 1 message carries no
		// notice, so collapsing loses nothing.
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		handler.sendMessageDelayed(msg, 1500);
	}
}
