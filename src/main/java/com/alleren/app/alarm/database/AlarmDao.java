/*
 * Declares the alarm table operations: insert, update or delete one Alarm, and read all alarms,
 * the active ones, or one by id.
 */
package com.alleren.app.alarm.database;

import androidx.lifecycle.LiveData;

import com.alleren.app.data.model.Alarm;

import java.util.List;

public interface AlarmDao {

    void insert(Alarm alarm);

    void update(Alarm alarm);

    void delete(Alarm alarm);

    LiveData<List<Alarm>> getAllAlarms();

    List<Alarm> getActiveAlarms();

    Alarm getAlarm(int id);
}
