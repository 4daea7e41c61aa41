package org.quarivio.appslock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a package name and a time. The order used in writeToParcel must match the
 * order read in LockRecord(Parcel).
 */
public class LockRecord implements Parcelable {
    private String packageName;
    private long time;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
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
     * Writes packageName first, then time. A null packageName is written as null and read back as
     * null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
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
        packageName = parcel.readString();
        time = parcel.readLong();
    }
}
