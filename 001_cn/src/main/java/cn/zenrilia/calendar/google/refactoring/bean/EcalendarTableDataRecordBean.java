/*
 * Holds the typed extra data parsed from one calendar row's JSON tag, for rows shown as notes,
 * tasks, festivals, alarms and other events. setTag dispatches on the inherited lineType first and
 * on subCatId second, filling recordData or one of the festival, birthday, alarm, moreTimesData or
 * flight beans. The display helpers then rewrite the inherited title, note and remark fields in
 * place. They use recordData's media counts for a fallback label, so prepare them once, after
 * setTag, on a row whose title and note are non-null. pickTimeAtOrAfter separately sets startHour
 * and startMinute from a times list in data.
 */
package cn.zenrilia.calendar.google.refactoring.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFlightBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataMoreTimesBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataNoteBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataNoticeBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTaskBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DateItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.SysCalendarDataBean;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Note Event
 * 日记事件
 */
public class EcalendarTableDataRecordBean extends EcalendarTableDataBean {

    /**
     * system calendar event
     * 系统日历事件
     */
    public CalendarEvent sysCalendarItem;

    /**
     * system calendar data
     * 系统日历数据
     */
    public SysCalendarDataBean sysCalendarData;

    /**
     * festival data
     * 节日数据
     */
    public DataFestivalBean festivalData;

    /**
     * birthday data
     * 生日数据
     */
    public DataFestival4BirBean birthdayData;

    /**
     * alarm data
     * 闹钟数据
     */
    public DataAlarmBean alarmData;

    /**
     * 日记
     * record data
     */
    public DataRecordBean recordData;
    /**
     * Filled only when setTag reaches the fallback branch with subCatId 5017; that path also sets
     * isEnabled to false.
     */
    public DataMoreTimesBean moreTimesData;
    /**
     * Filled only when setTag reaches the fallback branch with subCatId 5019; that path also sets
     * isEnabled to false.
     */
    public DataFlightBean flightData;

    public EcalendarTableDataRecordBean() {

    }

    @Override
    public void setTag(String json) {

        // lineType is tested before subCatId, so a row with lineType 8 or 2 never reaches the 5001
        // alarm branch, whatever its subCatId.
        if (8 == lineType) {
            if (recordData == null) {
                recordData = new DataRecordBean();
            }
            // For lineType 8 the whole JSON is parsed straight into recordData; in the fallback
            // branch below it is not, and only selected fields are copied in.
            recordData.json2DataBean(json);

        } else if (2 == lineType) {
            // Same 1003 birthday switch as the one the festival bean uses.
            if (subCatId == 1003) {
                if (birthdayData == null) {
                    birthdayData = new DataFestival4BirBean();
                }
                birthdayData.json2DataBean(json);
            } else {
                if (festivalData == null) {
                    festivalData = new DataFestivalBean();
                }
                festivalData.json2DataBean(json);
            }

        } else if (5001 == subCatId) {
            if (alarmData == null) {
                alarmData = new DataAlarmBean();
            }
            alarmData.json2DataBean(json);

        } else {
            // recordData is ensured here even for subCatIds that match no case below; those rows
            // leave it unchanged, or empty if it was just created.
            if (recordData == null) {
                recordData = new DataRecordBean();
            }
            if (1 == lineType) {
                // Note rows parse into a DataNoteBean and copy six fields across; medias is
                // assigned by reference to the same list.
                DataNoteBean noteInfoDataBean = new DataNoteBean();
                noteInfoDataBean.json2DataBean(json);

                recordData.city = noteInfoDataBean.city;

                recordData.weather = noteInfoDataBean.weather;

                recordData.templ = noteInfoDataBean.templ;

                recordData.temph = noteInfoDataBean.temph;

                recordData.note_bg = noteInfoDataBean.note_bg;

                recordData.medias = noteInfoDataBean.medias;

            } else if (3 == lineType) {
                DataTaskBean taskInfoDataBean = new DataTaskBean();
                taskInfoDataBean.json2DataBean(json);

                recordData.peoples = taskInfoDataBean.peoples;

                recordData.place = taskInfoDataBean.place;

                // The boolean is stored as 1 or 0.
                recordData.is_allday = taskInfoDataBean.isAllDayTask ? 1 : 0;

                recordData.medias = taskInfoDataBean.medias;

                recordData.refer = taskInfoDataBean.refer;

                recordData.advances = taskInfoDataBean.advances;

                recordData.color = taskInfoDataBean.color;

                // Without an nDate, end_date keeps whatever value recordData already held.
                if (taskInfoDataBean.nDate != null) {
                    //set end time
                    Calendar c = Calendar.getInstance();
                    DateItem dateItem = taskInfoDataBean.nDate;
                    // Calendar months are zero-based, so a stored month of 3 becomes index 2;
                    // seconds are forced to zero, and end_date becomes epoch milliseconds in the
                    // default time zone.
                    c.set(dateItem.year, dateItem.month - 1, dateItem.date, dateItem.hour, dateItem.minute, 0);

                    recordData.end_date = c.getTimeInMillis();
                }
            } else if (5006 == subCatId
                    || 5007 == subCatId
                    || 5009 == subCatId
                    || 5014 == subCatId) {
                // Subcategories 5006, 5007, 5009 and 5014 share the notice layout and copy only
                // peoples and place.
                DataNoticeBean noticeInfoDataBean = new DataNoticeBean();
                noticeInfoDataBean.json2DataBean(json);

                recordData.peoples = noticeInfoDataBean.peoples;

                recordData.place = noticeInfoDataBean.place;

            } else if (5017 == subCatId) {
                // Rows with subCatId 5017 and 5019 are marked disabled while they are parsed.
                isEnabled = false;
                if (moreTimesData == null) {
                    moreTimesData = new DataMoreTimesBean();
                }
                moreTimesData.json2DataBean(json);

            } else if (5019 == subCatId) {
                isEnabled = false;
                if (flightData == null) {
                    flightData = new DataFlightBean();
                }
                flightData.json2DataBean(json);
            }
        }

    }

