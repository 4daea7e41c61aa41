/*
 * Keeps each app's lock state in one SQLite table keyed by package name, reached through a single
 * SQLiteOpenHelper shared by every instance. addApp inserts rows that start with both flags at 0.
 * lockApp and excludeApp set the locked column, and unlockApp and updateUnlockState set
 * set_unlock; both go through update. Every read goes through query, which turns each row into a
 * CommLockInfo and sorts by app name. All instance methods use the static helper, which a
 * constructor call sets up.
 */
package org.quarivio.appslock.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.CommLockInfo;

/**
 * The lock store: one row per app with its lock choice and whether it is let through now.
 */
public class AppLockManager {

    private static final String TABLE = "lock_info";

    /** One open database for the application, shared by every AppLockManager. */
    private static SQLiteOpenHelper helper;
    /**
     * The application context the current helper was built for. It is compared by identity, so a
     * new helper is made only when a different application context arrives.
     */
    private static Context helperContext;

    public AppLockManager(Context context) {
        // Locking on the class keeps two threads that construct at the same time from both
        // replacing the shared helper.
        synchronized (AppLockManager.class) {
            // Any activity or service of one application yields the same application context, so
            // they all share one helper and one database connection.
            if (helperContext != context.getApplicationContext()) {
                helperContext = context.getApplicationContext();
                helper = openHelper(helperContext);
            }
        }
    }

    private static SQLiteOpenHelper openHelper(Context context) {
        // Opens app_lock.db at schema version 1. onCreate runs only when the file is first
        // created.
        return new SQLiteOpenHelper(context, "app_lock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key allows at most one row per package. Both flag columns default to
                // 0, which is how addApp leaves new apps unlocked.
                db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, app_name TEXT,"
                        + " locked INTEGER NOT NULL DEFAULT 0, set_unlock INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Adds an app, unlocked; an app already in the store keeps its row. */
    public void addApp(String packageName, String appName) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_name", appName);
        // CONFLICT_IGNORE keeps an existing row as it is, including its locked and set_unlock
        // flags, so adding an already known app never resets its lock.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<CommLockInfo> getAllLockInfos() {
        return query(null, null);
    }

    /** The apps whose name holds the text, in any case. */
    public List<CommLockInfo> queryLockInfos(String text) {
        // SQLite's LIKE ignores case for ASCII letters, so "ma" matches both "Mail" and "Maps".
        // Empty text becomes "%%", which matches every row.
        return query("app_name LIKE ?", new String[]{"%" + text + "%"});
    }

    /** Null when the app is not in the store. */
    public CommLockInfo getLockInfo(String packageName) {
        List<CommLockInfo> infos = query("package_name = ?", new String[]{packageName});
        // The primary key guarantees at most one match, so taking the first row is enough.
        return infos.isEmpty() ? null : infos.get(0);
    }

    public void lockApp(String packageName) {
        update(packageName, "locked", true);
    }

    /** Stops locking the app. */
    public void excludeApp(String packageName) {
        update(packageName, "locked", false);
    }

    /** Lets the app through until the lock service locks it again. */
    public void unlockApp(String packageName) {
        updateUnlockState(packageName, true);
    }

    public void updateUnlockState(String packageName, boolean unlocked) {
        update(packageName, "set_unlock", unlocked);
    }

    /**
     * Booleans are stored as 1 or 0, matching the == 1 test in query. A package with no row
     * matches nothing and nothing changes, so locking an app never adds it to the store.
     */
    private void update(String packageName, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        helper.getWritableDatabase().update(TABLE, values, "package_name = ?", new String[]{packageName});
    }

    private List<CommLockInfo> query(String selection, String[] args) {
        List<CommLockInfo> infos = new ArrayList<>();
        // Columns come back in this order and are read by position 0 to 3 below. Rows are sorted
        // by app_name.
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"package_name", "app_name", "locked", "set_unlock"}, selection, args, null, null, "app_name");
        try {
            while (cursor.moveToNext()) {
                infos.add(new CommLockInfo(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2) == 1, cursor.getInt(3) == 1));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return infos;
    }
}
