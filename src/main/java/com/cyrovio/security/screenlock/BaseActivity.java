/*
 * Every screen gets one fixed creation sequence: content view, registration with BaseApplication,
 * then the empty hooks, so a subclass overrides only the ones it needs. Registration in onCreate
 * is paired with removal in onDestroy, so BaseApplication holds this activity for exactly its
 * created life.
 */
package com.cyrovio.security.screenlock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrovio.security.screenlock.application.BaseApplication;

/**
 * Lays out getLayoutId() (or getLayoutResId()), then runs the hooks in order: initViews /
 * findViews, initData, bindListeners / initListeners / setClickListeners, onPostInit. Open
 * instances are tracked by BaseApplication.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId() is asked first (twice) and wins when it is non-zero; only when it returns
        // 0 is getLayoutResId() used, so a subclass returns its layout from one of the two.
        setContentView(getLayoutId() != 0 ? getLayoutId() : getLayoutResId());
        BaseApplication.getInstance().addActivity(this);
        // Hooks run after setContentView, so views looked up in initViews or findViews already
        // exist.
        initViews(savedInstanceState);
        findViews(savedInstanceState);
        initData();
        bindListeners();
        initListeners();
        setClickListeners();
        onPostInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    /**
     * Only asks to finish; removal from BaseApplication happens later, when onDestroy runs.
     */
    public void finishActivity() {
        finish();
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void findViews(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void setClickListeners() {
    }

    protected void onPostInit() {
    }
}
