/*
 * Shows a horizontally swipeable week calendar made of three pages (previous, current, next) in a
 * MyFlowViewHorizontal, and keeps a selected date in step with a DateChangeListener. Construction
 * inflates the layout and, either at once or after 800 ms, builds the pages in initViews.
 * initViews calls selectDate, which calls loadMonth to fill the current page asynchronously
 * through ApplicationManager. After a swipe, onPageChanged moves the selection to the new page's
 * first day and fills only the page on the side just revealed. The handler is passed to every
 * async load and also runs the delayed message 2 that fills both neighbours.
 */
package cn.zenrilia.calendar.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.MyFlowViewHorizontal;
import cn.zenrilia.calendar.google.common.CalendarMonthView2;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 一个日历页面
 *
 */
public class CalendarWeekPager {

	/** 用于展示日历的View **/
	private View rootView;

	/** 当前选中日期 **/
	private int selectedYear;
	/**
	 * Selected date, with a 1-based month. It anchors neighbour loads and the highlighted cell,
	 * and is overwritten by loadMonth, clicks, swipes and selectDate.
	 */
	private int selectedMonth;
	private int selectedDay;

	/** 上下文环境 **/
	private Activity activity = null;

	/**
	 * Fetched lazily from ApplicationManager.getInstance() by each load method before its first
	 * use.
	 */
	private ApplicationManager applicationManager = null;

	/**
	 * May be null; every call site checks it before reporting a date change or a long-pressed day.
	 */
	private WeekActivity.DateChangeListener listener = null;

	/** 当前月份的日历是否已经准备好显示在界面上了 */
	private boolean viewsReady = false;
	
	/** 延迟刷新消息是否已经处理过 */
	private boolean delayedLoadDone;
	
	/** 到底需不需要触发handler的延迟加载操作 */
	private boolean shouldSendRefresh = false;

	/** 管理日历翻页的viewflow **/
	private MyFlowViewHorizontal flowView;

