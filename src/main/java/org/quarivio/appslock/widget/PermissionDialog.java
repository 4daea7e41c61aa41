/*
 * A dialog 85% of the screen wide, built from lock_dialog_permission. Its confirm button calls the
 * listener given to setOnConfirmListener. onClick calls that listener directly, so it must be set
 * before the button can be tapped.
 */
package org.quarivio.appslock.widget;

import android.content.Context;
import android.view.View;

import org.quarivio.libappslock.R;

/**
 * Explains why the app needs usage access; its button hands on to OnConfirmListener.
 */
public class PermissionDialog extends BaseDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public PermissionDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    @Override
    protected void initView() {
        // initView runs from BaseDialog.onCreate after setContentView, so btn_confirm is already
        // in the content.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmListener.onConfirm();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_dialog_permission;
    }

    @Override
    protected float getWidthScale() {
        return 0.85f;
    }
}
