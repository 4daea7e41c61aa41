/*
 * Base for dialogs that set their content, width and views in onCreate and can animate showing and
 * hiding. Subclasses supply the layout, the share of screen width and the view setup. onCreate
 * applies them in that order, so initView can find the views. show starts the show animator once
 * the dialog is visible, and dismiss waits for the dismiss animator to end before closing.
 */
package org.quarivio.appslock.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * A dialog with the content of getLayoutId(), getWidthScale() of the screen wide. The show and
 * dismiss animators play when a subclass gives them.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initView, which looks up views in it.
        setContentView(getLayoutId());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // On a 1080 px wide screen with a scale of 0.85, the width is 918 px.
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getWidthScale());
        // The changed params take effect only when they are set back on the window.
        getWindow().setAttributes(params);
        initView();
    }

    @Override
    public void show() {
        // super.show comes first: it runs onCreate on the first show, so the views the animator
        // moves already exist.
        super.show();
        AnimatorSet animator = getShowAnimator();
        if (animator != null) {
            animator.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet animator = getDismissAnimator();
        if (animator == null) {
            super.dismiss();
            return;
        }
        // The dialog really closes only when the animation ends. Calling Dialog's dismiss through
        // BaseDialog.super keeps it from entering this override again.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BaseDialog.super.dismiss();
            }
        });
        animator.start();
    }

    protected abstract int getLayoutId();

    protected abstract float getWidthScale();

    protected abstract void initView();

    /** Null: the dialog shows without an animation. */
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    /** Null: the dialog closes without an animation. */
    protected AnimatorSet getDismissAnimator() {
        return null;
    }
}
