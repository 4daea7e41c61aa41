/*
 * Gives the app-list tabs a common inflate-then-init step and keeps the lock-change listener that
 * subclasses call.
 */
package org.quarivio.appslock.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId() and hands the view to initView; lock changes go to checkListener.
 */
public abstract class BaseFragment extends Fragment implements IAppLockFragment {

    /**
     * Set through setOnLockChangedListener and null until then, so subclasses check it before
     * calling.
     */
    protected OnLockChangedListener checkListener;

    private View rootView;

    @Override
    public void setOnLockChangedListener(OnLockChangedListener listener) {
        checkListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; rootView is
        // kept so that findView works later.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    protected View findView(int id) {
        // Valid only after onCreateView, since rootView is null before then.
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);
}
