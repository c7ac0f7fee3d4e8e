/*
 * Shows the user's alarms as a list with a countdown header for the next alarm that will ring. A
 * background load reads every alarm row from the calendar database, works out each alarm's next
 * ring time and day gap, and sends the result to the handler as message 2. The handler fills two
 * lists with the same beans. alarmList is in clock-time order and backs the adapter and click
 * positions. sortedAlarmList is in priority order, and refreshView reads it to pick the header's
 * alarm. While the fragment is visible, a ticker thread posts message 3 each second, which reruns
 * refreshView; tapping a row toggles ringing, and a long press offers share, edit, delete and
 * preview.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import app.support.StringUtils;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.BottomMenuDialog;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.CountDownNumberView;
import cn.zenrilia.calendar.google.tools.notice.MyListView;
import cn.zenrilia.calendar.google.tools.notice.NoticeDetailActivity;
import cn.zenrilia.calendar.google.tools.record.RecordListView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * 工具箱-闹钟fragment
 */
public class AlarmListFragment extends BaseFragment implements View.OnClickListener, Runnable{
	/**
	 * Inflated once in initView and handed out by onCreateView, so the same view tree survives
	 * repeated onCreateView calls.
	 */
	private View rootView;
	private TextView countLabelText;//第一个数字的单位
	private TextView titleText;//第二个数字的单位
	private TextView tipText;//下次闹钟提示
	private CountDownNumberView dayCountView;//第一个数字
	private CountDownNumberView hourCountView;//第二个数字
	private LinearLayout nextAlarmLayout;//下次响铃提醒
	private FragmentActivity activity;
	private RecordListView recordCallback;
	/**
	 * Beans in clock-time order from loadAlarms; adapter rows and item-click indexes (after
	 * subtracting the header) both point into this list.
	 */
	private ArrayList<EcalendarTableDataAlarmBean> alarmList = new ArrayList<>();
	/**
	 * The same beans as alarmList, re-sorted with AlarmPriorityComparator; refreshView walks it to
	 * find the alarm shown in the countdown header.
	 */
	private ArrayList<EcalendarTableDataAlarmBean> sortedAlarmList = new ArrayList<>();
	private MyListView listView;
	private AlarmAdapter adapter;
	private LinearLayout emptyLayout;//空视图
	private LinearLayout contentLayout;
	private LinearLayout tipLayout;//云同步提示

	/**
	 * Shared with the ticker thread, whose loop checks it on every pass; stopCountdown only clears
	 * it.
	 */
	private boolean running = false;
	/**
	 * The ticker loop compares itself against this field, so a thread that a later startCountdown
	 * has replaced leaves its loop.
	 */
	private volatile Thread countdownThread;//当前计时线程
	/**
	 * The four count fields hold the values last drawn; starting at -1 makes the first
	 * updateCountdown call redraw, since a computed value is never negative for a future time.
	 */
	private long countDays = -1;//天
	private long countHours = -1;//小时
	private long countMinutes = -1;//分钟
	private long countSeconds = -1;//秒
	/**
	 * Set by toggleAlarm and cleared only when message 2 is handled, so further toggles are
	 * ignored until the reload after a toggle has landed.
	 */
	private boolean refreshing = false;

	/**
	 * Today's date, captured in initView; loadAlarms passes it to calcNextDate as the base date
	 * for every day gap.
	 */
	private int currentYear;//当前年
	private int currentMonth;//当前月
	private int currentDay;//当前天
	//把重复周期转成二进制位串
	private String formatRepeatBits(int value) {
		// The weekday mask as the day list computeNextAlarmTime takes. For example, 5 becomes
		// "101" before padding: Friday and Sunday, "5,0".
		return ViewUtils.toCycleWeekString(ViewUtils.padBinaryString(Integer.toBinaryString(value)));
	}

	//删除闹钟
	private void deleteAlarm(EcalendarTableDataAlarmBean selectedAlarmBean){
		// A row without a serverId is deleted outright; otherwise it stays in the table with flag
		// 7 and sync state 0, and loadAlarms skips flag-7 rows, so it disappears from the list
		// either way.
		CalendarDatabase database = CalendarDatabase.getInstance(activity);
		if(TextUtils.isEmpty(selectedAlarmBean.serverId)){
			database.deleteById(selectedAlarmBean.eventId);
		}else{
			database.updateFlagSync(selectedAlarmBean.eventId, 7, 0);
		}

		// The notice manager gets the same flag 7 for this event so it can update that alarm's
		// notice.
		NoticeManager.getInstance(activity).updateNoticeWithText(selectedAlarmBean.eventId, 7,
				selectedAlarmBean.lineType, selectedAlarmBean.subCatId, false, AlarmListFragment.class.getName());
	}
	/**
	 * @param isSelect 是否单选模式
	 */
	public static AlarmListFragment newInstance(boolean isSelect){
		// The flag is stored in the arguments bundle under "isSelect".
		AlarmListFragment f = new AlarmListFragment();
		Bundle args = new Bundle();
		args.putBoolean("isSelect", isSelect);
		f.setArguments(args);
		return f;
	}

