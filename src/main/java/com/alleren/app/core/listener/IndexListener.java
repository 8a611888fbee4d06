/*
 * Callback that AlarmViewHolder calls with the row's adapter position when a row is tapped.
 */
package com.alleren.app.core.listener;

/** A tap on the row at the given list position. */
public interface IndexListener {
    void onIndexSelected(int index);
}
