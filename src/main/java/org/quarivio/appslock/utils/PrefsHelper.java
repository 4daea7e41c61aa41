/*
 * One shared instance wraps the SharedPreferences file app_lock_settings, and every getter and
 * setter goes through it. init must be called before any of them, or prefs is still null. Writes
 * use apply, which updates the in-memory values at once and saves to disk in the background, so a
 * read right after a put sees the new value.
 */
package org.quarivio.appslock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. init must run before any other call.
 */
public class PrefsHelper {

    private static final PrefsHelper instance = new PrefsHelper();

    /**
     * Null until init runs. Calling init again with another context swaps in that context's file
     * handle.
     */
    private SharedPreferences prefs;

    public static PrefsHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("app_lock_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /** Null when the key was never written. */
    public Integer getInteger(String key) {
        // contains tells a stored 0 apart from a missing key: a never-written key gives null, and
        // a written 0 gives 0.
        return prefs.contains(key) ? prefs.getInt(key, 0) : null;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
