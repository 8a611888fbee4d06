/*
 * Supplies alarm rows to a RecyclerView. Each row view is inflated from dashboard_alarm_item and
 * wrapped in an AlarmViewHolder that holds the item-tap and switch listeners. Binding hands the
 * Alarm at the row's position to that holder.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alleren.app.R;
import com.alleren.app.core.listener.IndexListener;
import com.alleren.app.core.listener.ToggleListener;
import com.alleren.app.data.model.Alarm;

import java.util.List;

class AlarmAdapter extends RecyclerView.Adapter<AlarmViewHolder> {


    /**
     * The list reference is kept as given. The fragment builds a new adapter whenever it receives
     * a new list.
     */
    private final List<Alarm> alarms;
    private final IndexListener itemListener;
    private final ToggleListener switchListener;

    public AlarmAdapter(List<Alarm> alarms,
                        IndexListener itemListener,
                        ToggleListener switchListener) {
        this.alarms = alarms;
        this.itemListener = itemListener;
        this.switchListener = switchListener;
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows instead of failing.
        if (alarms == null) {
            return 0;
        }
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        // Skips binding when the position is beyond the list, so an out-of-range position leaves
        // the row unchanged instead of throwing.
        if (position < alarms.size()) {
            Alarm entry = alarms.get(position);
            holder.bind(entry);
        }
    }


    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_alarm_item, parent, false);


        return new AlarmViewHolder(view, itemListener, switchListener);
    }
}
