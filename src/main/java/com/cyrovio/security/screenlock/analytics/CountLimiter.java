/*
 * Throttles a repeated action. Each LimitConfig names a PreferenceStore group that holds an
 * attempt count and a period start time, both stored as text. Callers ask isLimitReached before
 * acting and call recordAttempt afterwards, so the count grows inside a window of
 * getIntervalMillis. Once the window has passed, isLimitReached zeroes both values. The next
 * recordAttempt then starts a fresh window at the current time, because a zero start is always
 * older than the interval.
 */
package com.cyrovio.security.screenlock.analytics;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cyvirix.lib.prefs.PreferenceStore;

import java.util.Date;

public class CountLimiter {

    /**
     * Supplies the preference group name, the window length and the maximum count for one limited
     * action; the implementations differ only in these values.
     */
    public interface LimitConfig {
        String getConfigName();

        /**
         * 计数周期，单位为毫秒
         */
        long getIntervalMillis();

        int getMaxCount();
    }

    public static class UnlockAppConfig implements LimitConfig {

        @Override
        public String getConfigName() {
            return "config_ad_unlockapp";
        }

        @Override
        public long getIntervalMillis() {
            // Reads the window length in seconds from remote config and uses it only when it is
            // all digits, so "90" gives 90000 ms; an empty or non-numeric value falls back to 3
            // minutes, which is 180000 ms.
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String seconds = remoteConfig.getString("ad_unlockapp_intervals_second");
            String regex = "^\\d+$";
            long returnValue = 3 * 60 * 1000;
            if (seconds.matches(regex)) {
                returnValue = Integer.parseInt(seconds) * 1000;
            }
            return returnValue;
        }

        @Override
        public int getMaxCount() {
            return 1;
        }
    }

    public static class InfoConfig implements LimitConfig {

        @Override
        public String getConfigName() {
            return "config_info";
        }

        @Override
        public long getIntervalMillis() {
            // Two hours, which is 7,200,000 ms.
            return 2 * 60 * 60 * 1000;
        }

        @Override
        public int getMaxCount() {
            return 2;
        }

    }

    /**
     * 记录一次行为
     */
    public static void recordAttempt(Context context, LimitConfig config) {
        // The count is raised before the window check, so the first attempt after a reset is
        // counted as 1 in the new window.
        int count = getCount(context, config.getConfigName()) + 1;
        setCount(count, context, config.getConfigName());
        Date now = new Date();
        // The start moves only when it is older than the interval, so within one window it stays
        // fixed while the count grows; a stored start of 0 (unset or reset) always passes this
        // test.
        if (now.getTime() - getPeriodStart(context, config.getConfigName()) > config.getIntervalMillis()) {
            setPeriodStart(now.getTime(), context, config.getConfigName());
        }
    }

    public static boolean isLimitReached(Context context, LimitConfig config) {
        long periodStart = getPeriodStart(context, config.getConfigName());
        long now = new Date().getTime();
        // Inside the window the limit applies once count reaches the maximum; with InfoConfig, two
        // recorded attempts within 2 hours make this return true.
        if ((now - periodStart) < config.getIntervalMillis()) {
            int maxCount = config.getMaxCount();
            if (getCount(context, config.getConfigName()) >= maxCount) {
                return true;
            }
        } else{
            // Outside the window both stored values are cleared, so the next recordAttempt counts
            // from 1 and starts a new window.
            setPeriodStart(0, context, config.getConfigName());
            setCount(0, context, config.getConfigName());
        }
        return false;
    }

    /**
     * Missing, empty or unparsable stored text all read as 0, which both public methods treat as a
     * window that has long expired.
     */
    private static long getPeriodStart(Context context, String configName) {
        String time = PreferenceStore.getValue(context, configName, "max_count_daytime");
        if (time != null && time.length() > 0) {
            try {
                return Long.parseLong(time);
            } catch (Exception e) {
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    private static void setPeriodStart(long time, Context context, String configName) {
        PreferenceStore.setValue(context, configName, "max_count_daytime", "" + time);
    }

    private static int getCount(Context context, String configName) {
        String count = PreferenceStore.getValue(context, configName, "max_count");
        if (count != null && count.length() > 0) {
            try {
                return Integer.parseInt(count);
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private static void setCount(int count, Context context, String configName) {
        PreferenceStore.setValue(context, configName, "max_count", "" + count);
    }
}