	/** 今天是阳历的哪一天 **/
	private int todayYear;
	/**
	 * Calendar.MONTH is 0-based, so one is added below to match the 1-based months used elsewhere;
	 * today's date is read only once, at construction.
	 */
	private int todayMonth;
	private int todayDay;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文环境
	 */
	public CalendarWeekPager(Activity activity, boolean shouldLoad, WeekActivity.DateChangeListener listener, int year, int month, int day) {

		this.activity = activity;
		this.listener = listener;
		// Inflated without a parent, so the caller must attach getRootView() to its own container.
		rootView = activity.getLayoutInflater().inflate(R.layout.calendar_month_content_view, null);

		flowView = (MyFlowViewHorizontal) rootView.findViewById(R.id.calendar_month_container);
		// Field initializers, including flowListener and handler, run before this constructor
		// body, so both already exist here.
		flowView.setMyFlowViewHorizontalListener(flowListener);

		Calendar calendar = Calendar.getInstance();
		todayYear = calendar.get(Calendar.YEAR);
		todayMonth = calendar.get(Calendar.MONTH) + 1;
		todayDay = calendar.get(Calendar.DATE);

		// Only this immediate path turns on the delayed neighbour fill. On the deferred path
		// shouldSendRefresh stays false, so loadMonth never schedules message 2 and the side pages
		// are filled only by swipes.
		if (shouldLoad) {
			shouldSendRefresh = true;
			initViews(year, month, day);
		} else {
			// Deferred build: initViews runs on the handler's looper after 800 ms, and until then
			// viewsReady is false, so selectDate calls are dropped.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initViews(year, month, day);
				}
				
			}, 800L);
			
		}
	}

	private void loadMonth(int year, int month, int day) {

		if (applicationManager == null) {
			applicationManager = ApplicationManager.getInstance();
		}

		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;

		// 先移除掉已经在等待的延迟刷新消息
		handler.removeMessages(2);

		// The current page is captured now, so the callback fills the page that was current when
		// the load started.
		final CalendarMonthView2 calendarViews = (CalendarMonthView2) flowView.getNowSelectView();
		applicationManager.loadWeekForListAsync(year, month, day, new ApplicationManager.OnMonthLoadedListener() {

			@Override
			public void onMonthLoaded(ArrayList<DayEventList> data, boolean copyTodayEvent) {
				
				// selectedDay is read when the data arrives and matched by day number only, so the
				// first entry with that day, in whatever month, is reported.
				if (listener != null) {
					DayEventList eventList = null;
					for (DayEventList temp : data) {
						if (temp.day == selectedDay) {
							eventList = temp;
							break;
						}
					}
					
					if (eventList != null) {
						listener.onDateChanged(0, 0, eventList.year, eventList.month, eventList.day, eventList.note, eventList.lunarMonthText, eventList.description);
					}
					
				}
				
				// Runs whether or not a listener is set, so the page is filled and highlighted
				// either way.
				calendarViews.setDataAndSelect(data, selectedDay);
			}
		}, handler, true, false);

		// Message 2 fires 400 ms later and loads both neighbours around whatever date is selected
		// then; removing earlier copies above keeps repeated loads from stacking.
		if (shouldSendRefresh) {
			handler.sendEmptyMessageDelayed(2, 400L);
		}

	}

	private void initViews(int year, int month, int day) {
		// All three pages share the same click listeners; the tapped page is found later through
		// getNowSelectView().
		CalendarMonthView2 previousCalendarView = new CalendarMonthView2(activity, null);
		previousCalendarView.setOnItemClickListener(itemClickListener);
		previousCalendarView.setOnItemLongClickListener(itemLongClickListener);

		CalendarMonthView2 currentCalendarView = new CalendarMonthView2(activity, null);
		currentCalendarView.setOnItemClickListener(itemClickListener);
		currentCalendarView.setOnItemLongClickListener(itemLongClickListener);

		CalendarMonthView2 nextCalendarView = new CalendarMonthView2(activity, null);
		nextCalendarView.setOnItemClickListener(itemClickListener);
		nextCalendarView.setOnItemLongClickListener(itemLongClickListener);

		flowView.addThreePages(previousCalendarView, currentCalendarView, nextCalendarView);
		// Set before selectDate, which otherwise returns without doing anything.
		viewsReady = true;
		
		// Any zero part means no date was given, so today is used; for example (2024, 0, 5) opens
		// today's week.
		if (year == 0 || month == 0 || day == 0) {
			selectDate(todayYear, todayMonth, todayDay, true);
		} else {
			selectDate(year, month, day, true);
		}
		
	}

	/** 加载下一周的数据 **/
	private void loadNextWeek(int originYear, int originMonth, int originDay) {
		// Start date plus seven days, with the 1-based month turned 0-based for Calendar. add
		// rolls over month and year, so 2024-12-28 becomes 2025-01-04.
		Calendar calendar = Calendar.getInstance();
		calendar.set(originYear, originMonth - 1, originDay);
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		
		if (applicationManager == null) {
			applicationManager = ApplicationManager.getInstance();
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day  = calendar.get(Calendar.DATE);

		// Fills the page after the current one; the highlight uses selectedDay as it stands when
		// the data arrives.
		final CalendarMonthView2 calendarView = (CalendarMonthView2) flowView.getNextView();

		applicationManager.loadWeekForListAsync(year, month, day, new ApplicationManager.OnMonthLoadedListener() {

			@Override
			public void onMonthLoaded(ArrayList<DayEventList> data, boolean copyTodayEvent) {

				
				calendarView.setDataAndSelect(data, selectedDay);
			}
		}, handler, true, false);
	}

	/**
	 * Mirror of loadNextWeek that goes seven days back into the previous page, so 2024-03-03
	 * becomes 2024-02-25.
	 */
	private void loadPreviousWeek(int originYear, int originMonth, int originDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(originYear, originMonth - 1, originDay);
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		
		if (applicationManager == null) {
			applicationManager = ApplicationManager.getInstance();
		}

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day  = calendar.get(Calendar.DATE);

		final CalendarMonthView2 calendarView = (CalendarMonthView2) flowView.getPreView();

		applicationManager.loadWeekForListAsync(year, month, day, new ApplicationManager.OnMonthLoadedListener() {

			@Override
			public void onMonthLoaded(ArrayList<DayEventList> data, boolean copyTodayEvent) {

				calendarView.setDataAndSelect(data, selectedDay);
			}
		}, handler, true, false);
	}



	/** 单元格点击事件处理 **/
	private CalendarMonthView2.OnItemClickListener itemClickListener = new CalendarMonthView2.OnItemClickListener() {

		@Override
		public void onItemClick(int position) {
			
			// Position indexes the current page's data; taps past its end, or before any data has
			// loaded, are ignored.
			CalendarMonthView2 calendarView = (CalendarMonthView2) flowView.getNowSelectView();
			ArrayList<DayEventList> data = calendarView.getData();

			if (data == null || position >= data.size()) {
				return;
			}
			
			UmengLogger.logHomeEvent(activity, "calendar", "dayClick");
			DayEventList dayEventList = data.get(position);
			selectedYear = dayEventList.year;
			selectedMonth = dayEventList.month;
			selectedDay = dayEventList.day;

			if (listener != null) {
				// Passes 1 as the second argument, where the other onDateChanged calls here pass
				// 0.
				listener.onDateChanged(0, 1, dayEventList.year, dayEventList.month, dayEventList.day, dayEventList.note, dayEventList.lunarMonthText, dayEventList.description);
			}
			

		}
	};
	
	private CalendarMonthView2.OnItemLongClickListener itemLongClickListener = new CalendarMonthView2.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(int position) {
			// Only reports the long-pressed day to the listener; the selected date is left
			// unchanged.
			CalendarMonthView2 calendarView = (CalendarMonthView2) flowView.getNowSelectView();
			ArrayList<DayEventList> data = calendarView.getData();

			if (data == null || position >= data.size()) {
				return;
			}
			
			DayEventList dayEventList = data.get(position);
			if (listener != null) {
				listener.onItemSelected(dayEventList);
			}
		}
		
	};

	/** 日历发生翻页时的回调监听 **/
	private MyFlowViewHorizontal.PageChangeListener flowListener =  new MyFlowViewHorizontal.PageChangeListener() {

		@Override
		public void onPageChanged(boolean isNext) {

			int currentSelected = 0;

			// A page whose data has not arrived yet ends the handling here, leaving the selection
			// and the neighbours untouched.
			CalendarMonthView2 calendarView = (CalendarMonthView2) flowView.getNowSelectView();
			ArrayList<DayEventList> data = calendarView.getData();

			if (data == null || data.size() == 0) {
				return;
			}

			DayEventList eventList = data.get(0);

			// The week's first entry becomes the new anchor; swiping to a week whose first entry
			// is 2024-05-12 selects the 12th.
			selectedYear = eventList.year;
			selectedMonth = eventList.month;
			selectedDay = eventList.day;

			// 翻到前一页时，向前补齐
			if (!isNext) {
				// Only the page on the side moved toward is reloaded, seven days from the new
				// anchor.
				loadPreviousWeek(selectedYear, selectedMonth, eventList.day);
				UmengLogger.logHomeEvent(activity, "calendar", "slideRight");
			} else {
				// 翻到后一页的时候，向后补齐
				loadNextWeek(selectedYear, selectedMonth, eventList.day);
				UmengLogger.logHomeEvent(activity, "calendar", "slideLeft");
			}
			
			// selectedDay was just set from the same entry, so this equals eventList.day.
			currentSelected = selectedDay == 0 ? eventList.day :selectedDay;

			eventList = null;

			if (listener != null) {
				
				// Today is preferred over the first day only when the first entry's year and month
				// equal today's. If the week's first entry lies in the previous month, today is
				// not searched for.
				if (selectedYear == todayYear && selectedMonth == todayMonth) {
					
					for (DayEventList temp : data) {
						if (temp.month == todayMonth && temp.day == todayDay) {
							eventList = temp;
							selectedDay = todayDay;
							break;
						}
					}
					
				}
				
				// Otherwise the entry with the first entry's day number is reported.
				if (eventList == null) {
					for (DayEventList temp : data) {
						if (temp.day == currentSelected) {
							eventList = temp;
							break;
						}
					}
				}
				
				if (eventList != null) {
					listener.onDateChanged(0, 0, eventList.year, eventList.month, eventList.day, eventList.note, eventList.lunarMonthText, eventList.description);
				}
			}
			
			// 保持选中样式的更新操作
			calendarView.selectDay(selectedDay);
		}

	};
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the pager; it also runs the deferred initViews.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 loads both neighbours around the current selection; delayedLoadDone is
			// only written here.
			if (msg.what == 2) {
				delayedLoadDone = true;
				loadNextWeek(selectedYear, selectedMonth, selectedDay);
				loadPreviousWeek(selectedYear, selectedMonth, selectedDay);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取月份的根布局
	 * 
	 * @return 根布局
	 */
	public View getRootView() {
		return rootView;
	}

	/** 外界调用，设置选中日期 */
	public void selectDate(int year, int month, int day, boolean isRefresh) {

		// Calls made before initViews has built the pages are dropped, not queued.
		if (!viewsReady) {
			return;
		}
		
		if (isRefresh) {
			loadMonth(year, month, day);
		} else {
			
			// A date equal to the current selection needs nothing, not even a listener callback.
			if (day == selectedDay && month == selectedMonth && year == selectedYear) {
				ViewUtils.log("当前显示的周无需更新1");
				return;
			} 
			
			CalendarMonthView2 calendarView = ((CalendarMonthView2) flowView.getNowSelectView());
			ArrayList<DayEventList> data = calendarView.getData();
			
			// 日期为0时按1号查找
			int searchDay = day == 0 ? 1 : day;
			
			DayEventList eventList = null;
			if (data != null) {
				for (DayEventList temp : data) {
					// Year, month and day must all match, so a date outside the shown week falls
					// through to a full reload.
					if (temp.day == searchDay && temp.month == month && temp.year == year) {
						eventList = temp;
						break;
					}
				}
			}
			
			
			if (eventList != null) {
				
				ViewUtils.log("当前显示的周无需更新");
				selectedYear = eventList.year;
				selectedMonth = eventList.month;
				selectedDay = eventList.day;
				if (listener != null) {
					listener.onDateChanged(0, 0, eventList.year, eventList.month, eventList.day, eventList.note, eventList.lunarMonthText, eventList.description);
				}
				
				calendarView.selectDay(selectedDay);
				
			} else {
				// Passes the original day, not searchDay.
				loadMonth(year, month, day);
			}
			
		}
	}
	
	/** 刷新三个页面中指定年月的内容 */
	public void updateMarks(int year, int month) {
		// Does nothing until the three pages exist; each page decides for itself whether it shows
		// the given year and month.
		if (flowView.hasThreePages()) {
			CalendarMonthView2 nowCalendarView = (CalendarMonthView2) flowView.getNowSelectView();
			nowCalendarView.refreshIfMonthShown(year, month);
			CalendarMonthView2 preCalendarView = (CalendarMonthView2) flowView.getPreView();
			preCalendarView.refreshIfMonthShown(year, month);
			CalendarMonthView2 nexCalendarView = (CalendarMonthView2) flowView.getNextView();
			nexCalendarView.refreshIfMonthShown(year, month);
		}
	}
	
	/** 回收三个页面的位图 */
	public void refreshPages() {

		// Only recycles each page's bitmaps and reloads no data; nothing happens before the three
		// pages exist.
		if (flowView.hasThreePages()) {

			CalendarMonthView2 nowCalendarView = (CalendarMonthView2) flowView.getNowSelectView();
			nowCalendarView.recycleBitmaps();

			CalendarMonthView2 nextCalendarView = (CalendarMonthView2) flowView.getNextView();
			nextCalendarView.recycleBitmaps();

			CalendarMonthView2 preCalendarView = (CalendarMonthView2) flowView.getPreView();
			preCalendarView.recycleBitmaps();
		}

	}

}
