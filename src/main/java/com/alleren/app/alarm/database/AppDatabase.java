package com.alleren.app.alarm.database;

import android.content.Context;

import c.q.f_2;

public abstract class AppDatabase extends f_2 {
    private static AppDatabase instance;
    private static final Object lock = new Object();

    public abstract AlarmDao alarmDao();

    public abstract QuoteDao quoteDao();

    /**
     * Builds the database from the application context, so the static instance keeps no reference
     * to a caller's Activity or Service.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                f_2.a builder = c.q.e_2.a(context.getApplicationContext(), AppDatabase.class, "InspireMeAlarm");
                builder.a();
                instance = (AppDatabase) builder.b();
            }
        }
        return instance;
    }
}
