/*
 * Holds one app's entry as a mutable bean that can travel between components as a Parcelable. The
 * constructor sets four values; sysApp starts false and topTitle null until their setters run. All
 * six fields pass through the parcel in one fixed order.
 */
package org.quarivio.appslock.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app of the lock list. locked: the user chose to lock it; setUnLock: let through until the
 * lock service locks it again. sysApp and topTitle are set by LockInfoLoader.
 */
public class CommLockInfo implements Parcelable {
    private String packageName;
    private String appName;
    private boolean locked;
    private boolean sysApp;
    private String topTitle;
    private boolean setUnLock;

    public CommLockInfo(String packageName, String appName, boolean locked, boolean setUnLock) {
        this.packageName = packageName;
        this.appName = appName;
        this.locked = locked;
        this.setUnLock = setUnLock;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSysApp() {
        return sysApp;
    }

    public void setSysApp(boolean sysApp) {
        this.sysApp = sysApp;
    }

    /**
     * This class has no getter for topTitle; here the value is only written to and read from the
     * parcel.
     */
    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public boolean isSetUnLock() {
        return setUnLock;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the order read in CommLockInfo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(appName);
        // Booleans travel as the ints 1 or 0; reading compares with 1, so any other int reads as
        // false.
        out.writeInt(locked ? 1 : 0);
        out.writeInt(sysApp ? 1 : 0);
        // writeString accepts null, so an unset topTitle comes back as null.
        out.writeString(topTitle);
        out.writeInt(setUnLock ? 1 : 0);
    }

    /**
     * Reads in exactly the write order; changing one side without the other shifts every later
     * field.
     */
    protected CommLockInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        locked = in.readInt() == 1;
        sysApp = in.readInt() == 1;
        topTitle = in.readString();
        setUnLock = in.readInt() == 1;
    }

    /**
     * Android's Parcelable contract looks up this static field named CREATOR to rebuild instances
     * from a parcel.
     */
    public static final Parcelable.Creator<CommLockInfo> CREATOR = new Parcelable.Creator<CommLockInfo>() {
        public CommLockInfo createFromParcel(Parcel in) {
            return new CommLockInfo(in);
        }

        // Returns an array of nulls, which is filled when a parcel holds an array of these.
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
