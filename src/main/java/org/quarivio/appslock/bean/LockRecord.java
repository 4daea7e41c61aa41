package org.quarivio.appslock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a title and a time. The order used in writeToParcel must match the
 * order read in LockRecord(Parcel).
 */
public class LockRecord implements Parcelable {
    private String title;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes title first, then time. A null title is written as null and read back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeLong(time);
    }

    public static final Parcelable.Creator<LockRecord> CREATOR = new Parcelable.Creator<LockRecord>() {
        public LockRecord createFromParcel(Parcel in) {
            return new LockRecord(in);
        }

        public LockRecord[] newArray(int size) {
            return new LockRecord[size];
        }
    };

    public LockRecord() {

    }

    protected LockRecord(Parcel parcel) {
        title = parcel.readString();
        time = parcel.readLong();
    }
}
