/*
 * Looks up the instruction panel and the alarm list by id and assigns them to the fragment's
 * fields. findRequiredViewAsType throws when either view is missing or of another type.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alleren.app.R;

public class DashboardActivityFragment_ViewBinding implements Unbinder {
  public DashboardActivityFragment_ViewBinding(DashboardActivityFragment target, View source) {
    target.instruction_layout = Utils.findRequiredViewAsType(source, R.id.instruction_layout, "field 'instruction_layout'", LinearLayout.class);
    target.rvAlarms = Utils.findRequiredViewAsType(source, R.id.dashboard_rv_alarms, "field 'rvAlarms'", RecyclerView.class);
  }

  /**
   * Does nothing, so both fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
