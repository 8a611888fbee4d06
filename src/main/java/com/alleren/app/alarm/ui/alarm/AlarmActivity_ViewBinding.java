/*
 * Looks up four views by id in the source view and stores each, cast to its widget type, in a
 * field of the target AlarmActivity; a missing view fails with the quoted field name.
 */
package com.alleren.app.alarm.ui.alarm;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alleren.app.R;

public class AlarmActivity_ViewBinding implements Unbinder {
    public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
        target.tvQuote = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvQuote, "field 'tvQuote'", TextView.class);
        target.btnSpeak = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_speak, "field 'btnSpeak'", ImageButton.class);
        target.btnShare = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
        target.alarmView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.alarm_view, "field 'alarmView'", LinearLayout.class);
    }

    /**
     * Does nothing, so the target's fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
