/*
 * Stores quiz ids with a list name in a single SQLite table named quiz_table, in a database file
 * opened through SQLiteOpenHelper at schema version 1. It offers insert, lookup by quiz_id, an
 * existence check and a clear-all, each of which opens the database on demand.
 */
package com.alleren.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuizDatabase extends SQLiteOpenHelper {

    /**
     * Passing null as the cursor factory selects the default cursor; raising the version number
     * makes onUpgrade run on the next open.
     */
    public QuizDatabase(Context context) {
        super(context, "quiz.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table quiz_table " +
                        "(id integer primary key, quiz_id text,list_name text)"
        );
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any schema version change discards every stored row, because the table is dropped and
        // rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS quiz_table");
        onCreate(db);
    }

    /**
     * The row id that insert returns is not examined, so the result is always true.
     */
    public boolean insertQuiz (String quiz_id,String list_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("quiz_id", quiz_id);
        contentValues.put("list_name", list_name);
        db.insert("quiz_table", null, contentValues);
        return true;
    }

    public Cursor queryQuiz(String quiz_id){
        SQLiteDatabase db = this.getReadableDatabase();
        // The returned cursor stays open, and the caller must close it.
        Cursor res = db.rawQuery( "select * from quiz_table where quiz_id=?", new String[]{String.valueOf(quiz_id)} );
        return res;
    }

    public boolean clearQuizzes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from quiz_table");
        return true;
    }

    public boolean hasQuiz(String quiz_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "SELECT * FROM quiz_table WHERE quiz_id = ?", new String[]{String.valueOf(quiz_id)});
        // Any matching row counts, so duplicate quiz_id rows still give true; the cursor is closed
        // before returning.
        boolean found = res.getCount() > 0;
        res.close();
        return found;
    }

}
