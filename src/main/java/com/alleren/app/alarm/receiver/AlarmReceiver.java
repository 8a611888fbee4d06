package com.alleren.app.alarm.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alleren.app.R;
import com.alleren.app.activities.Launcher;
import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.data.model.Alarm;
import com.alleren.app.core.speech.ParcelHelper;

/**
 * This broadcast is used for receiving broadcasted alarm when alarm time reach and shows notification
 * for that respective alarm
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * This method built notification for current alarms along with there title and type
     *
     * @param context activity context
     * @param title   title of the alarm
     * @param task    what you want to show in notification
     * @param intent  used for intent to next activity from this notification
     * @param alarm   for which notification you want to show
     */
    public void showNotification(Context context, String title, String task, Intent intent, Alarm alarm) {

        // Posts the alarm's notification; the text shown and the tap target both come from the
        // arguments.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //For API 26 we need to register Notification Channels
        //For now, we will worry about only 1 channel; but you can create multiple ones for your different use cases
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to the builder below, or the notification is
            // not shown on API 26 and later.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_MAX);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel-01");
        mBuilder.setSmallIcon(R.drawable.logo);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
        mBuilder.setColor(context.getResources().getColor(R.color.red));
        mBuilder.setContentTitle(title);
        mBuilder.setSound(alarm.getRingtone());
        mBuilder.setContentText(task);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm, so a
        // later alarm replaces the extras an earlier one's tap would deliver. From API 31 on a
        // PendingIntent must state its mutability.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        // Fixed id 1 means a new alarm notification replaces the previous one instead of stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.wtf("AlarmReceiver", "onReceive called");

        // Broadcasts without the alarm extra are ignored.
        if (intent.hasExtra(Alarm.ALARM_INTENT_KEY)) {
            // The unmarshalled alarm is used only for its id; the database row decides what
            // happens next.
            Alarm alarm = ParcelHelper.unmarshall(intent.getExtras().getByteArray(Alarm.ALARM_INTENT_KEY), Alarm.CREATOR);

            AppDatabase appDatabase = AppDatabase.getInstance(context);
            Alarm alarmInDatabase = appDatabase.alarmDao().getAlarm(alarm.getId());

            // A deleted or disabled alarm gets no notification and is not rescheduled.
            if (alarmInDatabase != null && alarmInDatabase.isActive()) {
                alarmInDatabase.reschedule(context);
                // Runs after reschedule so any change reschedule makes to the object is stored.
                appDatabase.alarmDao().update(alarmInDatabase);

                Intent notificationIntent = new Intent(context, Launcher.class);
                notificationIntent.putExtra(Alarm.ALARM_INTENT_KEY, alarmInDatabase);
                // Needed to start an activity from a receiver context.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                showNotification(context, alarmInDatabase.getLabel(),
                        "It's time to study", notificationIntent, alarmInDatabase);
            }
        }
    }
}
