/*
 * Holds one calendar event as public fields and moves it between a JSON string, an Android Parcel
 * and display text. The default constructor fills in starting values and loads the week names from
 * the app resources, and initNewEvent then sets the start and notify fields from the clock. toJson
 * and fromJson carry only a subset of the fields, under short keys. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order. The display helpers send the
 * stored date through CnNongLiManager whenever calendarType is not 1.
 */
package cn.zenrilia.calendar.google.bean;

import app.support.StringUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class EcalendarTableDataBean implements Cloneable, Parcelable {

    public int eventId;// 事件id
    public String note;// 备注
    /**
     * Epoch milliseconds of the start, as set by initNewEvent from the start fields.
     */
    public long time;
    public String serverId;
    public int flag;
    public String data;
    public int cycle;
    public int cycleWeek;
    public String otherData;
    public String ringName;

    public int categoryId;
    public String title;
    public String location;
    public long advanceTime;// 提前通知 秒
    public int calendarType;// 是否阳历(1是阳历，0是阴历)
    public int startYear;
    public int startMonth;
    public int startDay;
    public int startHour;// 24小时制
    public int startMinute;
    public int notifyYear;
    public int notifyMonth;
    public int notifyDay;
    public int notifyHour;// 24小时制
    public int notifyMinute;
    public int ringFlag;

    /**
     * Seven day names from R.array.week_full_arr. getWeekName reads index 0 as Sunday through
     * index 6 as Saturday. The array travels in the Parcel, so a bean rebuilt from a Parcel does
     * not touch the resources.
     */
    private String[] weekNames;
    public String remark = "";
    public boolean remindEnabled;
    public boolean repeatEnabled;
    public boolean finished;
    public String contentText;
    public String subtitle;
    public String avatarUrl;
    public String thumbnail;
    public int shareCount;
    public int viewCount;
    public int typeCode;
    public String iconUrl;
    public String imageUrl;
    public int colorIndex;
    public int[] reminderDays;
    public int sortOrder;
    public boolean isHidden;
    public boolean isPinned;
    public boolean isDeleted;
    public boolean isCompleted;
    public int subCatId; //子分类
    public int formatVersion; //数据格式版本号
    public long createTime;
    public boolean isEnabled;
    public boolean isVisible;
    public int priority;
    public String tagName;
    public boolean isSynced;
    public int weight;
    public boolean isStarred;
    public boolean isArchived;
    public String ownerName;
    public int[] weekFlags;

    public int displayOrder;

    public long txId;// tx值
    public int lineType;
    public int syncState;
    public int starLevel;
    public long updateTime;
    public boolean isTop;// 置顶变量

    /*
     * Display state that the lists and cards work out and keep on the bean; none of it is stored
     * in the table or parcelled.
     */
    public int[] dateArray;
    public boolean isAllDay;
    public int viewType;
    public String rawTitle;
    public String dateText;
    public int likeState;
    public int showYear;
    public int showMonth;
    public int showDay;
    public boolean isSearchResult;
    public int sourceFlag;
    public boolean isExtraEvent;
    public String subCatIdText;
    public int homeDisplay;
    public int readStatus;
    public boolean isFromRemind;
    public boolean nextLeapMonth;
    public int showType;

    /**
     * Starting values for a new, unsaved event: eventId -1, categoryId -1, a solar date
     * (calendarType 1) and empty strings for the text fields. fromJson uses different defaults for
     * missing keys, for example lineType 2 and calendarType 0.
     */
    public EcalendarTableDataBean() {
        this.eventId = -1;
        this.serverId = "";
        this.flag = 5;
        this.syncState = 0;
        this.txId = 0;
        this.lineType = 1;
        this.title = "";
        this.location = "";
        this.note = "";
        this.remark = "";
        this.categoryId = -1;
        this.ringFlag = 2;
        this.ringName = "";
        this.calendarType = 1;
        this.advanceTime = 0;
        this.cycle = 0;
        this.cycleWeek = 0;
        this.data = "";
        this.otherData = "";
        this.time = 0;
        this.extraInfo = "";
        this.remindEnabled = false;
        this.repeatEnabled = false;
        this.finished = false;
        this.contentText = "";
        this.subtitle = "";
        this.colorIndex = 1;
        this.sortOrder = -1;
        this.isHidden = false;
        this.isPinned = false;
        this.isDeleted = false;
        this.isCompleted = false;
        this.subCatId = 0;
        this.formatVersion = 38;
        this.createTime = 0;
        this.isEnabled = true;
        this.isVisible = true;
        this.priority = 0;
        this.tagName = "";
        this.isSynced = false;
        this.weight = 1;
        this.isStarred = false;
        this.isArchived = false;
        this.ownerName = "";
        this.displayOrder = 0;
        this.starLevel = 0;
        this.isTop = false;
        // Needs ApplicationManager.appContext to be set before any bean is built this way, because
        // the week names are read from it here.
        this.weekNames = ApplicationManager.appContext.getResources().getStringArray(R.array.week_full_arr);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only shifts every later read onto the wrong value.
     */
    protected EcalendarTableDataBean(Parcel in) {
        eventId = in.readInt();
        serverId = in.readString();
        flag = in.readInt();
        syncState = in.readInt();
        txId = in.readLong();
        lineType = in.readInt();
        title = in.readString();
        location = in.readString();
        note = in.readString();
        remark = in.readString();
        categoryId = in.readInt();
        ringFlag = in.readInt();
        ringName = in.readString();
        calendarType = in.readInt();
        startYear = in.readInt();
        startMonth = in.readInt();
        startDay = in.readInt();
        startHour = in.readInt();
        startMinute = in.readInt();
        notifyYear = in.readInt();
        notifyMonth = in.readInt();
        notifyDay = in.readInt();
        notifyHour = in.readInt();
        notifyMinute = in.readInt();
        advanceTime = in.readLong();
        cycle = in.readInt();
        cycleWeek = in.readInt();
        data = in.readString();
        otherData = in.readString();
        time = in.readLong();
        extraInfo = in.readString();
        // Restores the day names written by the sender rather than loading them from resources.
        weekNames = in.createStringArray();
        remindEnabled = in.readByte() != 0;
        repeatEnabled = in.readByte() != 0;
        finished = in.readByte() != 0;
        contentText = in.readString();
        subtitle = in.readString();
        avatarUrl = in.readString();
        thumbnail = in.readString();
        shareCount = in.readInt();
        viewCount = in.readInt();
        typeCode = in.readInt();
        iconUrl = in.readString();
        imageUrl = in.readString();
        colorIndex = in.readInt();
        reminderDays = in.createIntArray();
        sortOrder = in.readInt();
        isHidden = in.readByte() != 0;
        isPinned = in.readByte() != 0;
        isDeleted = in.readByte() != 0;
        isCompleted = in.readByte() != 0;
        subCatId = in.readInt();
        formatVersion = in.readInt();
        createTime = in.readLong();
        isEnabled = in.readByte() != 0;
        isVisible = in.readByte() != 0;
        priority = in.readInt();
        tagName = in.readString();
        isSynced = in.readByte() != 0;
        weight = in.readInt();
        isStarred = in.readByte() != 0;
        isArchived = in.readByte() != 0;
        ownerName = in.readString();
        weekFlags = in.createIntArray();
        displayOrder = in.readInt();
        starLevel = in.readInt();
        updateTime = in.readLong();
        isTop = in.readByte() != 0;
    }

    //将值以对应的键写入json字符串
    public static String wrapWithKey(String key, String content, int type) {
        // Writes key as a string value under a name chosen by type: 0 gives snoozeAtTime and 1
        // gives shareUrl. Any other type leaves mainKey unchanged from its initial value. content
        // must be non-null, since trim() is called on it.
        String mainKey = "";
        switch (type) {
            case 0:
                mainKey = "snoozeAtTime";
                break;
            case 1:
                mainKey = "shareUrl";
                break;
        }
        // Blank or whitespace-only content starts a fresh object. For example, key "1700" with
        // content " " and type 0 gives {"snoozeAtTime":"1700"}.
        if (TextUtils.isEmpty(content.trim())) {
            JSONObject object = new JSONObject();
            try {
                object.put(mainKey, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object.toString();
        } else {
            // Existing JSON content keeps its other keys and gains or overwrites the chosen one.
            // For example, {"a":1} with type 1 and key "x" gives an object holding both a and
            // shareUrl. Content that is not valid JSON makes the method return an empty string.
            try {
                JSONObject jsonObject = new JSONObject(content);
                jsonObject.put(mainKey, key);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    public void setTag(String newTag) {
    }

    /*打包为json*/
    public String toJson() {
        // Writes the id, sync, ring, start, notify, repeat and data fields under the keys fromJson
        // reads back. location, remark, extraInfo and the display fields are not included. If a
        // put throws, the fields written so far are still returned.
        JSONObject js = new JSONObject();
        try {
            js.put("id", eventId);
            js.put("sid", serverId);
            js.put("flag", flag);
            js.put("isSyn", syncState);
            js.put("tx", txId);
            js.put("lineType", lineType);
            js.put("title", title);
            js.put("note", note);
            js.put("catId", categoryId);
            js.put("isRing", ringFlag);
            js.put("ring", ringName);
            js.put("isNormal", calendarType);
            js.put("syear", startYear);
            js.put("smonth", startMonth);
            js.put("sdate", startDay);
            js.put("shour", startHour);
            js.put("sminute", startMinute);
            js.put("nyear", notifyYear);
            js.put("nmonth", notifyMonth);
            js.put("ndate", notifyDay);
            js.put("nhour", notifyHour);
            js.put("nminute", notifyMinute);
            js.put("advance", advanceTime);
            js.put("cycle", cycle);
            js.put("cycleWeek", cycleWeek);
            js.put("data", data);
            js.put("otherData", otherData);
            js.put("time", time);
            js.put("sub_catid", subCatId);
            js.put("format_versioncode", formatVersion);
            js.put("star", starLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    /*得到显示的阳历日期字符串*/
    public String getDisplayDate() {
        String mNongli;
        // For a solar event the stored date is shown as it is: year, then the month and day passed
        // through StringUtils.padTwo, joined by hyphens.
        if (calendarType == 1) {
            mNongli = startYear + "-" + StringUtils.padTwo(startMonth) + "-" + StringUtils.padTwo(startDay);
        } else {
            long[] nongliArray;
            // For a lunar event the stored date is first converted, and the first three elements
            // of the returned array are used as year, month and day.
            nongliArray = new CnNongLiManager().nongliToGongli(startYear, startMonth, startDay, false);
            mNongli = (int) nongliArray[0] + "-" + StringUtils.padTwo((int) nongliArray[1]) + "-" + StringUtils.padTwo((int) nongliArray[2]);
        }
        return mNongli;
    }


    /*得到开始时间的显示字符串*/
    public String getTimeText() {
        return ViewUtils.formatTime(startHour, startMinute);
    }

    /*初始化新建事件*/
    public void initNewEvent(long advanceTime, int cycle) {
        // The start is set five minutes from now. The notify time is then worked back from it by
        // advanceTime seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 5);// 5分钟后 新建
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH) + 1;
        startDay = c.get(Calendar.DATE);
        startHour = c.get(Calendar.HOUR_OF_DAY);
        startMinute = c.get(Calendar.MINUTE);
        // 设置标准时间
        c.set(startYear, startMonth - 1, startDay, startHour, startMinute);
        time = c.getTimeInMillis();
        // 提醒的时间
        c.add(Calendar.SECOND, -(int) (advanceTime));
        notifyYear = c.get(Calendar.YEAR);
        notifyMonth = c.get(Calendar.MONTH) + 1;
        notifyDay = c.get(Calendar.DATE);
        notifyHour = c.get(Calendar.HOUR_OF_DAY);
        notifyMinute = c.get(Calendar.MINUTE);

        ringFlag = 2;
        this.advanceTime = advanceTime;
        this.cycle = cycle;
        flag = 5;
        syncState = 0;
    }

    /*获取农历显示字符串*/
    public String getLunarText() {

        // A solar start date is converted to lunar. Elements 1 and 2 of the result are a 1-based
        // month and day, so 1 is subtracted before indexing lunarMonth and lunarDate.
        if (calendarType == 1) {
            long[] nongli;
            CnNongLiManager cnm = new CnNongLiManager();
            nongli = cnm.calGongliToNongli(startYear, startMonth, startDay);
            // When element 6 is 1, the short leap-month word from resources goes in front of the
            // month name.
            if (nongli[6] == 1)// “闰”
                return ApplicationManager.appContext.getResources().getString(R.string.month_leap_simple)
                        + CnNongLiManager.lunarMonth[(int) nongli[1] - 1]
                        + CnNongLiManager.lunarDate[(int) nongli[2] - 1];
            else// 非“闰”
                return CnNongLiManager.lunarMonth[(int) nongli[1] - 1]
                        + CnNongLiManager.lunarDate[(int) nongli[2] - 1];

        } else {
            // 是农历 需要更改年月日 显示初一和 几月
            long[] gongli;
            // A lunar start date goes to solar and back to lunar, and month and day are taken from
            // that second result. This branch adds no leap-month word.
            gongli = new CnNongLiManager().nongliToGongli(startYear, startMonth, startDay, false);
            long[] nongli = new CnNongLiManager().calGongliToNongli((int) gongli[0], (int) gongli[1], (int) gongli[2]);

            return CnNongLiManager.lunarMonth[(int) nongli[1] - 1] + CnNongLiManager.lunarDate[(int) nongli[2] - 1];
        }
    }

    /**
     * 得到日期对应的星期名称，年为0时返回空字符串。
     */
    public String getWeekName(int y, int m, int d) {

        String weekName = "";
        Calendar c = Calendar.getInstance();
        // A year of 0 returns an empty string before any calendar work, which matches a start year
        // of 0 left by a fromJson with no syear.
        if (y == 0)
            return "";
        // Only the solar branch uses the y, m and d arguments. The lunar branch converts the
        // bean's own start date and ignores them.
        if (calendarType == 1)
            c.set(y, m - 1, d, startHour, startMinute);
        else {
            long[] gongli;
            gongli = new CnNongLiManager().nongliToGongli(startYear, startMonth, startDay, false);
            c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2], startHour, startMinute);
        }

        int week = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts from SUNDAY, so Sunday maps to weekNames[0] and Saturday to
        // weekNames[6]. For example, a Wednesday gives weekNames[3].
        if (week == Calendar.SUNDAY) {
            weekName = weekNames[0];
        } else if (week == Calendar.MONDAY) {
            weekName = weekNames[1];
        } else if (week == Calendar.TUESDAY) {
            weekName = weekNames[2];
        } else if (week == Calendar.WEDNESDAY) {
            weekName = weekNames[3];
        } else if (week == Calendar.THURSDAY) {
            weekName = weekNames[4];
        } else if (week == Calendar.FRIDAY) {
            weekName = weekNames[5];
        } else if (week == Calendar.SATURDAY) {
            weekName = weekNames[6];
        }
        return weekName;
    }

    public void fromJson(String json) {
        // A null or empty string leaves every field as it was. Otherwise each listed field is
        // overwritten, even when its key is absent.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONObject js = new JSONObject(json);
            // A key whose value has the wrong type throws here and ends parsing. The fields
            // assigned before it keep their new values, and the later ones keep their old values.
            eventId = js.has("id") ? js.getInt("id") : -1;
            serverId = js.has("sid") ? js.getString("sid") : "";
            flag = js.has("flag") ? js.getInt("flag") : 5;
            syncState = js.has("isSyn") ? js.getInt("isSyn") : 0;
            txId = js.has("tx") ? js.getLong("tx") : 0;
            lineType = js.has("lineType") ? js.getInt("lineType") : 2;
            title = js.has("title") ? js.getString("title") : "";
            note = js.has("note") ? js.getString("note") : "";
            // Missing keys fall back to 0 for categoryId, ringFlag and calendarType. That differs
            // from the constructor, which uses -1, 2 and 1.
            categoryId = js.has("catId") ? js.getInt("catId") : 0;
            ringFlag = js.has("isRing") ? js.getInt("isRing") : 0;
            ringName = js.has("ring") ? js.getString("ring") : "";
            calendarType = js.has("isNormal") ? js.getInt("isNormal") : 0;
            startYear = js.has("syear") ? js.getInt("syear") : 0;
            startMonth = js.has("smonth") ? js.getInt("smonth") : 0;
            startDay = js.has("sdate") ? js.getInt("sdate") : 0;
            startHour = js.has("shour") ? js.getInt("shour") : 0;
            startMinute = js.has("sminute") ? js.getInt("sminute") : 0;
            notifyYear = js.has("nyear") ? js.getInt("nyear") : 0;
            notifyMonth = js.has("nmonth") ? js.getInt("nmonth") : 0;
            notifyDay = js.has("ndate") ? js.getInt("ndate") : 0;
            notifyHour = js.has("nhour") ? js.getInt("nhour") : 0;
            notifyMinute = js.has("nminute") ? js.getInt("nminute") : 0;
            advanceTime = js.has("advance") ? js.getLong("advance") : 0;
            cycle = js.has("cycle") ? js.getInt("cycle") : 0;
            cycleWeek = js.has("cycleWeek") ? js.getInt("cycleWeek") : 0;
            data = js.has("data") ? js.getString("data") : "";
            otherData = js.has("otherData") ? js.getString("otherData") : "";
            time = js.has("time") ? js.getLong("time") : 0;
            //sub_cat_id， format_version
            subCatId = js.optInt("sub_catid");
            formatVersion = js.optInt("format_versioncode");
            starLevel = js.optInt("star", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free text carried in the Parcel and set to an empty string by the default constructor.
     * Neither toJson nor fromJson touches it.
     */
    public String extraInfo;

    public Object clone() {
        EcalendarTableDataBean o = null;
        try {
            // A field-by-field copy, so the arrays and the week names are shared with the
            // original. Because the class implements Cloneable, the catch does not run in
            // practice.
            o = (EcalendarTableDataBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * 判断是否是相同的日历数据
     *
     * @param data
     * @param newData
     * @param compareData true表示连同数据实体一起比较
     */
    public static boolean isSameEvent(EcalendarTableDataBean data, EcalendarTableDataBean newData, boolean compareData) {
        // Compares title, note and the start date only, not the start time. With compareData true, data must
        // match as well. title, note and data of the first argument must be non-null; null fields
        // on newData just compare unequal.
        if (compareData) {
            // Start hour and minute are not compared, so two beans on the same day with the same
            // title and note match even at different times.
            if (!data.title.equals(newData.title) || data.startYear != newData.startYear || data.startMonth != newData.startMonth || data.startDay != newData.startDay ||
                    !data.note.equals(newData.note) || !data.data.equals(newData.data)) {
                return false;
            }
        } else {
            if (!data.title.equals(newData.title) || data.startYear != newData.startYear || data.startMonth != newData.startMonth || data.startDay != newData.startDay ||
                    !data.note.equals(newData.note)) {
                return false;
            }

        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte order must mirror the Parcel constructor. Each boolean is one byte, 1 or 0, and
        // reading treats any nonzero byte as true.
        dest.writeInt(eventId);
        dest.writeString(serverId);
        dest.writeInt(flag);
        dest.writeInt(syncState);
        dest.writeLong(txId);
        dest.writeInt(lineType);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(note);
        dest.writeString(remark);
        dest.writeInt(categoryId);
        dest.writeInt(ringFlag);
        dest.writeString(ringName);
        dest.writeInt(calendarType);
        dest.writeInt(startYear);
        dest.writeInt(startMonth);
        dest.writeInt(startDay);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(notifyYear);
        dest.writeInt(notifyMonth);
        dest.writeInt(notifyDay);
        dest.writeInt(notifyHour);
        dest.writeInt(notifyMinute);
        dest.writeLong(advanceTime);
        dest.writeInt(cycle);
        dest.writeInt(cycleWeek);
        dest.writeString(data);
        dest.writeString(otherData);
        dest.writeLong(time);
        dest.writeString(extraInfo);
        // The week-name array is sent along with the event, so the receiver needs no resource
        // lookup.
        dest.writeStringArray(weekNames);
        dest.writeByte((byte) (remindEnabled ? 1 : 0));
        dest.writeByte((byte) (repeatEnabled ? 1 : 0));
        dest.writeByte((byte) (finished ? 1 : 0));
        dest.writeString(contentText);
        dest.writeString(subtitle);
        dest.writeString(avatarUrl);
        dest.writeString(thumbnail);
        dest.writeInt(shareCount);
        dest.writeInt(viewCount);
        dest.writeInt(typeCode);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeInt(colorIndex);
        dest.writeIntArray(reminderDays);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (isHidden ? 1 : 0));
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        dest.writeByte((byte) (isCompleted ? 1 : 0));
        dest.writeInt(subCatId);
        dest.writeInt(formatVersion);
        dest.writeLong(createTime);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeInt(priority);
        dest.writeString(tagName);
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeInt(weight);
        dest.writeByte((byte) (isStarred ? 1 : 0));
        dest.writeByte((byte) (isArchived ? 1 : 0));
        dest.writeString(ownerName);
        dest.writeIntArray(weekFlags);
        dest.writeInt(displayOrder);
        dest.writeInt(starLevel);
        dest.writeLong(updateTime);
        dest.writeByte((byte) (isTop ? 1 : 0));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcalendarTableDataBean bean = (EcalendarTableDataBean) o;
        // Identity is eventId alone. Two unsaved beans, both still at -1, are equal whatever their
        // other fields hold.
        return eventId == bean.eventId;
    }

    @Override
    public int hashCode() {
        // Matches equals, so beans with the same eventId land in the same hash bucket.
        return eventId;
    }

    /**
     * The Parcelable entry point. Each bean comes from the Parcel constructor, and arrays are
     * returned empty, of the requested size.
     */
    public static final Creator<EcalendarTableDataBean> CREATOR = new Creator<EcalendarTableDataBean>() {
        @Override
        public EcalendarTableDataBean createFromParcel(Parcel in) {
            return new EcalendarTableDataBean(in);
        }

        @Override
        public EcalendarTableDataBean[] newArray(int size) {
            return new EcalendarTableDataBean[size];
        }
    };
}