    public String getRecordData() {
        if (recordData == null) {
            recordData = new DataRecordBean();
        }
        return recordData.getDataStr();
    }


    /**
     * Builds the note text for a lineType 1 row by counting medias of type 1, 2 and 3. Only a
     * single media kind gets its own label; mixed kinds or no media give no_description, e.g. 2
     * images and 1 audio clip fall to no_description.
     */
    private String buildDisplayTitle() {
        String displayDesc = "";
        int audioNum = 0;
        int imgNum = 0;
        int videoNum = 0;
        if (recordData != null && recordData.medias != null) {

            for (MediaItem mediaItem : recordData.medias) {
                if (mediaItem.type == 1) {
                    imgNum++;
                } else if (mediaItem.type == 2) {
                    audioNum++;
                } else if (mediaItem.type == 3) {
                    videoNum++;
                }

            }
        }
        //Prefer the note, else the title, else a summary of the medias; text is cut to 60 characters.
        if (!TextUtils.isEmpty(note)) {
            //Length greater than 60 characters, automatically omitting
            //长度大于60字符，自动省略号
            displayDesc = truncateText(note);
        } else {
            // title must be non-null because trim is called on it; this emptiness test ignores
            // surrounding whitespace, unlike the test on note above.
            if (!TextUtils.isEmpty(title.trim())) {
                displayDesc = truncateText(title);

            } else {
                if (audioNum <= 0 && imgNum > 0 && videoNum <= 0) {
                    displayDesc = ApplicationManager.appContext.getString(R.string.note_display_picture);
                } else if (audioNum > 0 && imgNum <= 0 && videoNum <= 0) {
                    displayDesc = ApplicationManager.appContext.getString(R.string.note_display_audio);

                } else if (videoNum > 0 && imgNum <= 0 && audioNum <= 0) {
                    displayDesc = ApplicationManager.appContext.getString(R.string.note_display_video);

                } else {
                    displayDesc = ApplicationManager.appContext.getString(R.string.no_description);
                }
            }
        }


        return displayDesc;

    }

    /**
     * Order matters here: remark saves the raw note before buildDisplayTitle overwrites note, and
     * title is made plain first so the fallback to title uses plain text. title itself is
     * truncated only at the end.
     */
    private void normalizeTexts() {
        title = ViewUtils.toPlainContent(title);
        remark = note;
        note = buildDisplayTitle();
        title = truncateText(title);
    }

    /**
     * content must be non-null. Text longer than 60 characters becomes its first 60 plus "...", so
     * 75 characters give 63; exactly 60 characters are returned unchanged.
     */
    public String truncateText(String content) {
        int length = 60;
        int end = length > content.length() ? content.length() : length;
        String result = content.substring(0, end);
        if (content.length() > end) {
            result = result + "...";
        }
        return result;
    }


    /**
     * lineType 1 rewrites title, note and remark through normalizeTexts, lineType 8 rewrites only
     * title with full-length text, and other types keep their text. Every type then has newlines
     * replaced by spaces, so title and note must be non-null.
     */
    public void prepareDisplayText() {
        if (this.lineType == 1) {
            normalizeTexts();
        } else if (this.lineType == 8) {
            buildSummary(false);
        }
        title = title.replace("\n", " ");
        note = note.replace("\n", " ");
    }

