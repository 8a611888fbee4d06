/*
 * Shows the stored alarms in a vertical list, or an instruction panel when there are none, and
 * handles row taps and switch toggles. onCreateView binds the views with ButterKnife and observes
 * the alarm list of AlarmListViewModel. Each emission is stored in alarms and shown through
 * refreshList. The fragment serves as both listeners for its adapter: a tap opens
 * CreateAlarmActivity with the chosen Alarm, and a toggle writes the new active state to
 * AppDatabase.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alleren.app.R;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.alarm.ui.create.CreateAlarmActivity;
import com.alleren.app.core.listener.IndexListener;
import com.alleren.app.core.listener.ToggleListener;
import com.alleren.app.data.model.Alarm;

import java.util.List;

public class DashboardActivityFragment extends Fragment
        implements IndexListener, ToggleListener {

    @BindView(R.id.dashboard_rv_alarms)
    RecyclerView rvAlarms;
    @BindView(R.id.instruction_layout)
    LinearLayout instruction_layout;

    /**
     * Null until the first emission. onIndexSelected also reads it, so row indexes refer to the
     * list held by the current adapter.
     */
    private List<Alarm> alarms;

    /**
     * Reads the stored row by id, changes only its active flag and writes it back, so the alarm's
     * other fields stay as stored.
     */
    @Override
    public void onToggle(int alarmId, boolean active) {

        AppDatabase db = AppDatabase.getInstance(getContext());

        Alarm alarm = db.alarmDao().getAlarm(alarmId);
        alarm.setActive(active);

        db.alarmDao().update(alarm);
    }
    private void hideInstructions() {
        instruction_layout.setVisibility(View.GONE);
    }

    private void showInstructions() {
        instruction_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view model is obtained through getActivity(), and the observer is tied to this fragment's
        // lifecycle.
        AlarmListViewModel model = ViewModelProviders.of(getActivity()).get(AlarmListViewModel.class);

        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.bind(this, root);

        // Each change replaces the list, rebuilds the adapter, then passes getContext() to
        // Alarm.refreshAlarms.
        model.getAlarms().observe(this, new Observer<List<Alarm>>() {
            @Override
            public void onChanged(List<Alarm> alarmEntries) {

                alarms = alarmEntries;
                refreshList();
                Alarm.refreshAlarms(getContext());
            }
        });
        // Runs before any emission while alarms is null, so the instructions show and no adapter
        // is set yet.
        refreshList();

        return root;
    }
    /**
     * A null list shows the instructions and returns without an adapter. An empty list shows the
     * instructions and still sets an empty adapter. For example, 3 alarms hide the instructions
     * and give 3 rows. Each call creates a new adapter and layout manager.
     */
    private void refreshList() {

        if (alarms == null) {
            showInstructions();
            return;
        } else if (alarms.size() == 0){
            showInstructions();
        } else  {
            hideInstructions();
        }

        AlarmAdapter adapter = new AlarmAdapter(alarms, this, this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvAlarms.setLayoutManager(layoutManager);
        // Tells the RecyclerView that changes to the adapter's contents do not change the view's
        // own size.
        rvAlarms.setHasFixedSize(true);
        rvAlarms.setAdapter(adapter);

    }

    /**
     * Receives the row position reported by the view holder. alarms.get(index) expects that index
     * to be within the current list.
     */
    @Override
    public void onIndexSelected(int index) {
        Intent intent = new Intent(getContext(), CreateAlarmActivity.class);
        intent.putExtra(Alarm.ALARM_INTENT_KEY, alarms.get(index));
        startActivity(intent);
    }

}
