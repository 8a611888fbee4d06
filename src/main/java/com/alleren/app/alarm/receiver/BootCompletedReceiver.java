package com.alleren.app.alarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alleren.app.alarm.ui.alarm.AlarmActivity;
import com.alleren.app.data.model.Alarm;

/**
 * This receiver is called after phone reboot
 * to reset every alarm which was on before phone reboot
 */

public class BootCompletedReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmActivity.class.toString();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms set with AlarmManager are cleared on reboot, so all of them are scheduled again
        // here. The intent action is not checked.
        Alarm.rescheduleAll(context);
    }
}
