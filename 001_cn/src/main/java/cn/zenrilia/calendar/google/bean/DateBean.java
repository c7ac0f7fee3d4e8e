/*
 * Carries one calendar day, with its timestamp, date parts, weekday and three text fields, as a
 * Parcelable. The Parcel constructor must read in exactly the order writeToParcel writes: one
 * long, four ints (year, month, day, weekday), then three strings (lunarDate, festival, remark).
 * Adding a field means inserting it at the same position in both methods, or every later value is
 * read from the wrong slot.
 */
package cn.zenrilia.calendar.google.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DateBean implements Parcelable {

    public long timestamp;
    public int year;
    public int month;
    public int day;
    public int weekday;
    /**
     * These default to "", but the Parcel constructor overwrites them with whatever string was
     * written, which can be null.
     */
    public String lunarDate = "";
    public String festival = "";
    public String remark = "";

    public DateBean() {
    }

    protected DateBean(Parcel in) {
        timestamp = in.readLong();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        weekday = in.readInt();
        lunarDate = in.readString();
        festival = in.readString();
        remark = in.readString();
    }

    public static final Creator<DateBean> CREATOR = new Creator<DateBean>() {
        @Override
        public DateBean createFromParcel(Parcel in) {
            return new DateBean(in);
        }

        @Override
        public DateBean[] newArray(int size) {
            return new DateBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 tells the framework that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(weekday);
        dest.writeString(lunarDate);
        dest.writeString(festival);
        dest.writeString(remark);
    }
}
