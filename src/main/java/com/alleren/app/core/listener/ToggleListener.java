/*
 * Callback that AlarmViewHolder calls with the bound alarm's id and the switch's new state.
 */
package com.alleren.app.core.listener;

/** A row's switch turned; alarmId is the id of that row's alarm. */
public interface ToggleListener {
    void onToggle(int alarmId, boolean active);
}
