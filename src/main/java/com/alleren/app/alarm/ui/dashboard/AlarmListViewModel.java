/*
 * Exposes all stored alarms to the UI as observable LiveData. The DAO query runs once, in the
 * constructor, and getAlarms always returns that same object, so observers follow database changes
 * without querying again.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.data.model.Alarm;

import java.util.List;

public class AlarmListViewModel extends AndroidViewModel {

    private static final String TAG = "b";

    private final LiveData<List<Alarm>> alarms;

    public AlarmListViewModel(Application application) {
        super(application);
        Log.d(TAG, "Getting alarms from database.");
        alarms = AppDatabase.getInstance(this.getApplication()).alarmDao().getAllAlarms();
    }

    public LiveData<List<Alarm>> getAlarms() {
        return alarms;
    }
}
