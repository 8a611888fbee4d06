/*
 * Abstract Room database that exposes the alarm and quote DAOs and hands out one shared instance.
 * getInstance builds it lazily with double-checked locking on a private lock. The volatile field
 * makes the built instance visible to other threads. The builder uses the application context and
 * allows queries on the main thread. A creation callback seeds the quote table from QUOTES when
 * the database file is first created.
 */
package com.alleren.app.alarm.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;
    private static final Object lock = new Object();

    /** The quotes a new database starts with: quote, author, category. */
    private static final String[][] QUOTES = {
            {"Small steps every day add up to a finished syllabus.", "A night-shift nurse", "Consistency"},
            {"Every wrong answer today is one you will get right on exam day.", "A clinical tutor", "Mistakes"},
            {"Learn the normal ranges first; the abnormal ones will stand out.", "A lab instructor", "Lab values"},
            {"Rest is part of the plan, not a break from it.", "A final-year student", "Rest"},
            {"Read the question twice and the answers once.", "An exam coach", "Exams"},
    };

    public abstract AlarmDao alarmDao();

    public abstract QuoteDao quoteDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                // The instance is checked again under the lock, so a thread that waited here
                // returns the instance another thread built instead of building a second one.
                if (instance != null) {
                    return instance;
                }
                RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "InspireMeAlarm");
                builder.allowMainThreadQueries();
                builder.addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        for (String[] quote : QUOTES) {
                            // Each row's three strings bind in order to quote, author and
                            // category, and the table assigns the id.
                            db.execSQL("INSERT INTO quote (quote, author, category) VALUES (?, ?, ?)", quote);
                        }
                    }
                });
                instance = builder.build();
            }
        }
        return instance;
    }
}
