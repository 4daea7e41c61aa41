/*
 * Shows a small dialog with no title and a transparent window background. It inflates
 * layout_setting_pin_toast and, once the activity exists, forces the root view to 260 by 60 dp.
 */
package com.cyrovio.security.screenlock.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cyrovio.security.screenlock.R;

import org.quarivio.appslock.utils.DisplayUtils;

public class PinToastDialog extends DialogFragment {
    public PinToastDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        //noinspection ConstantConditions
        final Window window = dialog.getWindow();
        assert window != null;
        // Android requires requestFeature to run before content is added to the window, so it is
        // done here, ahead of inflation.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.layout_setting_pin_toast, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = getView();
        // getView is null when no view was created, and in that case the size is left alone.
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = DisplayUtils.dp2px(getContext(), 260.0F);
            int height = DisplayUtils.dp2px(getContext(), 60.0F);
            // A view inflated with a null container may have no layout params, so new ones are
            // built; otherwise the existing params are resized in place.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            view.setLayoutParams(lp);
        }
    }
}
