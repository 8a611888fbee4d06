package com.alleren.app.core.listener;

/** A row's switch turned; index is the alarm's id. */
public interface ToggleListener {
    void onToggle(int index, boolean active);
}
