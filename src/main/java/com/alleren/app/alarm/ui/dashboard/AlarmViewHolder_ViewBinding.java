/*
 * Looks up the four row views by id and assigns them to AlarmViewHolder's fields. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or is of another type, so the row layout must
 * contain all four ids with these view classes.
 */
package com.alleren.app.alarm.ui.dashboard;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alleren.app.R;

public class AlarmViewHolder_ViewBinding implements Unbinder {
  public AlarmViewHolder_ViewBinding(AlarmViewHolder target, View source) {
    target.alarmTitle = Utils.findRequiredViewAsType(source, R.id.alarm_title, "field 'alarmTitle'", TextView.class);
    target.alarmTime = Utils.findRequiredViewAsType(source, R.id.alarm_time, "field 'alarmTime'", TextView.class);
    target.alarmRepeat = Utils.findRequiredViewAsType(source, R.id.alarm_repeat, "field 'alarmRepeat'", TextView.class);
    target.swActive = Utils.findRequiredViewAsType(source, R.id.sw_active, "field 'swActive'", Switch.class);
  }

  /**
   * Does nothing, so the holder's fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
