/*
 * Loads one page of record rows for a category and turns each row into a display bean. It is a
 * process-wide singleton holding the application context. loadRecords reads the cursor, fills each
 * bean from fixed column indexes, computes its next occurrence with RepeatCalculator and applies
 * display rules. It then sets hasMore from the row count. The isLoading flag is set to true at the
 * start of every load and is cleared only by setLoading.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.util.ArrayList;

public class RecordListLoader {

  private static RecordListLoader instance;

  /**
   * loadRecords returns this list itself and clears it at the start of every call, so the result
   * of one call is emptied by the next.
   */
  private ArrayList<EcalendarTableDataBean> records       = new ArrayList<EcalendarTableDataBean>();
  private ArrayList<EcalendarTableDataBean> tabRecords    = new ArrayList<EcalendarTableDataBean>();

  private boolean hasMore = false;
  private boolean isLoading = false;

  private Context context;

  private RecordListLoader(Context context) {
    CnNongLiManager manager = new CnNongLiManager();

    this.context = context;
  }

  public static RecordListLoader getInstance(Context context) {
    if (instance == null) {
      // Only the application context is stored, since the instance lives for the rest of the
      // process.
      instance = new RecordListLoader(context.getApplicationContext());
    }
    return instance;
  }

  public ArrayList<EcalendarTableDataBean> loadRecords(int category, int page) {
    int row = 0;
    isLoading = true;

    records.clear();
    if (page == 1) {
      records.clear();
      tabRecords.clear();
    }
    CalendarDatabase db = CalendarDatabase.getInstance(context);
    Cursor c = db.getTimePageByCat(category, page);

    SettingsStore setting = SettingsStore.getInstance(context);
    // When the feature is not available, every bean's ringFlag is forced to 0.
    boolean checked = setting.isFeatureAvailable();

    if (null != c) {
      row = c.getCount();
      if (c.moveToFirst()) {
        do {
          // Column indexes follow the order of getTimePageByCat's select list.
          int linetype = c.getInt(5);
          int catid = c.getInt(8);
          int subCatId = c.getInt(28);
          // The bean subclass is chosen from lineType and subCatId before any field is set.
          EcalendarTableDataBean bean = RepeatCalculator.createBeanByType(linetype, subCatId);
          bean.eventId = c.getInt(0);
          bean.serverId = c.getString(1);
          bean.flag = c.getInt(2);
          bean.syncState = c.getInt(3);

          bean.lineType = linetype;
          bean.title = c.getString(6);
          bean.location = c.getString(6);
          bean.note = c.getString(7);
          bean.categoryId = catid;
          bean.subCatId = subCatId;
          // A blank or whitespace-only title is replaced by the category name for subCatId.
          bean.title = TextUtils.isEmpty(bean.title.trim()) ? ViewUtils.getCategoryName(context, bean.subCatId) : bean.title;
          bean.ringFlag = c.getInt(9);
          bean.calendarType = (c.getInt(11));
          bean.startYear = (c.getInt(12));
          bean.startMonth = (c.getInt(13));
          bean.startDay = (c.getInt(14));
          bean.startHour = c.getInt(15);
          bean.startMinute = c.getInt(16);
          bean.cycle = (c.getInt(23));
          bean.cycleWeek = (c.getInt(24));
          bean.data = c.getString(25);
          bean.otherData = c.getString(26);
          bean.time = c.getLong(27);

          bean.setTag(bean.data);
          bean.priority = 0;
          if (!checked) {
            bean.ringFlag = 0;
          }
          bean.colorIndex = 5;

          // lineType 1 rows have ringFlag cleared after the next occurrence is computed, whatever
          // the feature flag.
          RepeatCalculator.computeNextOccurrence(bean);

          if (bean.lineType == 1) {
            bean.ringFlag = 0;
          }

          // The cast relies on createBeanByType returning an EcalendarTableDataRecordBean for line
          // types 1 and 8.
          if (bean.lineType == 8
              || bean.lineType == 1) {
            ((EcalendarTableDataRecordBean) bean).prepareShortDisplayText();
          }
          bean.tagName = ViewUtils.formatTime(bean.createTime);

          records.add(bean);
        } while(c.moveToNext());
      }
      // A page is taken to be 20 rows. 20 rows sets hasMore, and 7 rows clears it. A last page of
      // exactly 20 therefore leads to one more fetch that comes back short.
      if (row < 20) {
        hasMore = false;
      } else {
        hasMore = true;
      }
      c.close();
    } else {
      // With a null cursor the list stays empty and no further pages are offered.
      hasMore = false;
    }

    return records;
  }

  public boolean isLoading() {
    return isLoading;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public void setLoading(boolean isLoading) {
    this.isLoading = isLoading;
  }

}