	/**
	 * Synchronized, so overlapping background loads run one after another; it builds a fresh list
	 * and never touches alarmList, leaving that to the handler on its own thread.
	 */
	private synchronized void loadAlarms(){
		ArrayList<EcalendarTableDataAlarmBean> newestAlarmList=new ArrayList<>();
		// Columns are read by position, so the cursor's column order must match the indexes below.
		Cursor cur = CalendarDatabase.getInstance(activity).getAlarmCursor();
		// One snapshot of the current time is used for the whole pass, so every row is compared
		// against the same instant.
		Date tmpCurrentTime=new Date();
		if(cur != null && cur.moveToFirst()){
			int jiangeDays;//相隔天数
			int[] jiangeDate;
			do {
				EcalendarTableDataAlarmBean alarmBean = new EcalendarTableDataAlarmBean();
				alarmBean.eventId = cur.getInt(0);
				alarmBean.serverId = cur.getString(1);
				alarmBean.flag = cur.getInt(2);
				// A continue inside do-while jumps to the cur.moveToNext() test, so a flag-7 row
				// is skipped without ending the loop.
				if(alarmBean.flag == 7){
					continue;
				}
				alarmBean.syncState = cur.getInt(3);
				alarmBean.txId = cur.getLong(4);
				alarmBean.lineType = cur.getInt(5);
				alarmBean.title = cur.getString(6);
				alarmBean.note = cur.getString(7);
				alarmBean.categoryId = cur.getInt(8);
				alarmBean.ringFlag = cur.getInt(9);
				alarmBean.ringName = cur.getString(10);
				alarmBean.calendarType = cur.getInt(11);
				alarmBean.startYear = cur.getInt(12);
				alarmBean.startMonth = cur.getInt(13);
				alarmBean.startDay = cur.getInt(14);
				alarmBean.startHour = cur.getInt(15);
				alarmBean.startMinute = cur.getInt(16);
				alarmBean.notifyYear = cur.getInt(17);
				alarmBean.notifyMonth = cur.getInt(18);
				alarmBean.notifyDay = cur.getInt(19);
				alarmBean.notifyHour = cur.getInt(20);
				alarmBean.notifyMinute = cur.getInt(21);
				alarmBean.advanceTime = cur.getLong(22);
				alarmBean.cycle = cur.getInt(23);
				alarmBean.cycleWeek = cur.getInt(24);
				// An alarm with no weekdays selected is treated as one-time by forcing cycle to 0,
				// which routes it to the cycle == 0 branch below.
				if(alarmBean.cycleWeek == 0){
				    alarmBean.cycle = 0;
				}
				alarmBean.data = cur.getString(25);
				alarmBean.otherData = cur.getString(26);
				alarmBean.time = cur.getLong(27);
				alarmBean.subCatId = cur.getInt(28);
				alarmBean.parseSnoozeAtTime();
				alarmBean.setTag(alarmBean.data);
				// Becomes true only in the one-time branch when the alarm's time on its notify day
				// has already gone; the list and header then treat the alarm as switched off.
				boolean todayButPassedNotify=false;
				// alarmBean.alarmBean may be null, so it is checked first; the polling branch also
				// needs at least one poll entry, otherwise the alarm goes through the date-based
				// branches.
				if(alarmBean.alarmBean!=null&&alarmBean.alarmBean.is_polling==1
						&&alarmBean.alarmBean.pollAlarmBeans.size()>0){
					//轮询闹钟的下次响铃时间 通过下次轮询闹钟 时分推算出来  下次响铃日期 通过RepeatCalculator获得
					alarmBean.nextRemindTimeMillis=CalendarAlarmManager.nextPollAlarmTime(alarmBean);
					Date nextRemindDateTime = new Date(alarmBean.nextRemindTimeMillis);
					// java.util.Date counts years from 1900 and months from 0, hence the +1900 and
					// +1 here and wherever a Date is split below.
					jiangeDate = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false,
							nextRemindDateTime.getYear()+1900, nextRemindDateTime.getMonth()+1,
							nextRemindDateTime.getDate(), 0, 0);
					alarmBean.startHour = nextRemindDateTime.getHours();
					alarmBean.startMinute = nextRemindDateTime.getMinutes();
				}else{
					//计算起始日期与当前日期相隔天数 和下次提醒时间
					Date beginDate = new Date(alarmBean.startYear - 1900, alarmBean.startMonth - 1, alarmBean.startDay);
					if(beginDate.after(tmpCurrentTime)){
						jiangeDate = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false,
								beginDate.getYear() + 1900, beginDate.getMonth() + 1, beginDate.getDate(), alarmBean.cycle, alarmBean.cycleWeek);
						// Mode 1 takes a "y-m-d" date and an "h:m" time built without zero
						// padding; for example, hour 7 and minute 5 become "7:5".
						alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
								alarmBean.startYear + "-" + alarmBean.startMonth + "-" + alarmBean.startDay,
								alarmBean.startHour+":"+alarmBean.startMinute,false);
					}else if (alarmBean.cycle == 0) {
                        //alarmBean.notifyHour/alarmBean.notifyMinute 可能是“00:00”
						Date notifyDate = new Date(alarmBean.notifyYear - 1900,
								alarmBean.notifyMonth - 1, alarmBean.notifyDay,
                                alarmBean.startHour,alarmBean.startMinute);
                        // When this time is already past, no next ring time is computed here; the
                        // passed flag is set instead.
                        if(notifyDate.getTime()<=System.currentTimeMillis()){
							//当天已经过了点
                            todayButPassedNotify=true;
						}else{
							alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
									alarmBean.notifyYear+"-"+alarmBean.notifyMonth+"-"+alarmBean.notifyDay,
									alarmBean.startHour + ":" + alarmBean.startMinute,false);

						}
						// The day gap for a one-time alarm is measured to its notify date, even
						// when today's ring has already passed.
						jiangeDate=RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay,
								false, alarmBean.notifyYear, alarmBean.notifyMonth, alarmBean.notifyDay, alarmBean.cycle, alarmBean.cycleWeek);

					} else {
                        // Repeating alarms that skip holidays take their date from
                        // findNextValidDate, starting at today; the others use mode 2 with the
                        // weekday list from formatRepeatBits.
                        if(  alarmBean.alarmBean != null
                                && (alarmBean.alarmBean.skip_holiday == 1
                                || alarmBean.alarmBean.custom_skip_holidays == 1)){
                            //计算节假日跳过
                            alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
                                    CalendarAlarmManager.getInstance( activity).findNextValidDate( currentYear, currentMonth, currentDay,
                                            alarmBean.startHour, alarmBean.startMinute),
                                    alarmBean.startHour + ":" + alarmBean.startMinute,false);
                        }else{
                            alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(2,
                                    formatRepeatBits(alarmBean.cycleWeek),
                                    alarmBean.startHour+":"+alarmBean.startMinute,false);
                        }
                        // The date part of the computed ring time is what calcNextDate measures
                        // the gap to, so the gap matches the chosen ring day.
                        Date nextRemindDateTime = new Date(alarmBean.nextRemindTimeMillis);

						jiangeDate=RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay,
								false, nextRemindDateTime.getYear()+1900, nextRemindDateTime.getMonth()+1,
								nextRemindDateTime.getDate(), alarmBean.cycle, alarmBean.cycleWeek);
					}
				}
				// Only the first element of calcNextDate's result is used; AlarmPriorityComparator
				// orders on the stored gap.
				jiangeDays=jiangeDate[0];
				alarmBean.jiangeDays = jiangeDays;
				alarmBean.isTodayAlarmButPassed=todayButPassedNotify;
				// The next* fields are split from nextRemindTimeMillis; nextHour and nextMinute
				// are the keys for both comparators.
				Date nextRemindDate = new Date(alarmBean.nextRemindTimeMillis);
				alarmBean.nextYear=nextRemindDate.getYear()+1900;
				alarmBean.nextMonth=nextRemindDate.getMonth()+1;
				alarmBean.nextDate=nextRemindDate.getDate();
				alarmBean.nextHour=nextRemindDate.getHours();
				alarmBean.nextMinute=nextRemindDate.getMinutes();
				alarmBean.nextString=ReminderUtils.getDateLabel(alarmBean.nextYear, alarmBean.nextMonth, alarmBean.nextDate, true, true);
				//add alarmBean
				newestAlarmList.add(alarmBean);
			}while(cur.moveToNext());
		}
		// Closed outside the loop so an empty cursor is released too.
		if(cur != null){
			cur.close();
		}
		//sort alarmList
		Collections.sort(newestAlarmList, new AlarmClockTimeComparator());
		//send msg to handler
		handler.obtainMessage(2, newestAlarmList).sendToTarget();
	}

	/**
	 * Used for the share text, share source and debug log: the title, or the category name when
	 * the title is empty, then the next-date label, two spaces and the start time.
	 */
	private String buildAlarmTitle(EcalendarTableDataAlarmBean alarmBean) {
		StringBuilder builder = new StringBuilder();

		// 闹钟标题优先，否则使用类别名
		String title = !TextUtils.isEmpty(alarmBean.title)
				? alarmBean.title
				: ViewUtils.getCategoryName(activity, alarmBean.categoryId);

		// 标题最多20字
		if (title.length() > 20) {
			// A title of 21 or more characters keeps only its first 19 characters.
			builder.append(title.substring(0, 19));
		} else {
			builder.append(title);
		}

		// 拼接日期和时间
		builder.append(alarmBean.nextString)
				.append("  ")
				.append(ReminderUtils.formatTime(alarmBean.startHour, alarmBean.startMinute));

		return builder.toString();
	}

	/**
	 * Date.getYear counts from 1900 and getMonth from 0, so both are shifted to calendar values.
	 */
	private void initCurrentDate(){
		Date today=new Date();
		currentYear=today.getYear()+1900;
		currentMonth=today.getMonth()+1;
		currentDay=today.getDate();
	}

	/**
	 * The load runs on the application's background executor.
	 */
	private void loadAlarmsAsync() {
		//加载闹钟数据
		ApplicationManager.getInstance().executeBackground(new Runnable() {
			@Override
			public void run() {
				loadAlarms();
			}
		});
	}
	//根据闹钟数据个数刷新视图
	private synchronized void refreshView(){
		// Any exception inside is caught and dropped, so a failed redraw leaves the views as they
		// were.
		try{
			int size=sortedAlarmList.size();
			// With an empty list the method returns right after showing the empty layout, so the
			// countdown layout's visibility is left unchanged.
			if(size>0){
				contentLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}else{
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			boolean allOpenedOrTodayPassed=true;
			for(EcalendarTableDataAlarmBean alarmBean:sortedAlarmList){
				// Off or passed alarms only set the "no more today" tip; the walk goes on to find
				// an enabled one.
				if(alarmBean.ringFlag==0 || alarmBean.isTodayAlarmButPassed){
				    tipText.setText(R.string.no_more_alarm_today);
				}else{
					allOpenedOrTodayPassed=false;
					// A past-due alarm triggers a reload that recomputes its next time; handling
					// message 2 then calls refreshView again with fresh values.
					if(alarmBean.nextRemindTimeMillis <= System.currentTimeMillis()){
						//刷新页面重新获取闹钟数据,然后重新回调refreshView方法
						loadAlarmsAsync();
					}else{
						updateCountdown(alarmBean.nextRemindTimeMillis - System.currentTimeMillis());
					}
					if(TextUtils.isEmpty(alarmBean.title)){
						tipText.setText(R.string.no_name);
					}else{
						String alarmName = alarmBean.title;
						// Names longer than 8 characters are cut; a 10-character name shows its
						// first 8 followed by "..".
						if(alarmName.length() > 8){
							alarmName = alarmName.substring(0, 8) + "..";
						}
						tipText.setText(activity.getResources().getString(R.string.require_alarm_today) + alarmName);
					}
					// Only the first enabled alarm in priority order drives the countdown and tip.
					break;
				}
			}
			//控制倒计时布局显隐
			nextAlarmLayout.setVisibility(allOpenedOrTodayPassed?View.GONE:View.VISIBLE);
		}catch(Exception e){

		}
	}

	//开启定时器
    private void startCountdown() {
        // The running flag ensures a single ticker thread is started per start call. stopCountdown
        // only clears the flag, and the thread exits after its current sleep or once a newer
        // thread has been started.
        if (!running) {
            running = true;
            countdownThread = new Thread(this);
            countdownThread.start();
        }
    }

	//停止定时器
	private void stopCountdown() {
		// Only clears the flag; the thread notices after its current sleep of up to one second and
		// exits.
		if (running) {
			running = false;
		}
	}
    /**
     * Becoming visible starts the ticker; becoming hidden dismisses any share progress and stops
     * it, so no messages are posted while the fragment is off screen.
     */
    @Override
    public void onVisibleChanged(boolean isVisible) {
    	super.onVisibleChanged(isVisible);
    	if(isVisible){
    		//打开定时器
    		startCountdown();
    	}else{
    		if(shareDialog != null){
    			shareDialog.dismissProgress();
    		}
    		//关闭定时器
    		stopCountdown();
    	}
    }

	/**
	 * Builds the whole view tree once and wires the list listeners, the header, the sync tip
	 * colours and the login button; onCreateView later returns this tree.
	 */
	@Override
	public void initView() {
		// 获取当前Activity并初始化日期
		activity = getActivity();
		initCurrentDate();
		// 加载主视图布局
		View root = LayoutInflater.from(activity).inflate(R.layout.ecalendar_alarm_list, null);
		rootView = root;

		// 初始化倒计时区域
		dayCountView = root.findViewById(R.id.detail_count_day_number);
		hourCountView = root.findViewById(R.id.detail_count_hour_number);
		countLabelText = root.findViewById(R.id.tv_remain);
		titleText = root.findViewById(R.id.rl_title);
		tipText = root.findViewById(R.id.detail_tip);
		nextAlarmLayout = root.findViewById(R.id.detail_alarm);

		// 初始化空状态布局
		emptyLayout = root.findViewById(R.id.no_alarm);
		emptyLayout.setOnClickListener(this);

		// 初始化列表内容区域
		contentLayout = root.findViewById(R.id.alarm_list_container);

		// 初始化闹钟列表
		listView = root.findViewById(R.id.list);
		listView.setFastScrollEnabled(false);
		// ListView positions include the header, so with one header the first alarm arrives as
		// position 1 and maps to index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 减去顶部header
				int adjustedIndex = position - listView.getHeaderViewsCount();
				// Indexes alarmList, the same list the adapter shows, so the tapped row and the
				// opened alarm match.
				int size = alarmList.size();
				// 检查点击位置有效性
				if (adjustedIndex < 0 || adjustedIndex >= size) {
					return;
				}
				// 获取被点击的闹钟数据
				EcalendarTableDataBean dataBean = alarmList.get(adjustedIndex);
				// 跳转至通知详情页面
				Intent intent = new Intent(activity, NoticeDetailActivity.class);
				intent.putExtra("dataId", dataBean.eventId);
				activity.startActivity(intent);
			}
		});
		// Returning true consumes the long press so the item-click listener does not also fire.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 减去顶部header
				int adjustedIndex = position - listView.getHeaderViewsCount();
				// 获取当前闹钟列表大小，避免重复调用
				int size = alarmList.size();
				// 检查索引有效性
				if (adjustedIndex < 0 || adjustedIndex >= size) {
					return false;
				}
				final EcalendarTableDataAlarmBean selectedBean = alarmList.get(adjustedIndex);
				// 弹出长按菜单
				final BottomMenuDialog dialog = new BottomMenuDialog(activity);
				dialog.setSecondAndThirdVisible(true, true);
				dialog.setFirstVisible(false);
				dialog.setOnOptionSelectedListener(new BottomMenuDialog.OnOptionSelectedListener() {
					@Override
					public void onOptionSelected(int index) {
						// The alarm is captured at long-press time, and delete removes this
						// same alarm.
						final EcalendarTableDataAlarmBean alarmBean = selectedBean;
						switch (index) {
							case 1:
								// 分享
								shareDialog = new ShareDialog(activity);
								MLog.d(buildAlarmTitle(alarmBean));
								shareDialog.setShareContentWithType(buildAlarmTitle(alarmBean),
										getString(R.string.shake),
										R.drawable.pen2,"");
								shareDialog.setShareSource(buildAlarmTitle(alarmBean));
								shareDialog.setShareLink(alarmBean.serverId);
								shareDialog.setRequestId(alarmBean.eventId);
								shareDialog.show();
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The screenshot is taken on the UI thread and reported to
										// this fragment's handler with code 12.
										ScreenshotHelper.captureActivityNotify(activity, handler, 12);
									}
								});
								dialog.cancel();
								break;
							case 2:
								// 编辑
								Intent intent = new Intent(activity, UGCDataAddActivity.class);
								// selectType 5 opens the add screen for this alarm; polling alarms
								// also pass tabId 1.
								intent.putExtra("selectType", 5);
								intent.putExtra("data_id", alarmBean.eventId);
								if (alarmBean.alarmBean != null && alarmBean.alarmBean.is_polling == 1) {
									intent.putExtra("tabId", 1);
								}
								activity.startActivity(intent);
								dialog.cancel();
								break;
							case 3:
								// 删除
								dialog.cancel();
								// Deletion waits for confirmation. On OK it updates the database
								// and both lists in place and redraws without a reload, so the
								// list reflects the delete at once.
								MessageDialog messageDialog = new MessageDialog(activity);
								messageDialog.setTitle(R.string.ecalendar_category_alarm);
								messageDialog.setMessageId(R.string.sure_to_delete_this_alarm);
								messageDialog.setFirstButton(R.string.ok, v -> {
                                    // 执行删除操作
                                    deleteAlarm(alarmBean);
                                    alarmList.remove(alarmBean);
                                    adapter.notifyDataSetChanged();

                                    sortedAlarmList.clear();
                                    sortedAlarmList.addAll(alarmList);
                                    // The priority list is rebuilt from the trimmed alarmList and
                                    // re-sorted, keeping the two lists holding the same beans.
                                    Collections.sort(sortedAlarmList, new AlarmPriorityComparator());
                                    refreshView();

                                    // 云同步提示
                                    if (alarmList.size() > 0 && TextUtils.isEmpty(AccountPrefs.getInstance(activity).getUserKey())) {
                                        tipLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        tipLayout.setVisibility(View.GONE);
                                    }
                                });
								messageDialog.setSecondButton(R.string.cancel, null);
								messageDialog.show();
								break;
							case 4:
								// 预览
								Intent previewIntent = new Intent(activity, NoticeDetailActivity.class);
								previewIntent.putExtra("dataId", alarmBean.eventId);
								activity.startActivity(previewIntent);
								dialog.cancel();
								break;
							default:
								break;
						}
					}
				});
				dialog.show();
				return true;
			}
		});
		// 添加一个不可见的header
		TextView header = new TextView(getActivity());
		header.setHeight(1);
		header.setVisibility(View.GONE);
		listView.addHeaderView(header, null, false);

		// 动态同步提示区域颜色更新
		int colorR = Color.red(StoragePaths.secondaryColor);
		int colorB = Color.blue(StoragePaths.secondaryColor);
		int colorG = Color.green(StoragePaths.secondaryColor);
		tipLayout = root.findViewById(R.id.login);

		LinearLayout loginLayout = root.findViewById(R.id.loginLl);
		ImageView ivAlarm = root.findViewById(R.id.iv_alarm);
		TextView btnSyncNow = root.findViewById(R.id.btnSyncNow);

		ivAlarm.setBackgroundColor(Color.argb(128, colorR, colorG, colorB));
		loginLayout.setBackgroundColor(Color.argb(26, colorR, colorG, colorB));

		// 设置提示按钮样式
		ViewUtils.setRoundBackground(btnSyncNow, 25);

		btnSyncNow.setOnClickListener(v -> {
			// 跳转至登录界面
			Intent loginIntent = new Intent(getActivity(), LoginTransActivity.class);
			getActivity().startActivity(loginIntent);
		});

		// 绑定list到回调中
		if (recordCallback != null) {
			recordCallback.setListView(listView);
		}
	}

	@Override
	public void fetchData() {
		loadAlarmsAsync();
	}

	@Override
	public void handleEvent(ItemCell event) {
		switch (event.type) {
			case 0:
				if (event.layer == 5001) {
					fetchData();
				}
				break;
			case 1:
			case 3:
			case 8:
			case 9:
				fetchData();
				break;
			default:
				break;
		}
	}

	//开关alarm
	public synchronized void toggleAlarm(int position){
		try{
			// Positions past the end are ignored, which also covers an empty list.
			if (alarmList == null || alarmList.size()==0 || position >= alarmList.size()) {
				return;
			}
			//如果处于刷新状态,直接退出
			if (refreshing) {
				 return;
			}
			// Blocks further toggles until message 2 from the reload clears the flag, so quick
			// repeated taps cannot flip the same alarm twice on stale data.
			refreshing = true;
			CalendarDatabase database = CalendarDatabase.getInstance(activity);
			EcalendarTableDataAlarmBean alarmBean = alarmList.get(position);
			alarmBean.flag = 6;
			alarmBean.syncState = 0;
			// Off or passed-today becomes 2, anything else becomes 0; for example, ringFlag 2 not
			// passed gives 0, and ringFlag 0 gives 2.
			alarmBean.ringFlag = (alarmBean.ringFlag==0||alarmBean.isTodayAlarmButPassed)?2:0;
			//修改闹钟将提醒当天状态置为正常
			if(alarmBean.isTodayAlarmButPassed){
				int[] today = ViewUtils.getCurrentDate();
				alarmBean.startYear=today[0];
				alarmBean.notifyYear=today[0];
				alarmBean.startMonth=today[1];
				alarmBean.notifyMonth=today[1];
				alarmBean.startDay=today[2];
				alarmBean.notifyDay=today[2];
				alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
						alarmBean.notifyYear+"-"+alarmBean.notifyMonth+"-"+alarmBean.notifyDay,
						alarmBean.startHour + ":" + alarmBean.startMinute,false);
				database.updateEvent(alarmBean);
			}else {
				database.updateFlagSyncRing(alarmBean.eventId, 6,
						0, alarmBean.ringFlag);
			}
			database.refreshOtherData(alarmBean.eventId);
			adapter.notifyDataSetChanged();

			// 添加或删除通知
			NoticeManager.getInstance(activity).updateNoticeWithText(alarmBean.eventId, alarmBean.flag,
					alarmBean.lineType, alarmBean.subCatId, false, AlarmListFragment.class.getName());

			loadAlarmsAsync();
		}catch(Exception e){

		}
	}

	/**
	 * Splits the remaining milliseconds by integer division. For example, 90,061,000 ms gives 1
	 * day, 3,661,000 left gives 1 hour, 61,000 left gives 1 minute and 1,000 left gives 1 second.
	 * Only the two largest units are shown, and views are redrawn only when the cached counts
	 * differ.
	 */
	public void updateCountdown(long remainder) {
		long days = remainder / (60 * 60 * 1000 * 24);
		remainder -= days * (60 * 60 * 1000 * 24);
		long hours = remainder / (60 * 60 * 1000);
		remainder -= hours * (60 * 60 * 1000);
		long minutes = remainder / (60 * 1000);
		remainder -= minutes * (60 * 1000);
		long seconds = remainder / (1000);
		ViewUtils.log("alarm : days:" + days + " hours:" + hours + " minutes:" + minutes);



		// Past a day the header shows days and hours, and redraws only when either of them
		// changes.
		if(days != 0){
			//超过一天显示天和小时
			if(countDays != days || countHours != hours){
				countDays = days;
				countHours = hours;
				countMinutes = minutes;
				countSeconds = seconds;
				countLabelText.setText(R.string.days);
				titleText.setText(R.string.hours);
				dayCountView.setText(StringUtils.padTwo((int) days));
				hourCountView.setText(StringUtils.padTwo((int) hours));
			}
			if (running) {
				stopCountdown();
			} else {
				startCountdown();
			}
		}else if(hours != 0){
			//小于一天,大于一小时, 显示小时和分钟
			if(countDays != days || countHours != hours || countMinutes != minutes){
				countDays = days;
				countHours = hours;
				countMinutes = minutes;
				countSeconds = seconds;
				countLabelText.setText(R.string.hours);
				titleText.setText(R.string.minutes);
				dayCountView.setText(StringUtils.padTwo((int) hours));
				hourCountView.setText(StringUtils.padTwo((int) minutes));
			}
			// Below a day the ticker must run so the header keeps counting down.
			if (!running) {
				startCountdown();
			}
		}else {
			//小于一小时,显示分钟和秒
			if(countMinutes != minutes || countSeconds != seconds){
				countDays = days;
				countHours = hours;
				countMinutes = minutes;
				countSeconds = seconds;
				countLabelText.setText(R.string.minutes);
				titleText.setText(R.string.seconds);
				dayCountView.setText(StringUtils.padTwo((int) minutes));
				hourCountView.setText(StringUtils.padTwo((int) seconds));
			}
			if (!running) {
				startCountdown();
			}
		}
	}

	@Override
	public boolean shouldHandleEvent(ItemCell event) {
		switch (event.type) {
			case 0:
				if (isSelected) {
					break;
				}

				if (event.layer == 5001) {
					return true;
				}
				break;
			case 1:
			case 3:
			case 8:
			case 9:
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * Only the empty layout is handled: it opens the add screen with selectType 5, the same value
	 * the edit option uses, and logs the click.
	 */
	@Override
	public void onClick(View v) {
		//add Button click
		if(v == emptyLayout){
			Intent intent = new Intent(activity, UGCDataAddActivity.class);
			intent.putExtra("only_one_str", true);
			intent.putExtra("page_id", -5);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("selectType", 5);
			activity.startActivity(intent);
			AdEventLogger.logEventDetailed("click", -1107L, 22, 0, "-5", "");
		}
	}

	/**
	 * The cast sits inside try, so an activity that is not a RecordListView leaves recordCallback
	 * null instead of failing creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			recordCallback = (RecordListView) getActivity();
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * The cached tree may still belong to an earlier container; it is detached first, since a view
	 * that has a parent cannot be added to another.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null && rootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("main.recordView.alarm");
	}

	/**
	 * Only hides the sync tip; showing it is left to message 2 and the delete handler, which also
	 * check the alarm count.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("main.recordView.alarm");
		//已有用户key时隐藏提示
		String userKey = AccountPrefs.getInstance(activity).getUserKey();
		if(!TextUtils.isEmpty(userKey)){
			tipLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void run() {
		// Posts message 3 every 1000 ms until running is cleared or a newer thread takes over.
		while(running && Thread.currentThread() == countdownThread){
			// Posted from the ticker thread; the handler runs refreshView on its own thread, where
			// the views can be touched.
			handler.sendEmptyMessage(3);
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Rows come from alarmList, and an item's id is simply its position.
	 */
	class AlarmAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		private AlarmViewHolder currentHolder;

        public AlarmAdapter() {
            inflater = LayoutInflater.from(activity);
        }
		@Override
		public int getCount() {
			return alarmList == null?0:alarmList.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's holder through its tag, so findViewById runs only for newly
		 * inflated rows.
		 */
		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			View view = null;
			//convertView 滚出屏幕的item
			if(convertView == null){
				view = inflater.inflate(R.layout.alarm_record, null);
				currentHolder = new AlarmViewHolder();
				currentHolder.titleText = view.findViewById(R.id.alarm_type);
				currentHolder.periodText = view.findViewById(R.id.alarm_cycle);
				currentHolder.timeText = view.findViewById(R.id.alarm_time);
				currentHolder.iconButton = view.findViewById(R.id.alarm_btn);
				currentHolder.rowLayout = view.findViewById(R.id.alarm_record_ll);
				view.setTag(currentHolder);
			}else{
				view = convertView;
				currentHolder = (AlarmViewHolder) convertView.getTag();
			}
			EcalendarTableDataAlarmBean alarmBean;
			String alarmName;
			if(alarmList.size() != 0){
				alarmBean = alarmList.get(position);
				if(!TextUtils.isEmpty(alarmBean.title)){
					alarmName = alarmBean.title;
				}else{
					// An untitled polling alarm is named from its poll-entry count; any other
					// untitled alarm uses the unassigned-category text.
					if(alarmBean.alarmBean!=null && alarmBean.alarmBean.is_polling==1){
						alarmName = alarmBean.alarmBean.pollAlarmBeans.size()>0?"周期"+alarmBean.alarmBean.pollAlarmBeans.size()+activity.getString(R.string.days):activity.getString(R.string.alarm_default_title) ;
					}else{
						alarmName = activity.getString(R.string.not_assign_category);
					}
				}
				// Names longer than 12 characters keep 12 characters plus "..".
				if(alarmName.length() > 12){
					alarmName = alarmName.substring(0, 12) + "..";
				}
				currentHolder.timeText.setText(ReminderUtils.formatTime(alarmBean.startHour, alarmBean.startMinute));
				// 轮询闹钟显示周期标签
				if(alarmBean.alarmBean!=null && alarmBean.alarmBean.is_polling==1){
					currentHolder.titleText.setText(alarmName+","+alarmBean.nextString);
					currentHolder.periodText.setVisibility(View.VISIBLE);
					if(alarmBean.ringFlag == 0  || alarmBean.isTodayAlarmButPassed){
						//已关闭-轮询闹钟
						ViewUtils.setShapeBackground(currentHolder.periodText, 1,
								getResources().getColor(R.color.week_date),
								getResources().getColor(R.color.week_date),
								getResources().getColor(R.color.gray_cc),
								getResources().getColor(R.color.gray_cc),
								ViewUtils.dip2px(getActivity(),3.0f));
						currentHolder.periodText.setTextColor(getResources().getColor(R.color.week_date));
					}else{
						//已开启-轮询闹钟
						ViewUtils.setShapeBackground(currentHolder.periodText, 1,
								getResources().getColor(R.color.blue),
								getResources().getColor(R.color.blue),
								getResources().getColor(R.color.gray_cc),
								getResources().getColor(R.color.gray_cc),
								ViewUtils.dip2px(getActivity(),3.0f));
						currentHolder.periodText.setTextColor(getResources().getColor(R.color.blue));
					}
				}else{
					currentHolder.periodText.setVisibility(View.GONE);
					currentHolder.titleText.setText(alarmName+","+alarmBean.getRepeatText());
				}
				//根据开关状态设置相应的图标/时间颜色
				if(alarmBean.ringFlag == 0 || alarmBean.isTodayAlarmButPassed){
					//已关闭
					currentHolder.iconButton.setImageResource(R.drawable.alarm2);
					currentHolder.timeText.setTextColor(getActivity().getResources().getColor(R.color.week_date));
				}else {
					//已打开
					currentHolder.iconButton.setImageResource(R.drawable.alarm);
					currentHolder.timeText.setTextColor(getActivity().getResources().getColor(R.color.blue_6));
				}
			}
			//对闹钟的开关按钮点击做监听
			currentHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleAlarm(position);
				}
			});
			return view;
		}
		class AlarmViewHolder {
			TextView titleText;
			TextView periodText;
			TextView timeText;
			ImageButton iconButton;
			LinearLayout rowLayout;
		}
	}

    /**
     * Alarms with a non-negative day gap come before negative ones. For example, an unpassed gap
     * 0, then gap 2, then a passed gap 0, then gap -1. Equal gaps put a passed-today alarm last
     * and then order by next hour and minute.
     */
    public static class AlarmPriorityComparator implements Comparator<EcalendarTableDataAlarmBean> {

        @Override
        public int compare(EcalendarTableDataAlarmBean alarmBean1,
                           EcalendarTableDataAlarmBean alarmBean2) {
			int day1 = alarmBean1.jiangeDays;
			int day2 = alarmBean2.jiangeDays;
			// Mixed signs: the non-negative gap always wins regardless of time.
			if((day1<0&&day2>=0)||day1>=0&&day2<0){
				return day1<0?1:-1;
			}else{
				if(day1==day2){
					if(day1 == 0 && alarmBean1.isTodayAlarmButPassed && !alarmBean2.isTodayAlarmButPassed){
						return 1;
					}
					if (day2 == 0 && alarmBean2.isTodayAlarmButPassed&&!alarmBean1.isTodayAlarmButPassed) {
						return -1;
					}
					if (alarmBean1.nextHour < alarmBean2.nextHour) {
						return -1;
					} else if (alarmBean1.nextHour == alarmBean2.nextHour) {
						if (alarmBean1.nextMinute < alarmBean2.nextMinute) {
							return -1;
						} else if (alarmBean1.nextMinute == alarmBean2.nextMinute) {
							return 0;
						}
					}
					return 1;
				}else{
					// Different non-negative gaps: a passed-today alarm with gap 0 goes after the
					// other one; otherwise the smaller gap comes first.
					if(day1>=0&&day2>=0){
						if(day1 == 0 && alarmBean1.isTodayAlarmButPassed){
							return 1;
						}
						if (day2 == 0 && alarmBean2.isTodayAlarmButPassed) {
							return -1;
						}
						return day1<day2?-1:1;
					}else{
						// Both negative: the gap nearer zero comes first, so -1 sorts before -3.
						return day1<day2?1:-1;
					}
				}
			}
        }

    }
    /**
     * Compares only next hour and minute; ties return 0, and Collections.sort is stable, so equal
     * times keep the cursor's order.
     */
    public static class AlarmClockTimeComparator implements Comparator<EcalendarTableDataAlarmBean> {

        @Override
        public int compare(EcalendarTableDataAlarmBean alarmBean1,
                           EcalendarTableDataAlarmBean alarmBean2) {
			if (alarmBean1.nextHour < alarmBean2.nextHour) {
				return -1;
			} else if (alarmBean1.nextHour == alarmBean2.nextHour) {
				if (alarmBean1.nextMinute < alarmBean2.nextMinute) {
					return -1;
				} else if (alarmBean1.nextMinute == alarmBean2.nextMinute) {
					return 0;
				}
			}
			return 1;
        }

    }

	// 分享对话框
	ShareDialog shareDialog;

	/**
	 * A Handler built with no Looper binds to the thread that constructs the fragment, and every
	 * view update from loads and ticks goes through it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				// Both lists are cleared and refilled from the same loaded list, then the copy
				// used for the header is re-sorted by priority.
				case 2:
					alarmList.clear();
					sortedAlarmList.clear();
					@SuppressWarnings("unchecked")
					ArrayList<EcalendarTableDataAlarmBean> newestAlarmList = (ArrayList<EcalendarTableDataAlarmBean>) msg.obj;
					if(newestAlarmList != null){
						alarmList.addAll(newestAlarmList);
						sortedAlarmList.addAll(newestAlarmList);
						// 按优先级排序sortedAlarmList
						Collections.sort(sortedAlarmList, new AlarmPriorityComparator());
					}

					// The adapter is created on the first load, after initView has already added
					// the header.
					if (adapter == null) {
						adapter = new AlarmAdapter();
						//先执行header view add再setAdapter
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}

					refreshView();
					// Cleared after the new data is shown, which lets toggleAlarm run again.
					refreshing = false;

					//云同步提示
					if(alarmList.size()>0 && TextUtils.isEmpty(AccountPrefs.getInstance(activity).getUserKey()))
						tipLayout.setVisibility(View.VISIBLE);
					else
						tipLayout.setVisibility(View.GONE);
					break;
				case 3:
					// Each tick only redraws the header; the list data is untouched.
					refreshView();
					break;
			}
		}
	};
}
