/*
 * Does the opposite of NonSystemAppListFragment: from a list passed through newInstance, it shows
 * only the apps flagged as system apps. newInstance stores the list in the arguments under "data".
 * initView reads it back, filters it and gives the result to a LockAppAdapter, and the adapter's
 * lock toggles go to checkListener when one is set.
 */
package com.cyrovio.security.screenlock.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.adapter.LockAppAdapter;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.base.BaseFragment;
import org.quarivio.appslock.bean.CommLockInfo;

public class SystemAppListFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private List<CommLockInfo> appList;

    private List<CommLockInfo> systemApps;

    private LockAppAdapter adapter;

    public static SystemAppListFragment newInstance(List<CommLockInfo> data){
        SystemAppListFragment fragment = new SystemAppListFragment();
        Bundle args = new Bundle();
        // Only the ArrayList type is checked at runtime, so passing any other List implementation
        // throws ClassCastException here.
        args.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without the "data" argument that newInstance sets, the arguments or the list is null,
        // and this line or the loop below throws.
        appList = getArguments().getParcelableArrayList("data");
        adapter = new LockAppAdapter(getContext());
        adapter.setAppCheckListener(new LockAppAdapter.AppCheckListener() {
            @Override
            public void onCheckChanged(boolean locked) {
                // When no checkListener is set, lock changes go nowhere.
                if(checkListener != null){
                    checkListener.onLockChanged(locked);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        systemApps = new ArrayList<>();
        // Order is preserved: from [A system, B, C system], only A and C are shown.
        for(CommLockInfo info : appList) {
            if(info.isSysApp()) {
                systemApps.add(info);
            }
        }
        adapter.setData(systemApps);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.lock_fragment_app_list;
    }

}
