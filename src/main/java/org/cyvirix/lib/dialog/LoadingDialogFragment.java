/*
 * Shows a progress layout whose message comes from the fragment's arguments under the key "text".
 */
package org.cyvirix.lib.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cyvirix.sysutillib.R;

/**
 * Loading dialog: a spinner and the "text" argument.
 */
public class LoadingDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, which is why it is called in
        // onCreate; STYLE_NO_TITLE removes the title area.
        setStyle(STYLE_NO_TITLE, R.style.Custom_Progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The following line reads getArguments() without a check, so arguments holding "text"
        // must be set before the dialog is shown.
        View view = inflater.inflate(R.layout.progress_custom, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments().getString("text"));
        return view;
    }
}
