/*
 * Wraps SharedPreferences for string values, opening the named private file on every call instead
 * of holding it.
 */
package org.cyvirix.lib.prefs;

import android.content.Context;

/**
 * A string per key, kept in the SharedPreferences file named by the config.
 */
public class PreferenceStore {

    /** Null when the key was never set. */
    public static String getValue(Context context, String configName, String key) {
        return context.getSharedPreferences(configName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String configName, String key, String value) {
        // apply writes to disk in the background, yet a following getValue in the same process
        // already sees the new value.
        context.getSharedPreferences(configName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
