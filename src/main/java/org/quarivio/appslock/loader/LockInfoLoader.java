/*
 * Loads lock entries from AppLockManager on a background thread. It keeps only entries whose
 * package PackageManager resolves with an icon, and marks each as a system or other app with a
 * matching section title. Results reach the callback on the main thread. startLoad returns the
 * full list and saves the number of locked entries to preferences. filterLocks runs a text query
 * and returns the matches, tagged the same way, to a FilterCallback.
 */
package org.quarivio.appslock.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.listener.LockListCallbacks;
import org.quarivio.appslock.utils.PrefsHelper;
import org.quarivio.libappslock.R;

public class LockInfoLoader {
    private LockListCallbacks.LoadCallback callback;
    private PackageManager packageManager;
    private AppLockManager lockStore;
    private LoadTask loadTask;
    private Context context;

    public LockInfoLoader(LockListCallbacks.LoadCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        packageManager = context.getPackageManager();
        lockStore = new AppLockManager(context);
    }

    /**
     * Call this only once per loader: the LoadTask instance is reused, and an AsyncTask can be
     * executed only once, so a second executeOnExecutor on it throws IllegalStateException.
     */
    public void startLoad(Context context) {
        if (loadTask == null) {
            loadTask = new LoadTask();
        }
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void filterLocks(String query, FilterCallback callback) {
        // Each query gets a new task on the parallel pool, so the callback receives results in the
        // order the tasks finish, not the order of the calls.
        new FilterTask(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    public interface FilterCallback {
        void onLocksFiltered(List<CommLockInfo> locks);
    }


    private class LoadTask extends AsyncTask<Void, Void, List<CommLockInfo>> {

        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            return load(voids);
        }

        protected List<CommLockInfo> load(Void... voids) {
            List<CommLockInfo> locks = lockStore.getAllLockInfos();
            long start = System.currentTimeMillis();
            long end = 0;
            int rereadCount = 0;
            boolean needReload = true;
            // 列表为空时每秒重新读取一次，最多重试约20次
            while (needReload) {
                if (locks.size() == 0) {
                    end = System.currentTimeMillis();
                    // Because start is moved to end, this inner loop runs at most once per outer
                    // pass.
                    while (end - start >= 1000L) {
                        locks = lockStore.getAllLockInfos();
                        start = end;
                        rereadCount++;
                    }
                    needReload = rereadCount <= 20;

                } else
                    break;

            }
            List<CommLockInfo> keptLocks = new ArrayList<>();
            int keptCount = 0;
            for (CommLockInfo lockInfo : locks) {
                if (lockInfo == null) continue;
                try {
                    // MATCH_UNINSTALLED_PACKAGES also resolves packages that were removed but
                    // whose data was kept.
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockInfo.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    // Entries with no application info or no icon are skipped, so they are not
                    // returned.
                    if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null)
                        continue;
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        lockInfo.setSysApp(true);
                        lockInfo.setTopTitle(context.getString(R.string.system_apps));
                    } else {
                        lockInfo.setSysApp(false);
                        lockInfo.setTopTitle(context.getString(R.string.other_apps));
                    }
                    keptLocks.add(lockInfo);
                    if (lockInfo.isLocked()) keptCount++;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
            // The loaded list is emptied, while keptLocks still holds the kept entries.
            locks.clear();
            PrefsHelper.getInstance().putInt("lock_faviter_num", keptCount);
            return keptLocks;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> lockInfos) {
            deliver(lockInfos);
        }

        protected void deliver(List<CommLockInfo> data) {
            // deliver runs from onPostExecute, so the callback is called on the main thread.
            super.onPostExecute(data);
            callback.onLocksLoaded(data);
        }


    }

    private class FilterTask extends AsyncTask<String, Void, List<CommLockInfo>> {
        private FilterCallback callback;

        public FilterTask(FilterCallback callback) {
            this.callback = callback;

        }

        protected List<CommLockInfo> filter(String... params) {
            // Only the first parameter is used as the query string.
            List<CommLockInfo> results = lockStore.queryLockInfos(params[0]);
            for (Iterator<CommLockInfo> it = results.iterator(); it.hasNext(); ) {
                CommLockInfo lockInfo = it.next();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(lockInfo.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    if (applicationInfo == null || packageManager.getApplicationIcon(applicationInfo) == null) {
                        // Entries are removed through the iterator so the list can be changed
                        // during iteration without a ConcurrentModificationException.
                        it.remove();
                        continue;
                    }
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        lockInfo.setSysApp(true);
                        lockInfo.setTopTitle(context.getString(R.string.system_apps));
                    } else {
                        lockInfo.setSysApp(false);
                        lockInfo.setTopTitle(context.getString(R.string.other_apps));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Packages that cannot be resolved are removed from the results, unlike load,
                    // which simply does not add them.
                    it.remove();

                }
            }
            return results;
        }

        @Override
        protected List<CommLockInfo> doInBackground(String... keys) {
            return filter(keys);
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> lockInfos) {
            deliver(lockInfos);
        }

        protected void deliver(List<CommLockInfo> loaded) {
            super.onPostExecute(loaded);
            callback.onLocksFiltered(loaded);
        }
    }


}
