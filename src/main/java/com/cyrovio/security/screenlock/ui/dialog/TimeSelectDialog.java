/*
 * Lets the user pick a lock delay from a list that pairs the lock_time_array labels with fixed
 * millisecond delays. Tapping an item builds a broadcast Intent that carries the chosen LockRecord
 * and whether it was the last item. The open button sends that Intent, and cancel dismisses the
 * dialog. selectedTime, whether from the constructor or from setSelectedTime, reaches the adapter
 * only when initView runs, so a later call to setSelectedTime changes just the field.
 */
package com.cyrovio.security.screenlock.ui.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.adapter.LockTimeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.LockRecord;
import org.quarivio.appslock.widget.BaseDialog;

public class TimeSelectDialog extends BaseDialog{

    private RecyclerView recyclerView;

    private Context context;

    private LockTimeAdapter adapter;

    /**
     * The constructor always overwrites this empty default.
     */
    private String selectedTime="";

    private List<LockRecord> items ;

    /**
     * Stays null until an item is tapped, so open sends nothing before a choice is made; each tap
     * replaces it.
     */
    private Intent resultIntent;

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public TimeSelectDialog(Context context, String selectedTime) {
        super(context);
        this.context = context;
        this.selectedTime = selectedTime;
    }

    @Override
    protected void initView() {
        // Touching outside the dialog does not close it, which leaves cancel as the on-screen way
        // out.
        setCanceledOnTouchOutside(false);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // delays is indexed in step with titles, so lock_time_array can hold at most eight labels.
        // A ninth throws ArrayIndexOutOfBoundsException; with fewer, the last delays go unused. For
        // example, index 3 maps to 30000 ms, which is 30 s.
        String[] titles = context.getResources().getStringArray(R.array.lock_time_array);
        // Delay in milliseconds for each entry of lock_time_array
        Long[] delays = {
                0L,
                5000L,
                15000L,
                30000L,
                60000L,
                120000L,
                300000L,
                600000L

        };
        items = new ArrayList<>();
        for(int i=0;i<titles.length;i++){
            LockRecord record = new LockRecord();
            record.setTitle(titles[i]);
            record.setTime(delays[i]);
            items.add(record);
        }
        adapter = new LockTimeAdapter(items, context);
        recyclerView.setAdapter(adapter);
        // This is the only place the adapter receives selectedTime.
        adapter.setSelectedTime(selectedTime);
        adapter.setTimeSelectListener(new LockTimeAdapter.TimeSelectListener() {
            @Override
            public void onTimeSelected(LockRecord record, boolean isLastItem) {
                // A new Intent is created unconditionally right after this check, so each tap
                // simply discards the earlier one.
                if(resultIntent != null){
                    resultIntent = null;
                }
                resultIntent = new Intent();
                resultIntent.putExtra("info", record);
                resultIntent.putExtra("isLast", isLastItem);
                // Receivers must filter on this action; the extras are "info" (the LockRecord) and
                // "isLast".
                resultIntent.setAction("on_item_click_action");
                adapter.refresh();
            }
        });

        TextView open = findViewById(R.id.tv_open);
        TextView cancel = findViewById(R.id.tv_cancel);

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing has been tapped yet, open does nothing, and sending the broadcast
                // does not dismiss the dialog.
                if(resultIntent != null) {
                    context.sendBroadcast(resultIntent);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected float getWidthScale() {
        // The dialog takes 0.9 of the width that a scale of 1 would fill.
        return 0.9f;
    }

    @Override
    protected AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet getDismissAnimator() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lock_dialog_lock_select_time;
    }


}
