/*
 * Lists LockRecord choices and marks every row whose title equals the selected text. A tap stores
 * the new title and reports the record and whether it sat at position 0. Selection is matched by
 * title string, not by position, so two records with the same title are both marked.
 */
package com.cyrovio.security.screenlock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.R;

import java.util.List;

import org.quarivio.appslock.bean.LockRecord;

/**
 * Rows of relock delays; the selected one carries the check mark.
 */
public class LockTimeAdapter extends RecyclerView.Adapter<LockTimeAdapter.ViewHolder> {

    public interface TimeSelectListener {
        /** isLastItem: the first row, "immediately", which is saved as no delay. */
        void onTimeSelected(LockRecord record, boolean isLastItem);
    }

    private final List<LockRecord> records;
    private final Context context;
    private String selectedTime = "";
    private TimeSelectListener timeSelectListener;

    public LockTimeAdapter(List<LockRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
        notifyDataSetChanged();
    }

    public void setTimeSelectListener(TimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LockRecord record = records.get(position);
        holder.title.setText(record.getTitle());
        // Each record's title must be non-null, because equals is called on it.
        holder.check.setImageResource(record.getTitle().equals(selectedTime)
                ? R.drawable.lock_check_on : R.drawable.lock_check_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only stores the title and does not redraw the marks; a setSelectedTime
                // or refresh call afterwards is what moves the check mark.
                selectedTime = record.getTitle();
                // The listener is called without a check, so setTimeSelectListener must come
                // before the first tap; position 0 is what sets isLastItem.
                timeSelectListener.onTimeSelected(record, holder.getAdapterPosition() == 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_time);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
