/*
 * Shows one row per CommLockInfo with its icon, name and lock mark, and turns a tap into a change
 * of lock state. A tap goes through toggleLock, which flips the in-memory item, writes the change
 * to AppLockManager, adjusts the stored count, logs the event and tells the optional listener. The
 * row is then rebound from the flipped item. setData keeps the caller's list itself, so the caller
 * sees every flip too.
 */
package com.cyrovio.security.screenlock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.PrefsHelper;

/**
 * Rows of apps with their lock state. Tapping a row locks or unlocks that app in the store and
 * moves the locked count ("lock_faviter_num") by one.
 */
public class LockAppAdapter extends RecyclerView.Adapter<LockAppAdapter.ViewHolder> {

    public interface AppCheckListener {
        void onCheckChanged(boolean locked);
    }

    private final Context context;
    private final PackageManager packageManager;
    private final AppLockManager lockManager;
    private List<CommLockInfo> lockInfos = new ArrayList<>();
    private AppCheckListener appCheckListener;

    public LockAppAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        lockManager = new AppLockManager(context);
    }

    /**
     * The list must not be null, since getItemCount reads its size.
     */
    public void setData(List<CommLockInfo> lockInfos) {
        this.lockInfos = lockInfos;
        notifyDataSetChanged();
    }

    public void setAppCheckListener(AppCheckListener appCheckListener) {
        this.appCheckListener = appCheckListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CommLockInfo info = lockInfos.get(position);
        holder.name.setText(info.getAppName());
        holder.lock.setImageResource(info.isLocked() ? R.drawable.lock_check_on : R.drawable.lock_check_off);
        // A package the system no longer knows throws NameNotFoundException; the icon is then
        // cleared so that a recycled row does not keep another app's icon.
        try {
            holder.icon.setImageDrawable(packageManager.getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLock(info);
                // getAdapterPosition gives the row's current place rather than the one captured at
                // bind time; the rebind redraws the mark from the flipped info.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private void toggleLock(CommLockInfo info) {
        // The new state is the inverse of the item's, so the item and the store agree after each
        // tap.
        boolean locked = !info.isLocked();
        info.setLocked(locked);
        if (locked) {
            lockManager.lockApp(info.getPackageName());
        } else {
            lockManager.excludeApp(info.getPackageName());
        }
        Integer count = PrefsHelper.getInstance().getInteger("lock_faviter_num");
        // A missing count is read as 0, so an unlock from an unset count stores -1. Example: a
        // count of 3 becomes 4 on lock and 2 on unlock.
        PrefsHelper.getInstance().putInt("lock_faviter_num", (count == null ? 0 : count) + (locked ? 1 : -1));
        EventLogger.logEventWithItem(context, SettingKeys.AppListLockClickState, locked ? "lock" : "unlock");
        // The listener is optional; without one, only the store, the count and the log change.
        if (appCheckListener != null) {
            appCheckListener.onCheckChanged(locked);
        }
    }

    @Override
    public int getItemCount() {
        return lockInfos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView lock;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            lock = itemView.findViewById(R.id.iv_lock);
        }
    }
}
