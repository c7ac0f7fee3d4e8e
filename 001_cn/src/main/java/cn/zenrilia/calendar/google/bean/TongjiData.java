/*
 * Parcelable event record holding an event type, three ints (cId, md, isAnchor), a position and
 * args, so instances can travel in an Android Parcel. writeToParcel and CREATOR handle the six
 * fields in one fixed order: a string, three ints, then two strings. The constructor starts the
 * strings empty and the ints at 0.
 */
package cn.zenrilia.calendar.google.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TongjiData implements Parcelable {
    public static final Creator<TongjiData> CREATOR = new Creator<TongjiData>() {
        // Reads fields in exactly writeToParcel's order; reordering or adding a field on one side
        // only shifts every later read, e.g. cId would then be read from md's slot.
        public TongjiData createFromParcel(Parcel parcel) {
            TongjiData tongjiData = new TongjiData();
            tongjiData.eventType=parcel.readString();
            tongjiData.cId=parcel.readInt();
            tongjiData.md=parcel.readInt();
            tongjiData.isAnchor=parcel.readInt();
            tongjiData.pos=parcel.readString();
            tongjiData.args=parcel.readString();
            return tongjiData;
        }

        public TongjiData[] newArray(int size) {
            return new TongjiData[size];
        }
    };
    public String args;
    public int cId;
    public String eventType;
    public int isAnchor;
    public int md;
    public String pos;

    public TongjiData(){
        this.eventType="";
        this.pos="";
        this.args="";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Prints the fields under snake_case labels such as c_id and is_anchor.
     */
    public String toString() {
        return "TongjiData{event_type='" + this.eventType + "', c_id=" + this.cId + ", md=" + this.md + ", is_anchor=" + this.isAnchor + ", pos='" + this.pos + "', args='" + this.args + "'}";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.eventType);
        parcel.writeInt(this.cId);
        parcel.writeInt(this.md);
        parcel.writeInt(this.isAnchor);
        parcel.writeString(this.pos);
        parcel.writeString(this.args);
    }
}
