/*
 * Shows reminders as a list split into upcoming and past entries, with a toggle row between them.
 * queryNotices reads reminder rows on a background thread, and collectNotices adds twelve months
 * of holidays, computes each entry's next occurrence, sorts, and marks repeated years. The list is
 * then posted as message 2 to NoticeHandler, which splits it by days until next and time of day
 * and feeds NoticeAdapter. The loading flag blocks new queries until the handler has taken the
 * last result. Taps open the detail, long presses go to LongClickListener, and bus or cell events
 * call fetchData.
 */
package cn.zenrilia.calendar.google.tools.notice;

import app.support.StringUtils;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.data.holder.ReservedStub;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.tools.notice.FestivalHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.SelectableAdapter;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.tools.notebook.NoteListFragment;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒列表
 */
public class NoticeFragment extends BaseFragment {
   @Override
   public void onVisibleChanged(boolean isVisible) {
      super.onVisibleChanged(isVisible);
   }

   /**
    * Builds the view tree once; onCreate calls it before super.onCreate, and onCreateView only
    * returns the contentLayout built here.
    */
   @Override
   public void initView() {
      activity = getActivity();
      settings = SettingsStore.getInstance(activity);
      handler = new NoticeHandler();
      typeface = Typeface.createFromAsset(activity.getAssets(), "etouch_cg.ttf");
      // Must run before any query, because fillNoticeBean and queryNotices use the solar and lunar
      // dates it stores as today.
      initCurrentDate();
      yearSuffix = getResources().getString(R.string.year);
      monthSuffix = getResources().getString(R.string.month);
      daySuffix = getResources().getString(R.string.day);
      inflater = LayoutInflater.from(getActivity());
      contentLayout = (RelativeLayout) inflater.inflate(R.layout.activity_notice_list, null);
      listView = (MyListView) contentLayout.findViewById(R.id.listview);
      listView.setFastScrollEnabled(false);
      // One-pixel GONE header added as not selectable; because of it every list callback subtracts
      // getHeaderViewsCount before using a position.
      TextView spacer = new TextView(getActivity());
      spacer.setHeight(1);
      spacer.setVisibility(View.GONE);
      listView.addHeaderView(spacer, null, false);
      // If allNotices already holds entries, they go through the same message-2 path as a fresh
      // query, with no database read.
      if (allNotices.size() > 0) {
         Message msg = handler.obtainMessage();
         msg.what = 2;
         //有通知Bean列表返回就展示在ListView上
         msg.obj = allNotices;
         handler.sendMessage(msg);
      }
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position = position - listView.getHeaderViewsCount();
            if (adapter.getItemViewType(position) == 1)//点击了隐藏或显示按钮
            {
               // The footer row flips showExpired, and getCount then includes or leaves out the
               // past rows.
               showExpired = !showExpired;
               adapter.notifyDataSetChanged();
            } else {
               //获取点击的Bean
               EcalendarNoticeLightBean bean = null;
               // Position equal to the upcoming size is the footer and is handled above, so a
               // larger position is a past row at position - size - 1.
               if (position > upcomingNotices.size()) {
                  bean = pastNotices.get(position - upcomingNotices.size() - 1);
               } else {
                  bean = upcomingNotices.get(position);
               }
               // The next occurrence date kept in nextYear/nextMonth/nextDay is copied into
               // shareCount/viewCount/typeCode before the detail is opened; ActionCallback option
               // 4 does the same.
               bean.shareCount = bean.nextYear;
               bean.viewCount = bean.nextMonth;
               bean.typeCode = bean.nextDay;
               new CalendarItemActions(getActivity()).showDetail(bean);
            }
         }
      });
      listView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (adapter == null) {
               return;
            }
            // Select mode is on only while flinging; idle and touch scrolling turn it off and also
            // redraw the rows.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
               adapter.setSelectMode(false);
               adapter.notifyDataSetChanged();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
               adapter.setSelectMode(true);
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
               adapter.setSelectMode(false);
               adapter.notifyDataSetChanged();
            }
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         }
      });
      listView.setOnItemLongClickListener(new LongClickListener(this));

      emptyView = (LinearLayout) contentLayout.findViewById(R.id.notice_empty_view);
   }

   MyListView listView;
   NoticeAdapter adapter;
   private TextView footerText;
   private ImageView footerIcon;
   /**
    * Filled only by message 2 and handed to the adapter by reference, so these lists and the
    * adapter's lists are the same objects after setData.
    */
   ArrayList<EcalendarNoticeLightBean> upcomingNotices = new ArrayList<EcalendarNoticeLightBean>();
   ArrayList<EcalendarNoticeLightBean> pastNotices = new ArrayList<EcalendarNoticeLightBean>();
   private LinearLayout emptyView;

   /**
    * Bound to the looper of the thread that ran initView, the main thread in onCreate, and the
    * hand-off point for background query results. Message 1 shows a progress dialog, 2 installs a
    * new notice list, and 4 only refreshes the adapter.
    */
   class NoticeHandler extends Handler {
      @Override
      public void handleMessage(Message msg) {
         // Messages that arrive after the activity starts finishing are dropped.
         if (activity.isFinishing())
            return;

         super.handleMessage(msg);

         switch (msg.what) {
            case 1:
               progressDialog = new ProgressDialog(activity);
               progressDialog.setCanceledOnTouchOutside(false);
               progressDialog.setMessage(getResources().getString(R.string.more_loading));
               progressDialog.show();
               break;
            case 2:
               ArrayList<EcalendarNoticeLightBean> notices = (ArrayList<EcalendarNoticeLightBean>) msg.obj;
               // A fresh list clears the old one before replacing it; when initView reposts
               // allNotices itself the two are the same object, and clearing it would empty the
               // list being shown.
               if (allNotices != notices) {
                  allNotices.clear();
               }
               allNotices = notices;
               upcomingNotices.clear();
               pastNotices.clear();

               // Same-day entries are classed by clock time: an entry at or before now is past. At
               // 14:30, an entry for 14:30 is past and one for 14:31 is upcoming.
               Date nowTime = new Date();
               int nowHour = nowTime.getHours();
               int nowMinute = nowTime.getMinutes();
               //对allNotices列表进行分析，daysUntilNext大于0的放进即将到来数组，小于0的放进已经过期的数组
               for (int i = 0; i < allNotices.size(); i++) {
                  if (allNotices.get(i).daysUntilNext > 0) {
                     upcomingNotices.add(allNotices.get(i));
                  } else if (allNotices.get(i).daysUntilNext == 0) {

                     if (allNotices.get(i).startHour2 < nowHour || (allNotices.get(i).startHour2 == nowHour && allNotices.get(i).startMinute2 <= nowMinute)) {
                        pastNotices.add(allNotices.get(i));
                     } else {
                        upcomingNotices.add(allNotices.get(i));
                     }
                  } else {
                     pastNotices.add(allNotices.get(i));
                  }
               }
               //设置适配器、展示列表
               updateEmptyView();
               if (adapter == null) {
                  adapter = new NoticeAdapter();
                  adapter.setData(upcomingNotices, pastNotices);
                  listView.setAdapter(adapter);
               } else {
                  adapter.setData(upcomingNotices, pastNotices);
                  adapter.notifyDataSetChanged();
               }
               // Clearing loading here, after the result is shown, is what lets queryNotices
               // accept the next request.
               loading = false;
               break;
            case 4:
               // Redraws without touching the lists; when no adapter exists yet, an adapter with
               // its own empty lists is set.
               updateEmptyView();
               if (adapter == null) {
                  adapter = new NoticeAdapter();
                  listView.setAdapter(adapter);
               } else {
                  adapter.notifyDataSetChanged();
               }
               loading = false;
               break;
         }
      }
   }

   /**
    * Stores today's solar date and its lunar equivalent, reading index 6 of the converted array as
    * the leap-month flag (1 is leap). Date counts years from 1900 and months from 0, hence the
    * +1900 and +1.
    */
   private void initCurrentDate() {
      Date sdate = new Date();
      currentYear = sdate.getYear() + 1900;
      currentMonth = sdate.getMonth() + 1;
      currentDay = sdate.getDate();
      int minute = sdate.getMinutes();
      int hour = sdate.getHours();
      long[] lunar = lunarManager.calGongliToNongli(currentYear, currentMonth, currentDay);
      lunarYear = (int) lunar[0];
      lunarMonth = (int) lunar[1];
      lunarDay = (int) lunar[2];
      isLeapMonth = lunar[6] == 1;
   }

   /**
    * Works in place on dataHeads: it sets next-occurrence fields on the database rows, appends
    * holidays, moves same-day entries whose time has passed to their next date, sorts, limits the
    * low sub-category entries and fills display date fields. updateUnreadCount is not read here;
    * counting happens in queryNotices through shownCount.
    */
   private void collectNotices(ArrayList<EcalendarNoticeLightBean> dataHeads, boolean updateUnreadCount) {
      Date date = new Date();
      int currentHour = date.getHours();
      int currentMin = date.getMinutes();
      // 1.对数据列表进行遍历，计算下次提醒时间
      try {
         for (int i = 0; i < dataHeads.size(); i++) {
            fillNoticeBean(dataHeads.get(i), currentYear, currentMonth, currentDay, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
         }
      } catch (Exception e) {
         return;
      }

      // 2.对节日表里的数据进行遍历，也set一下

      ArrayList<EcalendarNoticeLightBean> holidayNotices = new ArrayList<EcalendarNoticeLightBean>();
      // Covers exactly twelve months: this loop runs from the current month to December, the next
      // from January of next year to the month before the current one. In March, that is months 3
      // to 12 of this year and 1 to 2 of next year.
      for (int i = currentMonth; i < 13; i++) {
         holidayNotices = HolidayManager.getNoticeEvents(activity, currentYear, i);
         if (holidayNotices != null) {
            for (EcalendarNoticeLightBean bean : holidayNotices) {
               bean.title2 = ViewUtils.getCategoryName(activity, bean.subCatId);
               bean.content = buildDateText(bean.calendarType == 1, bean.startYear, bean.startMonth, bean.startDay, bean.pinned);
               fillNoticeBean(bean, currentYear, currentMonth, currentDay, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
            }
            dataHeads.addAll(holidayNotices);
         }
      }

      for (int i = 1; i < currentMonth; i++) {
         holidayNotices = HolidayManager.getNoticeEvents(activity, currentYear + 1, i);
         if (holidayNotices != null) {
            for (EcalendarNoticeLightBean bean : holidayNotices) {
               bean.title2 = ViewUtils.getCategoryName(activity, bean.subCatId);
               bean.content = buildDateText(bean.calendarType == 1, bean.startYear, bean.startMonth, bean.startDay, bean.pinned);
               fillNoticeBean(bean, currentYear, currentMonth, currentDay, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);
            }
            dataHeads.addAll(holidayNotices);
         }
      }
      // 3.今天已过时的提醒改按明天计算，然后排序
      for (EcalendarNoticeLightBean scheduleInfo : dataHeads) {
         if (scheduleInfo.daysUntilNext == 0 && (scheduleInfo.startHour2 < currentHour || (scheduleInfo.startHour2 == currentHour && scheduleInfo.startMinute2 <= currentMin))) {
            int[] nextTimeValue = getTomorrowDate();
            long[] nl = lunarManager.calGongliToNongli(nextTimeValue[0], nextTimeValue[1], nextTimeValue[2]);
            fillNoticeBean(scheduleInfo, nextTimeValue[0], nextTimeValue[1], nextTimeValue[2], (int) nl[0], (int) nl[1], (int) nl[2], nl[6] == 1, true);
         }
      }
      // The comparator is built from sortMode, which queryNotices reads from settings before each
      // query.
      Collections.sort(dataHeads, new NoticeComparator(sortMode));

      // 过滤便笺列表（如果 shownCount 大于 4 则只保留前4条 sub_cat_id 小于或等于999的）
      if (shownCount > 4) {
         shownCount = 0;
         for (int i = 0; i < dataHeads.size(); i++) {
            if (dataHeads.get(i).subCatId <= 999) {
               if (shownCount < 4) {
                  shownCount++;
               } else {
                  dataHeads.remove(i);
                  i--;
               }
            }
         }
         shownCount = 0;
      }

      // Starts at -1 so the first entry always shows its year.
      int tempValue = -1;
      //获取每个NoticeBean的公历日期
      for (EcalendarNoticeLightBean bean : dataHeads) {
         // The solar date of the next occurrence goes into endHour (year), repeatType (month) and
         // endMinute (day), which getView reads for the date column; lunar entries are converted
         // with pinned as the leap flag.
         if (bean.calendarType == 1) {
            bean.endHour = bean.nextYear;
            bean.repeatType = bean.nextMonth;
            bean.endMinute = bean.nextDay;
         } else {
            long[] sl = lunarManager.nongliToGongli(bean.nextYear, bean.nextMonth, bean.nextDay, bean.pinned);
            bean.endHour = (int) sl[0];
            bean.repeatType = (int) sl[1];
            bean.endMinute = (int) sl[2];
         }

         //年份和前一条一样则隐藏
         if (bean.endHour == tempValue) {
            bean.deleted = true;
         } else {
            bean.deleted = false;
         }
         tempValue = bean.endHour;
      }
   }

   /**
    * Builds year and suffix, then month and day: solar as two-digit numbers with suffixes, lunar
    * as names from CnNongLiManager tables indexed by value minus 1, with the leap prefix when
    * isLeap. Lunar day 31 is lowered to 30 because lunar months have at most 30 days; month and
    * day must be at least 1 for the table lookups.
    */
   private String buildDateText(boolean isSolar, int year, int month, int day, boolean isLeap) {
      if (!isSolar && day == 31)
         day = 30;
      StringBuilder dateValue = new StringBuilder();
      dateValue.append(year);
      dateValue.append(yearSuffix);
      dateValue.append(isSolar ? StringUtils.padTwo(month) + monthSuffix : ((isLeap ? getResources().getString(R.string.leap) : "") + CnNongLiManager.lunarMonth[month - 1]));
      dateValue.append(isSolar ? StringUtils.padTwo(day) + daySuffix : CnNongLiManager.lunarDate[day - 1]);
      return dateValue.toString();
   }

   /**
    * Last list delivered by message 2, kept so initView can show it again without a query.
    */
   private ArrayList<EcalendarNoticeLightBean> allNotices = new ArrayList<EcalendarNoticeLightBean>();

   /**
    * Calendar.add rolls the month and year over, so the last day of December gives day 1 of month
    * 1 of the next year; the month is returned 1-based.
    */
   public static int[] getTomorrowDate() {
      Calendar c = Calendar.getInstance();
      c.add(Calendar.DATE, 1);
      return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
   }

   /**
    * Reads comma-separated minutes since midnight from the "times" key of bean.data and returns
    * {0, t} for the first t in list order later than now. If none is later, it returns {-1, first
    * listed time}, meaning tomorrow, and {0, 0} if the JSON fails before the split. For
    * "480,1200", 10:00 (600 minutes) gives {0, 1200} and 21:00 gives {-1, 480}.
    */
   private int[] findNextAlarmTime(EcalendarNoticeLightBean bean)//返回是否在今天，下个闹钟的时间
   {
      Date nowTime = Calendar.getInstance().getTime();
      int nowHour = nowTime.getHours();
      int nowMinute = nowTime.getMinutes();

      int[] result = {0, 0};
      String[] timeArray = null;
      try {
         JSONObject json = new JSONObject(bean.data);
         timeArray = json.getString("times").split(",");
         int alarmTime;
         for (String alarmStr : timeArray) {
            alarmTime = Integer.parseInt(alarmStr);
            if (alarmTime > nowHour * 60 + nowMinute) {
               result[1] = alarmTime;
               return result;
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      if (timeArray != null) {
         result[0] = -1;
         result[1] = Integer.parseInt(timeArray[0]);
      }
      return result;
   }

   /**
    * Today's solar and lunar date, set by initCurrentDate, are the base for every next-occurrence
    * calculation except the passed-today step.
    */
   int currentYear = 0;
   int currentMonth = 0;
   int currentDay = 0;
   int lunarYear = 0;
   int lunarMonth = 0;
   int lunarDay = 0;
   private boolean isLeapMonth;
   /**
    * Read from settings at the start of each query and passed to NoticeComparator.
    */
   private int sortMode = 0;

   /**
    * Sets the fields for the next occurrence on or after the given date: daysUntilNext is the days
    * until it, nextYear/nextMonth/nextDay its year/month/day, and startHour2/startMinute2 its
    * time. checkTime marks a call made with tomorrow's date.
    */
   private void fillNoticeBean(EcalendarNoticeLightBean nb,
                               int currentYear, int currentMonth, int currentDay, int lunarYear, int lunarMonth, int lunarDay, boolean isLeapMonth,
                               boolean checkTime) {
      if (nb.calendarType == 1) {//如果是公历
         int[] result = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false,
                 nb.startYear, nb.startMonth, nb.startDay, nb.cycle, nb.cycleWeek);
         // For cycle 6 with result[0] 0, the time comes from the alarm list in data. A later time
         // today keeps daysUntilNext 0 with the base date; otherwise the entry moves to tomorrow
         // with daysUntilNext 1 and the first listed time.
         if (nb.cycle == 6 && result[0] == 0) {
            int[] nr = findNextAlarmTime(nb);
            if (nr[0] == -1) {
               int[] tomorrow = getTomorrowDate();
               nb.daysUntilNext = 1;
               nb.nextYear = tomorrow[0];
               nb.nextMonth = tomorrow[1];
               nb.nextDay = tomorrow[2];

               nb.startHour2 = nr[1] / 60;
               nb.startMinute2 = nr[1] % 60;
            } else {
               nb.daysUntilNext = 0; // 用于标示今天还有提醒
               nb.nextYear = currentYear;
               nb.nextMonth = currentMonth;
               nb.nextDay = currentDay;
               nb.startHour2 = nr[1] / 60;
               nb.startMinute2 = nr[1] % 60;
            }
         } else {
            nb.daysUntilNext = result[0];
            nb.nextYear = result[1];
            nb.nextMonth = result[2];
            nb.nextDay = result[3];
            nb.startHour2 = nb.startHour;
            nb.startMinute2 = nb.startMinute;
         }
      } else //如果是农历
      {
         // Lunar entries are calculated from the lunar form of the base date, and a next year of 0
         // from the calculator is replaced by the base lunar year.
         int[] result = RepeatCalculator.calcNextDate(false, lunarYear, lunarMonth, lunarDay, isLeapMonth,
                 nb.startYear, nb.startMonth, nb.startDay, nb.cycle, nb.cycleWeek);
         nb.daysUntilNext = result[0];
         nb.nextYear = result[1];
         nb.nextMonth = result[2];
         nb.nextDay = result[3];
         nb.startHour2 = nb.startHour;
         nb.startMinute2 = nb.startMinute;
         if (nb.nextYear == 0)
            nb.nextYear = lunarYear;
      }

      nb.title2 = ViewUtils.getCategoryName(activity, nb.subCatId);
      // Sub-categories 5017 and 5018 show the formatted time list from data instead of the next
      // date.
      if (nb.subCatId != 5017 && nb.subCatId != 5018)
         nb.content = buildDateText(nb.calendarType == 1, nb.nextYear, nb.nextMonth, nb.nextDay, nb.pinned);
      else {
         nb.content = festivalHelper.formatTimeList(nb.data);
      }
      // checkTime calls use tomorrow as the base date, so one day is added to count from today;
      // read is set only for cycle 0 and cleared otherwise.
      if (checkTime) {
         if (nb.cycle == 0)
            nb.read = true;
         else
            nb.read = false;
         nb.daysUntilNext += 1;
      }
   }

   private Typeface typeface;

   class ViewHolder {
      LinearLayout container;

      TextView yearText;
      TextView dayText;
      TextView monthText;
      TextView statusText;

      TextView titleText;
      TextView detailText;
      ImageView dividerView;
   }

   /**
    * Shared by all getView calls; each item call sets it from the new or recycled row before using
    * it.
    */
   ViewHolder holder;

   ///ListView适配器内部类
   class NoticeAdapter extends SelectableAdapter {
      @Override
      public int getCount() {
         if (showExpired) {
            // With no past entries, there is no footer row and only upcoming rows are counted.
            return past.size() == 0 ? upcoming.size() : (upcoming.size() + past.size() + 1);
         } else {
            return past.size() == 0 ? upcoming.size() : (upcoming.size() + 1);
         }
      }

      @Override
      public Object getItem(int position) {
         return null;
      }

      @Override
      public long getItemId(int position) {
         return 0;
      }

      @Override
      public View getView(int position, View contentView, ViewGroup parent) {
         final int size = upcoming.size();
         if (position == size) {
            // Only item rows carry a tag, so a tagged recycled view is replaced by a fresh footer;
            // footerText and footerIcon are fields that hold the views of the last footer
            // inflated.
            if (contentView == null || contentView.getTag() != null) {
               contentView = inflater.inflate(R.layout.expired_list_footer, null);
               footerText = (TextView) contentView.findViewById(R.id.title);
               footerIcon = (ImageView) contentView.findViewById(R.id.icon);
            }
            footerText.setTextColor(StoragePaths.primaryColor);
            footerText.setText(showExpired ? "隐藏已过期提醒" : "显示已过期提醒");
            if (showExpired) {
               footerIcon.setImageResource(R.drawable.arrow_up);
            } else {
               footerIcon.setImageResource(R.drawable.arrow_down);
            }

         } else {
            // Recycled item views come back with the ViewHolder set as their tag below.
            if (contentView == null) {
               contentView = inflater.inflate(R.layout.activity_notice_list_item, null);
               holder = new ViewHolder();
               holder.container = (LinearLayout) contentView.findViewById(R.id.ll_content);
               holder.yearText = (TextView) contentView.findViewById(R.id.no_year);
               holder.dayText = (TextView) contentView.findViewById(R.id.no_day);
               holder.monthText = (TextView) contentView.findViewById(R.id.no_month);

               holder.titleText = (TextView) contentView.findViewById(R.id.notice_title);
               holder.statusText = (TextView) contentView.findViewById(R.id.no_status);
               holder.statusText.setTypeface(typeface);
               holder.detailText = (TextView) contentView.findViewById(R.id.no_content);
               holder.dividerView = (ImageView) contentView.findViewById(R.id.line_item);
               contentView.setTag(holder);
            } else {
               holder = (ViewHolder) contentView.getTag();
            }
            EcalendarNoticeLightBean bean = null;
            if (position > size) {
               bean = past.get(position - size - 1);
            } else {
               bean = upcoming.get(position);
            }
            // The last upcoming row, right above the footer, gets a full-width divider; the other
            // rows are inset 15 dp on each side.
            if (position == size - 1) {
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
               params.leftMargin = 0;
               params.rightMargin = 0;
            } else {
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
               params.leftMargin = ViewUtils.dip2px(activity, 15.0F);
               params.rightMargin = ViewUtils.dip2px(activity, 15.0F);
            }
            // collectNotices set deleted when this row's year matches the row above, so only the
            // year header is hidden.
            if (bean.deleted)//时间和前一条一致，使时间隐藏
            {
               holder.container.setVisibility(View.GONE);
            } else {
               holder.container.setVisibility(View.VISIBLE);
               holder.yearText.setText(bean.endHour + getString(R.string.year));
            }
            // Day and month come from endMinute and repeatType, which collectNotices filled with
            // the solar date of the next occurrence.
            holder.dayText.setText(StringUtils.padTwo(bean.endMinute));
            holder.monthText.setText(StringUtils.padTwo(bean.repeatType) + activity.getString(R.string.month));
            holder.detailText.setText(bean.content + "  " + ViewUtils.formatDate(getActivity(), bean.nextYear, bean.nextMonth, bean.nextDay,
                    (bean.calendarType == 1 ? true : false)));
            holder.titleText.setText(bean.title);
            // 0 shows the today label, 1 tomorrow, more than 1 a count of days ahead, and a
            // negative value a count of days past; -3 shows 3 with the days-past label.
            if (bean.daysUntilNext == 0) {
               holder.statusText.setText(R.string.icon_notice_inform);
            } else if (bean.daysUntilNext == 1) {
               holder.statusText.setText(R.string.icon_tomorrow);
            } else if (bean.daysUntilNext > 0) {
               holder.statusText.setText(bean.daysUntilNext + getString(R.string.day_after));
            } else if (bean.daysUntilNext < 0) {
               holder.statusText.setText(Math.abs(bean.daysUntilNext) + getString(R.string.icon_days_past));
            }
         }
         return contentView;
      }

      @Override
      public int getViewTypeCount() {
         return 2;
      }

      /**
       * Only the footer position is type 1, and both list listeners check this before mapping a
       * position to a bean.
       */
      @Override
      public int getItemViewType(int position) {
         if (position == upcoming.size()) {
            return 1;
         } else {
            return 0;
         }
      }

      private ArrayList<EcalendarNoticeLightBean> upcoming = new ArrayList<EcalendarNoticeLightBean>();
      public ArrayList<EcalendarNoticeLightBean> past = new ArrayList<EcalendarNoticeLightBean>();

      /**
       * Uses the same mapping as getView, with past rows at position - size - 1. upcomingNotices
       * is the list the adapter received in setData, so removing from it changes the adapter's
       * upcoming rows too.
       */
      public void removeItem(int position) {
         if (position > upcomingNotices.size()) {
            past.remove(position - upcomingNotices.size() - 1);
         } else {
            upcomingNotices.remove(position);
         }
      }

      /**
       * Keeps references rather than copies, so clear() calls in NoticeHandler also empty these
       * lists.
       */
      public void setData(ArrayList<EcalendarNoticeLightBean> upcoming, ArrayList<EcalendarNoticeLightBean> past) {
         this.upcoming = upcoming;
         this.past = past;
      }
   }

   /**
    * Runs the query on the background executor; selectedId -2 turns on counting for the four-item
    * limit.
    */
   @Override
   public void fetchData() {
      ApplicationManager.getInstance().executeBackground(new Runnable() {

         @Override
         public void run() {
            queryNotices(activity, selectedId, (selectedId == -2));
         }
      });
   }


   NoticeHandler handler;
   /**
    * Set by queryNotices on the background thread and cleared by NoticeHandler after the result is
    * shown; while it is set, further queries return at once.
    */
   boolean loading = false;
   ProgressDialog progressDialog;
   // 用于限制便笺的显示数量
   int shownCount = 0;
   /**
    * Read from the badge setting in each query; when off, sub-categories 998 and 999 lose their
    * ring flag.
    */
   boolean showSpecial = true;

   /**
    * An entry with no server id is deleted from the database; one with a server id keeps its row
    * and gets flag 7 with sync 0. NoticeManager is then told with the same flag 7 and the
    * NoteListFragment class name.
    */
   final void cancelNotice(EcalendarTableDataBean bean) {
      CalendarDatabase dbm = CalendarDatabase.getInstance(activity);
      if (TextUtils.isEmpty(bean.serverId))
         dbm.deleteById(bean.eventId);
      else
         dbm.updateFlagSync(bean.eventId, 7, 0);
      NoticeManager.getInstance(activity).updateNoticeWithText(bean.eventId, 7, bean.lineType, bean.subCatId, false, NoteListFragment.class.getName());
   }

   /**
    * Share text is the app prefix, the content plus start time (cycle 6 leaves out the time), then
    * a title part. For 1003 and 1004 with a known start year, the title begins with a years text
    * from nextYear - startYear. For 1003 it adds the solar start date and the festival at that
    * month and day, converting lunar starts first, and 5019 gets a fixed title.
    */
   final String buildNoticeText(EcalendarNoticeLightBean bean) {
      StringBuilder sb = new StringBuilder();
      sb.append(getString(R.string.app_name_notice));
      sb.append(bean.cycle == 6 ? bean.content : (bean.content + "  " + ViewUtils.formatTime(bean.startHour, bean.startMinute)));
      sb.append("是");
      String title = "";
      switch (bean.subCatId) {
         case 1003:
            if (bean.startYear > 0) {
               title = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
               String[] festivalArray = getResources().getStringArray(R.array.chinese_festival);
               if (bean.calendarType == 1) {
                  title += "  (" + ViewUtils.formatDate(bean.startYear, bean.startMonth, bean.startDay, 1);
                  title += ")  " + festivalArray[ViewUtils.getIndexByMonthDay(bean.startMonth, bean.startDay)];
               } else {
                  long[] l = new CnNongLiManager().nongliToGongli(bean.startYear, bean.startMonth, bean.startDay, false);
                  title += "  " + ViewUtils.formatDate((int) l[0], (int) l[1], (int) l[2], 1);
                  title += "  " + festivalArray[ViewUtils.getIndexByMonthDay((int) l[1], (int) l[2])];
               }
            }
            break;
         case 1004:
            if (bean.startYear > 0) {
               title = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
            }
            break;
         case 5019:
            title = "起飞";
            break;
      }
      String content = "";
      if (!TextUtils.isEmpty(bean.title)) {
         content = title + bean.title;
      } else {
         content = title + " " + ViewUtils.getCategoryName(activity, bean.subCatId);
      }
      // Text longer than 20 characters is cut to its first 19: 25 characters keep 19, exactly 20
      // keep all 20.
      if (content.length() > 20) {
         sb.append(content.substring(0, 19));
         sb.append("\n");
      } else {
         sb.append(content);
         sb.append("\n");
      }
      return sb.toString();
   }

   ShareDialog shareHelper;
   private String yearSuffix;
   private String monthSuffix;
   private String daySuffix;
   FragmentActivity activity;
   LayoutInflater inflater;
   private RelativeLayout contentLayout;
   CnNongLiManager lunarManager = new CnNongLiManager();
   /**
    * Formats the time list for sub-categories 5017 and 5018 in fillNoticeBean.
    */
   CalendarTableBuilder festivalHelper = new CalendarTableBuilder();
   SettingsStore settings;
   /**
    * Runs on a background executor: it reads reminder rows for dataTab into new beans, adjusts
    * them, passes them to collectNotices and posts the list as message 2. updateUnreadCount makes
    * it count entries at or below sub-category 999 into shownCount.
    */
   public void queryNotices(final Context mContext, int dataTab, boolean updateUnreadCount) {
      ArrayList<EcalendarNoticeLightBean> dataHeadsCopy = new ArrayList<EcalendarNoticeLightBean>();
      if (loading)
         return;
      loading = true;

      // Sort mode comes from the setting read by getWidgetCount.
      sortMode = SettingsStore.getInstance(getActivity()).getWidgetCount();
      showSpecial = settings.isNotificationBadgeOn();
      boolean hasFeature = settings.isFeatureAvailable();

      CalendarDatabase dbUtil = CalendarDatabase.getInstance(mContext);
      Cursor cursor = dbUtil.getReminderCursor(dataTab);
      EcalendarNoticeLightBean b;
      if (cursor != null && cursor.moveToFirst()) {
         do {
            b = new EcalendarNoticeLightBean();
            b.lineType = 2;

            // Column order of getReminderCursor: 0 id, 1 server id, 2 title, 3 note, 4 category, 5
            // ring flag, 6 calendar type, 7-11 start date and time, 12-16 notify date and time,
            // 17-18 cycle, 19 data, 20 other data, 21 sub category, 22 format version, 23 create
            // time.
            b.eventId = cursor.getInt(0);
            b.serverId = cursor.getString(1);
            b.title = cursor.getString(2);
            b.note = cursor.getString(3);
            b.categoryId = cursor.getInt(4);
            b.calendarType = cursor.getInt(6);

            b.startYear = cursor.getInt(7);
            b.startMonth = cursor.getInt(8);
            b.startDay = cursor.getInt(9);
            b.startHour = cursor.getInt(10);
            b.startMinute = cursor.getInt(11);

            b.notifyYear = cursor.getInt(12);
            b.notifyMonth = cursor.getInt(13);
            b.notifyDay = cursor.getInt(14);
            b.notifyHour = cursor.getInt(15);
            b.notifyMinute = cursor.getInt(16);

            b.cycle = cursor.getInt(17);
            b.cycleWeek = cursor.getInt(18);
            b.otherData = cursor.getString(20);
            b.subCatId = cursor.getInt(21);
            b.formatVersion = cursor.getInt(22);
            b.createTime = cursor.getLong(23);

            // Lunar start days above 30 are capped at 30.
            if (b.calendarType == 0 && b.startDay > 30) {
               b.startDay = 30;
            }

            b.data = cursor.getString(19);
            // For 1003, a missing month or day falls back to today's solar month or day. otherData
            // is replaced by the icon under data.peoples, and a parse error keeps the cursor
            // value.
            if (b.subCatId == 1003) {
               if (b.startMonth == 0)
                  b.startMonth = currentMonth;
               if (b.startDay == 0)
                  b.startDay = currentDay;
               try {
                  JSONObject json = new JSONObject(b.data);
                  b.otherData = json.getJSONObject("peoples").getString("icon");
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }

            b.ringFlag = cursor.getInt(5);

            // Titles over 12 characters are cut to 8 for 1003 and 1004 or to 12 for others, then
            // an ellipsis is added; a 15-character 1004 title becomes 8 characters and "...".
            int MAX_LENGTH = 12;
            if (b.title.length() > MAX_LENGTH) {
               if (b.subCatId == 1003 || b.subCatId == 1004) {
                  b.title = b.title.substring(0, 8) + "...";
               } else {
                  b.title = b.title.substring(0, 12) + "...";
               }
            }

            // Outside 998 and 999, the ring flag is cleared when the feature setting is off,
            // except for 5001; for 998 and 999 it is cleared when the badge setting is off.
            if (b.subCatId != 998 && b.subCatId != 999) {
               if (!hasFeature && b.subCatId != 5001) {
                  b.ringFlag = 0;
               }
            } else if (!showSpecial) {
               b.ringFlag = 0;
            }
            // Counted here and limited in collectNotices once the count passes 4.
            if (updateUnreadCount && b.subCatId <= 999) {
               shownCount++;
            }
            dataHeadsCopy.add(b);
         } while (cursor.moveToNext());
      }
      if (cursor != null) {
         cursor.close();
      }

      dataHeadsCopy.trimToSize();

      collectNotices(dataHeadsCopy, updateUnreadCount);

      // Hands the list to the main-thread handler, which stores it in allNotices and clears
      // loading.
      handler.obtainMessage(2, dataHeadsCopy).sendToTarget();
   }

   /**
    * Set in onCreate after initView; before that, loadForId only remembers a -4 request.
    */
   private boolean resumed = false;
   /**
    * Before onCreate, only id -4 is kept through pendingRefresh4 and replayed from onCreate, and
    * other ids are ignored. Afterwards, the id is stored and queried in the background.
    */
   public void loadForId(int dataId) {
      if (resumed) {
         this.selectedId = dataId;
         ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
               queryNotices(activity, dataId, (selectedId == -2));
            }
         });
      } else {
         if (dataId == -4) {
            pendingRefresh4 = true;
            this.selectedId = -4;
         }
      }
   }

   /**
    * Hides the empty view when either the upcoming or the past list has entries, and shows it when
    * both are empty.
    */
   public void updateEmptyView() {
      if (upcomingNotices != null && upcomingNotices.size() > 0) {
         emptyView.setVisibility(View.GONE);
         EcalendarNoticeLightBean nb = upcomingNotices.get(0);
         if (nb != null) {
            Calendar cal = Calendar.getInstance();
            if (nb.calendarType == 1) {
               cal.set(nb.nextYear, nb.nextMonth - 1, nb.nextDay, nb.startHour2, nb.startMinute2, 0);
            } else {
               long[] l = lunarManager.nongliToGongli(nb.nextYear, nb.nextMonth, nb.nextDay, false);
               cal.set((int) l[0], (int) l[1] - 1, (int) l[2], nb.startHour2, nb.startMinute2, 0);
            }
         } else {
            if (pastNotices != null && pastNotices.size() > 0) {
               emptyView.setVisibility(View.GONE);
            } else {
               emptyView.setVisibility(View.VISIBLE);
            }
         }
      } else {
         if (pastNotices != null && pastNotices.size() > 0) {
            emptyView.setVisibility(View.GONE);
         } else {
            emptyView.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Default data tab; fetchData and loadForId pass it to queryNotices, and -2 also turns on
    * shownCount counting.
    */
   private int selectedId = -2;

   /**
    * Type 0 items are accepted when selected unless row is 7, and otherwise only for column 2;
    * types 1, 3, 5, 6, 8 and 9 are always accepted.
    */
   @Override
   public boolean shouldHandleEvent(ItemCell item) {
      if (item.type == 0) {
         if (isSelected) {
            return item.row != 7;
         } else {
            return item.column == 2;
         }
      } else if (item.type == 1 || item.type == 3 || item.type == 8 || item.type == 9
              || item.type == 5 || item.type == 6) {
         return true;
      }
      return false;
   }

   @Override
   public void handleEvent(ItemCell item) {
      // Type 0 refetches only for column 2, so a selected fragment can accept type 0 items in
      // other columns without refetching.
      switch (item.type) {
         case 0:
            if (item.column == 2) {
               fetchData();
            }
            break;
         case 1:
         case 3:
         case 5:
         case 6:
         case 8:
         case 9:
            fetchData();
            break;
      }
   }

   /**
    * initView runs before super.onCreate, and resumed is set only afterwards, so a -4 request
    * deferred by loadForId is replayed here once.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      initView();
      super.onCreate(savedInstanceState);
      resumed = true;
      if (pendingRefresh4) {
         pendingRefresh4 = false;
         loadForId(-4);
      }
   }

   /**
    * The same contentLayout is returned on every view creation and is first detached from its old
    * parent, since a view that has a parent cannot be added to another.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (contentLayout != null && contentLayout.getParent() != null) {
         ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
      }
      return contentLayout;
   }

   ///显示或是隐藏过期的Notice
   private boolean showExpired = true;

   /**
    * isSelect goes into the arguments bundle, while selectedId is set straight on the new
    * instance's field.
    */
   public static NoticeFragment newInstance(boolean isSelect, int selectedId) {
      NoticeFragment f = new NoticeFragment();
      Bundle args = new Bundle();
      args.putBoolean("isSelect", isSelect);
      f.setArguments(args);
      f.selectedId = selectedId;
      return f;
   }

   private boolean pendingRefresh4 = false;

   /**
    * Refreshes at once when the fragment is selected; otherwise it only sets pendingRefresh.
    */
   @Subscribe(threadMode = ThreadMode.POSTING)
   public void onEvent(ReservedStub dataBean) {
      if (isSelected) {
         pendingRefresh = false;
         fetchData();
      } else {
         pendingRefresh = true;
      }
   }

   /**
    * Dismisses the share dialog's progress when the fragment pauses.
    */
   @Override
   public void onPause() {
      super.onPause();
      if (shareHelper != null) {
         shareHelper.dismissProgress();
      }
   }

}