    /**
     * Same as prepareDisplayText, except that lineType 8 titles are cut to 60 characters.
     */
    public void prepareShortDisplayText() {
        if (this.lineType == 1) {
            normalizeTexts();
        } else if (this.lineType == 8) {
            buildSummary(true);
        }
        title = title.replace("\n", " ");
        note = note.replace("\n", " ");
    }


    /**
     * Returns an empty string when there is no recordData or place, the place name when it is
     * non-empty, and the stored address otherwise.
     */
    public String getPlaceName() {
        String placeName = "";
        if (recordData != null && recordData.place != null) {
            if (!TextUtils.isEmpty(recordData.place.name)) {
                placeName = recordData.place.name;
            } else {
                placeName = recordData.place.address;
            }
        }
        return placeName;
    }

    /**
     * Builds the list title for a lineType 8 row; unlike buildDisplayTitle it tries title before
     * the trimmed note, and it writes only title, leaving note unchanged.
     */
    public void buildSummary(boolean isShortMode) {
        String displayTitle = "";
        int audioNum = 0;
        int imgNum = 0;
        int videoNum = 0;
        if (recordData != null && recordData.medias != null) {

            for (MediaItem mediaItem : recordData.medias) {
                if (mediaItem.type == 1) {
                    imgNum++;
                } else if (mediaItem.type == 2) {
                    audioNum++;
                } else if (mediaItem.type == 3) {
                    videoNum++;
                }

            }
        }

        //Prefer the title, else the note, else a summary of the medias; in short mode text is cut to 60 characters.
        if (!TextUtils.isEmpty(title)) {
            displayTitle = isShortMode ? truncateText(title) : title;
        } else {
            // note must be non-null because trim is called on it.
            if (!TextUtils.isEmpty(note.trim())) {
                //Length greater than 60 characters, automatically omitting
                //长度大于60字符，自动省略号
                displayTitle = isShortMode ? truncateText(note) : note;
            } else {

                // As in buildDisplayTitle, only a single media kind gets its own label; one image
                // and one video, for example, give no_description.
                if (audioNum <= 0 && imgNum > 0 && videoNum <= 0) {
                    displayTitle = ApplicationManager.appContext.getString(R.string.note_display_picture);

                } else if (audioNum > 0 && imgNum <= 0 && videoNum <= 0) {
                    displayTitle = ApplicationManager.appContext.getString(R.string.note_display_audio);
                } else if (videoNum > 0 && imgNum <= 0 && audioNum <= 0) {
                    displayTitle = ApplicationManager.appContext.getString(R.string.note_display_video);
                } else {
                    displayTitle = ApplicationManager.appContext.getString(R.string.no_description);
                }
            }
        }
        title = displayTitle;
    }

    public String getFirstMediaPath() {
        String path = "";

        // Unlike the summary builders, this does not null-check medias, so it must be set whenever
        // recordData is. The first type 1 item wins, and none yields an empty string.
        if (recordData != null && recordData.medias.size() != 0) {
            for (MediaItem mediaItem : recordData.medias) {
                if (mediaItem.type == 1) {
                    path = mediaItem.path;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * Counts type 1 medias; returns 0 when there is no recordData or the list is empty.
     */
    public int countImageMedias() {
        int count = 0;
        if (recordData != null && recordData.medias.size() != 0) {
            for (MediaItem mediaItem : recordData.medias) {
                if (mediaItem.type == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts type 2 medias; returns 0 when there is no recordData or the list is empty.
     */
    public int countAudioMedias() {
        int count = 0;
        if (recordData != null && recordData.medias.size() != 0) {
            for (MediaItem mediaItem : recordData.medias) {
                if (mediaItem.type == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Reads the comma-separated "times" value from the data JSON as minutes of the day. It sets
     * startHour and startMinute from the first entry, in list order, that is at or after
     * currentTime, and uses the last entry if none qualifies. For example, times "480,720,1080"
     * give 12:00 with currentTime 600 and 18:00 with 1200. Empty data, a missing key or bad JSON
     * leave the start time unchanged; only JSONException is caught, so a NumberFormatException
     * from a non-numeric entry reaches the caller.
     */
    public void pickTimeAtOrAfter(int currentTime) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                if (dataJson.has("times")) {
                    String[] times = dataJson.getString("times").split(",");
                    for (int i = 0; i < times.length; i++) {
                        int temTime = Integer.parseInt(times[i]);
                        if (temTime - currentTime >= 0) {
                            startHour = temTime / 60;
                            startMinute = temTime % 60;
                            break;
                        } else if (i == times.length - 1) {
                            startHour = temTime / 60;
                            startMinute = temTime % 60;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
