package com.alleren.app.alarm.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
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
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "InspireMeAlarm");
                builder.allowMainThreadQueries();
                instance = (AppDatabase) builder.build();
            }
        }
        return instance;
    }
}
