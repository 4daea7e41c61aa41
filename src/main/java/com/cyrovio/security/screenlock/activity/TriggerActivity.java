/*
 * Blank screen on trigger_activity whose only work is showing a loading dialog from initData. It
 * sets up no views or listeners and does not dismiss the dialog itself.
 */
package com.cyrovio.security.screenlock.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;

import org.cyvirix.lib.dialog.LoadingDialogFragment;

public class TriggerActivity extends BaseActivity{

    /**
     * Null until showLoadingDialog assigns it, and null again if showing fails.
     */
    protected LoadingDialogFragment loadingDialog;
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        showLoadingDialog();

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.trigger_activity;
    }

    /**
     * Removes any earlier dialog in a back-stack transaction, then shows a new one tagged
     * "process"; exceptions are ignored.
     */
    protected void showLoadingDialog() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.remove(this.loadingDialog);
                transaction.addToBackStack(null);
                transaction.commit();
                loadingDialog = null;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Loading \u2026......");
                loadingDialog.setArguments(args);
            }

            loadingDialog.show(this.getSupportFragmentManager(), "process");
        } catch (Exception ignored) {
        }

    }
}
