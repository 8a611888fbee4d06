/*
 * Binds fifteen views of the alarm editing screen to CreateAlarmActivity's fields by id: a time
 * picker, title text, repeat switch, the days layout, seven weekday toggles, ringtone text, two
 * buttons and a title label. Each lookup fails with the quoted field name if the view is missing
 * from source.
 */
package com.alleren.app.alarm.ui.create;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alleren.app.R;

public class CreateAlarmActivity_ViewBinding implements Unbinder {
    public CreateAlarmActivity_ViewBinding(CreateAlarmActivity target, View source) {
        target.timePicker = Utils.findRequiredViewAsType(source, R.id.tp_time, "field 'timePicker'", TimePicker.class);
        // The field tvTitle is typed as an EditText, unlike title below, which is a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", EditText.class);
        target.swRepeat = Utils.findRequiredViewAsType(source, R.id.sw_repeat, "field 'swRepeat'", Switch.class);
        target.layDays = Utils.findRequiredViewAsType(source, R.id.layDays, "field 'layDays'", LinearLayout.class);
        // One toggle per weekday, from Sunday through Saturday.
        target.btnSunday = Utils.findRequiredViewAsType(source, R.id.btn_sunday, "field 'btnSunday'", ToggleButton.class);
        target.btnMonday = Utils.findRequiredViewAsType(source, R.id.btn_monday, "field 'btnMonday'", ToggleButton.class);
        target.btnTuesday = Utils.findRequiredViewAsType(source, R.id.btn_tuesday, "field 'btnTuesday'", ToggleButton.class);
        target.btnWednesday = Utils.findRequiredViewAsType(source, R.id.btn_wednesday, "field 'btnWednesday'", ToggleButton.class);
        target.btnThursday = Utils.findRequiredViewAsType(source, R.id.btn_thursday, "field 'btnThursday'", ToggleButton.class);
        target.btnFriday = Utils.findRequiredViewAsType(source, R.id.btn_friday, "field 'btnFriday'", ToggleButton.class);
        target.btnSaturday = Utils.findRequiredViewAsType(source, R.id.btn_saturday, "field 'btnSaturday'", ToggleButton.class);
        target.tvRingtone = Utils.findRequiredViewAsType(source, R.id.tv_ringtone, "field 'tvRingtone'", TextView.class);
        // Both delete and fab are bound as Button, so the views with these ids must be Buttons or
        // subclasses for the cast to succeed.
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", Button.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    /**
     * Empty, so the bound fields still point at the views after unbind.
     */
    @Override
    public void unbind() {
    }
}
