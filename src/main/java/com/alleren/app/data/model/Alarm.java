/*
 * Holds one alarm's settings and turns them into an AlarmManager entry. The Parcel constructor and
 * writeToParcel handle the same fields in the same order. That is how the alarm travels in
 * activity extras and, as ParcelHelper bytes, inside the broadcast intent. getNextTriggerTime
 * picks the moment, schedule and cancel set or drop the entry keyed by the alarm's id, and
 * reschedule runs after a ring. The static rescheduleAll and refreshAlarms rebuild every entry
 * from the database.
 */
package com.alleren.app.data.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alleren.app.alarm.database.AppDatabase;
import com.alleren.app.alarm.receiver.AlarmReceiver;
import com.alleren.app.core.speech.ParcelHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A study alarm: a row of the alarm table. Repeat days are Calendar day numbers (Calendar.SUNDAY
 * to Calendar.SATURDAY); no repeat days means a one-off alarm. Each alarm owns one AlarmManager
 * entry, a broadcast to AlarmReceiver under its id carrying the marshalled alarm.
 */
public class Alarm implements Parcelable {

    /**
     * Extra key used both for the Parcelable alarm handed to CreateAlarmActivity and for the
     * marshalled bytes in the broadcast intent.
     */
    public static final String ALARM_INTENT_KEY = "ALARM_INTENT_KEY";

    private int id;
    private boolean active;
    private String label;
    private int hour;
    private int minute;
    private Uri ringtone;
    private boolean vibrate;
    private ArrayList<Integer> repeat;
    private boolean challengeDone;
    /** Set when the alarm's notification opened the app; carried in the parcel only. */
    private boolean opened;

    public Alarm(int id, boolean active, String label, int hour, int minute, Uri ringtone,
                 boolean vibrate, ArrayList<Integer> repeat, boolean challengeDone) {
        this.id = id;
        this.active = active;
        this.label = label;
        this.hour = hour;
        this.minute = minute;
        this.ringtone = ringtone;
        this.vibrate = vibrate;
        this.repeat = repeat;
        this.challengeDone = challengeDone;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a new field must go in at
     * the same place in both.
     */
    protected Alarm(Parcel in) {
        id = in.readInt();
        active = in.readByte() != 0;
        label = in.readString();
        hour = in.readInt();
        minute = in.readInt();
        String uri = in.readString();
        ringtone = uri == null ? null : Uri.parse(uri);
        vibrate = in.readByte() != 0;
        int days = in.readInt();
        // A count of -1 marks a null repeat list, so null and empty come back as different values;
        // isRepeating treats both as a one-off.
        if (days >= 0) {
            repeat = new ArrayList<>();
            for (int i = 0; i < days; i++) {
                repeat.add(in.readInt());
            }
        }
        challengeDone = in.readByte() != 0;
        opened = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(label);
        dest.writeInt(hour);
        dest.writeInt(minute);
        // The ringtone goes as its string form, with null kept as null, and the constructor parses
        // it back with Uri.parse.
        dest.writeString(ringtone == null ? null : ringtone.toString());
        dest.writeByte((byte) (vibrate ? 1 : 0));
        if (repeat == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(repeat.size());
            for (Integer day : repeat) {
                dest.writeInt(day);
            }
        }
        dest.writeByte((byte) (challengeDone ? 1 : 0));
        dest.writeByte((byte) (opened ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Uri getRingtone() {
        return ringtone;
    }

    public void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public ArrayList<Integer> getRepeat() {
        return repeat;
    }

    public void setRepeat(ArrayList<Integer> repeat) {
        this.repeat = repeat;
    }

    public boolean isChallengeDone() {
        return challengeDone;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /** True when the alarm rings on given week days; false for a one-off. */
    public boolean isRepeating() {
        return repeat != null && !repeat.isEmpty();
    }

    /**
     * The first moment after now at hour:minute, on one of the repeat days when there are any.
     */
    public long getNextTriggerTime(long now) {
        // Example: now is Tuesday 09:00, the alarm is set for 08:30 and repeat is [2] (Monday).
        // Today's 08:30 is past, so the date moves to Wednesday, then days are added until Monday,
        // giving next Monday 08:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as past, so an alarm rescheduled at its own ring time moves
        // to the next day instead of firing again.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (isRepeating()) {
            // If no listed number is a Calendar day, the loop stops after seven days and keeps
            // that date.
            for (int i = 0; i < 7 && !repeat.contains(calendar.get(Calendar.DAY_OF_WEEK)); i++) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * The request code is the alarm id, and extras take no part in PendingIntent matching. So the
     * bare intent built by cancel matches the one schedule set.
     */
    private static PendingIntent pendingIntent(Context context, int id, byte[] alarm) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        if (alarm != null) {
            intent.putExtra(ALARM_INTENT_KEY, alarm);
        }
        // FLAG_UPDATE_CURRENT swaps in the new alarm bytes when an entry for this id already
        // exists. Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets (or replaces) this alarm's AlarmManager entry at its next trigger time. */
    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with setExact fires at wall-clock time even while the device sleeps. The
        // object is marshalled now, so any later change to it needs another schedule call.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, getNextTriggerTime(System.currentTimeMillis()),
                pendingIntent(context, id, ParcelHelper.marshall(this)));
    }

    /** Removes this alarm's AlarmManager entry. */
    public void cancel(Context context) {
        cancel(context, id);
    }

    private static void cancel(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Works from an id alone, which lets refreshAlarms cancel rows it never loads as Alarm
        // objects.
        alarmManager.cancel(pendingIntent(context, id, null));
    }

    /**
     * After the alarm has rung: a repeating alarm is set for its next day, a one-off turns off.
     * The caller stores the changed alarm.
     */
    public void reschedule(Context context) {
        // A repeating alarm is scheduled from the current time, already past this ring, so
        // getNextTriggerTime lands on the next listed day.
        if (isRepeating()) {
            schedule(context);
        } else {
            // The one-off is only marked inactive in memory, and cancel drops any entry still set
            // under its id.
            active = false;
            cancel(context);
        }
    }

    /** Sets every active alarm again (AlarmManager forgets them on reboot). */
    public static void rescheduleAll(Context context) {
        // Each alarm is scheduled from now, so one whose time passed while the device was off is
        // set for its next occurrence rather than fired late.
        for (Alarm alarm : AppDatabase.getInstance(context).alarmDao().getActiveAlarms()) {
            alarm.schedule(context);
        }
    }

    /** Brings AlarmManager in line with the table: active alarms set, inactive ones cancelled. */
    public static void refreshAlarms(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        // The bound 0 is the stored false of the active flag, so this selects switched-off rows.
        // Their entries are cancelled before every active alarm is scheduled again.
        Cursor cursor = db.query("SELECT id FROM alarm WHERE active = ?", new Object[]{0});
        try {
            while (cursor.moveToNext()) {
                cancel(context, cursor.getInt(0));
            }
        } finally {
            // Closed in finally, so the cursor is released even if a cancel throws.
            cursor.close();
        }
        rescheduleAll(context);
    }
}
