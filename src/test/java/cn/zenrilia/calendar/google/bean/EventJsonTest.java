package cn.zenrilia.calendar.google.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An event row as it travels: its sync JSON, its parcel, and its record data. */
@RunWith(RobolectricTestRunner.class)
public class EventJsonTest {

    private static EcalendarTableDataBean lunarBirthday() {
        EcalendarTableDataBean bean = new EcalendarTableDataBean();
        bean.eventId = 12;
        bean.serverId = "s-12";
        bean.title = "外婆生日";
        bean.lineType = 2;
        bean.subCatId = 1003;
        bean.calendarType = 0;
        bean.cycle = 1;
        bean.startYear = 1950;
        bean.startMonth = 8;
        bean.startDay = 15;
        bean.startHour = 9;
        bean.advanceTime = 86400;
        bean.starLevel = 3;
        bean.data = "{\"isLeapMonth\":0}";
        return bean;
    }

    @Test
    public void syncJsonAndParcelKeepTheEvent() {
        EcalendarTableDataBean read = new EcalendarTableDataBean();
        read.fromJson(lunarBirthday().toJson());
        assertEquals(12, read.eventId);
        assertEquals("s-12", read.serverId);
        assertEquals("外婆生日", read.title);
        assertEquals(0, read.calendarType);
        assertEquals(1003, read.subCatId);
        assertEquals(1, read.cycle);
        assertEquals(15, read.startDay);
        assertEquals(86400, read.advanceTime);
        assertEquals(3, read.starLevel);
        assertEquals("{\"isLeapMonth\":0}", read.data);
        // Lunar 1950-08-15 is 1950-09-26; lunar 2024-01-01 is 2024-02-10.
        assertEquals("1950-09-26", read.getDisplayDate());
        read.startYear = 2024;
        read.startMonth = 1;
        read.startDay = 1;
        assertEquals("正月初一", read.getLunarText());
        assertEquals("星期六", read.getWeekName(2024, 1, 1));

        Parcel parcel = Parcel.obtain();
        lunarBirthday().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        EcalendarTableDataBean unparcelled = EcalendarTableDataBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("外婆生日", unparcelled.title);
        assertEquals(86400, unparcelled.advanceTime);
        assertEquals(3, unparcelled.starLevel);
        // A lunar event names the weekday of its own day: 1950-09-26, a Tuesday.
        assertEquals("星期二", unparcelled.getWeekName(2024, 2, 10));
    }

    @Test
    public void aNotesDataSurvivesItsRecordBean() {
        EcalendarTableDataRecordBean note = new EcalendarTableDataRecordBean();
        note.lineType = 8;
        note.setTag("");
        note.recordData.city = "北京";
        MediaItem photo = new MediaItem();
        photo.path = "/sdcard/a.jpg";
        photo.type = 1;
        note.recordData.medias.add(photo);
        note.recordData.advances = new long[]{600};
        note.recordData.place.name = "天坛";

        EcalendarTableDataRecordBean read = new EcalendarTableDataRecordBean();
        read.lineType = 8;
        read.setTag(note.getRecordData());
        assertEquals("北京", read.recordData.city);
        assertEquals(1, read.recordData.medias.size());
        assertEquals("/sdcard/a.jpg", read.recordData.medias.get(0).path);
        assertArrayEquals(new long[]{600}, read.recordData.advances);
        assertEquals("天坛", read.recordData.place.name);
    }
}
