/*
 * Implements AlarmDao against the alarm table through Room. The constructor builds three statement
 * adapters, for insert, delete and update. Each adapter binds an Alarm's fields in column order
 * and passes booleans, the ringtone and the repeat list through Converters. Each write method runs
 * one adapter inside its own transaction. The read methods turn cursor rows back into Alarm
 * objects through the reverse Converters calls: getActiveAlarms and getAlarm query once and return
 * at once, while getAllAlarms returns LiveData that recomputes on the query executor whenever the
 * invalidation tracker reports a change to alarm.
 */
package com.alleren.app.alarm.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.alleren.app.data.model.Alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDaoImpl implements AlarmDao {
  // Database that every adapter and query here runs against; it also owns the transaction opened
  // by each write method.
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<Alarm> __insertionAdapterOfAlarm;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Alarm> __deletionAdapterOfAlarm;

  private final androidx.room.EntityDeletionOrUpdateAdapter<Alarm> __updateAdapterOfAlarm;

  public AlarmDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new androidx.room.EntityInsertionAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the AUTOINCREMENT key assigns a new id,
        // while a nonzero id is stored as given; OR ABORT makes a clash with an existing id fail
        // the statement.
        return "INSERT OR ABORT INTO `alarm`(`id`,`active`,`label`,`hour`,`minute`,`ringtone`,`vibrate`,`repeat`,`challengeDone`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Alarm value) {
        // Bind indexes are 1-based and follow the column list in createQuery(); reordering one means
        // reordering the other.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // Booleans are stored as 1 or 0 in INTEGER columns, and intToBoolean reads them back.
        _tmp = Converters.booleanToInt(value.isActive());
        stmt.bindLong(2, _tmp);
        if (value.getLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLabel());
        }
        stmt.bindLong(4, value.getHour());
        stmt.bindLong(5, value.getMinute());
        final String _tmp_1;
        // toUriString maps a null ringtone to "", which the read methods turn back into a null Uri
        // through toUri.
        _tmp_1 = Converters.toUriString(value.getRingtone());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = Converters.booleanToInt(value.isVibrate());
        stmt.bindLong(7, _tmp_2);
        final String _tmp_3;
        // toRepeatString maps a null list to "" and a list such as [1, 3] to "1,3"; toRepeatList
        // reverses both.
        _tmp_3 = Converters.toRepeatString(value.getRepeat());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = Converters.booleanToInt(value.isChallengeDone());
        stmt.bindLong(9, _tmp_4);
      }
    };
    this.__deletionAdapterOfAlarm = new androidx.room.EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by primary key, so the other fields of the passed Alarm play no
        // part in a delete.
        return "DELETE FROM `alarm` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlarm = new androidx.room.EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and the row is found by the id bound at index
        // 10; OR REPLACE makes a constraint conflict replace the clashing row instead of failing.
        return "UPDATE OR REPLACE `alarm` SET `id` = ?,`active` = ?,`label` = ?,`hour` = ?,`minute` = ?,`ringtone` = ?,`vibrate` = ?,`repeat` = ?,`challengeDone` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Alarm value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = Converters.booleanToInt(value.isActive());
        stmt.bindLong(2, _tmp);
        if (value.getLabel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLabel());
        }
        stmt.bindLong(4, value.getHour());
        stmt.bindLong(5, value.getMinute());
        final String _tmp_1;
        _tmp_1 = Converters.toUriString(value.getRingtone());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = Converters.booleanToInt(value.isVibrate());
        stmt.bindLong(7, _tmp_2);
        final String _tmp_3;
        _tmp_3 = Converters.toRepeatString(value.getRepeat());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = Converters.booleanToInt(value.isChallengeDone());
        stmt.bindLong(9, _tmp_4);
        // The WHERE clause gets the same id as column 1, so an Alarm is written back into its own
        // row; an id with no row changes nothing and raises no error.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public void update(final Alarm alarm) {
    // handle() runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is
    // reached only when handle() returns normally, while endTransaction() runs on every path,
    // including exceptions.
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarm.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Alarm> getActiveAlarms() {
    final String _sql = "SELECT * FROM alarm WHERE active = 1";
    // acquire takes the SQL and its bind-argument count, 0 here; the pooled statement is handed
    // back by release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter; a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
      final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
      final int _cursorIndexOfRingtone = _cursor.getColumnIndexOrThrow("ringtone");
      final int _cursorIndexOfVibrate = _cursor.getColumnIndexOrThrow("vibrate");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfChallengeDone = _cursor.getColumnIndexOrThrow("challengeDone");
      // getCount only presizes the list; a table with no active rows yields an empty list, not
      // null.
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alarm _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Only a stored 1 reads as true; any other integer reads as false.
        _tmpActive = Converters.intToBoolean(_tmp);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinute;
        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
        final Uri _tmpRingtone;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRingtone);
        // toUri turns stored "" into a null ringtone.
        _tmpRingtone = Converters.toUri(_tmp_1);
        final boolean _tmpVibrate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = Converters.intToBoolean(_tmp_2);
        final ArrayList<Integer> _tmpRepeat;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRepeat);
        // Stored "1,3" becomes [1, 3], and empty text becomes a null list.
        _tmpRepeat = Converters.toRepeatList(_tmp_3);
        final boolean _tmpChallengeDone;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfChallengeDone);
        _tmpChallengeDone = Converters.intToBoolean(_tmp_4);
        // Arguments follow the Alarm constructor's parameter order, which mirrors the column list:
        // id, active, label, hour, minute, ringtone, vibrate, repeat, challengeDone.
        _item = new Alarm(_tmpId,_tmpActive,_tmpLabel,_tmpHour,_tmpMinute,_tmpRingtone,_tmpVibrate,_tmpRepeat,_tmpChallengeDone);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are freed on every path, including when a conversion throws partway
      // through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final Alarm alarm) {
    // Same pattern as update(): endTransaction() always runs, and setTransactionSuccessful() runs
    // only after handle() succeeds.
    __db.beginTransaction();
    try {
      // handle binds only the id, so deleting an Alarm whose row is already gone is not an error
      // and the transaction still commits.
      __deletionAdapterOfAlarm.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Alarm alarm) {
    // Same pattern as update(); a duplicate id makes insert() throw, so setTransactionSuccessful()
    // is skipped.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarm.insert(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Alarm>> getAllAlarms() {
    final String _sql = "SELECT * FROM alarm";
    // The statement is acquired once here and reused by every recompute; finalize() releases it
    // rather than compute().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute() on the query executor when the LiveData first becomes
    // active and again after each invalidate().
    return new androidx.lifecycle.ComputableLiveData<List<Alarm>>(__db.getQueryExecutor()) {
      private androidx.room.InvalidationTracker.Observer _observer;

      @Override
      protected List<Alarm> compute() {
        // The observer is registered once, on the first load. Its onInvalidated() calls invalidate()
        // whenever a change to alarm is reported.
        if (_observer == null) {
          _observer = new androidx.room.InvalidationTracker.Observer("alarm") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          // The weak registration keeps the tracker from holding this LiveData alive once nothing
          // else refers to it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
          final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
          final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
          final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
          final int _cursorIndexOfRingtone = _cursor.getColumnIndexOrThrow("ringtone");
          final int _cursorIndexOfVibrate = _cursor.getColumnIndexOrThrow("vibrate");
          final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
          final int _cursorIndexOfChallengeDone = _cursor.getColumnIndexOrThrow("challengeDone");
          // Each recompute builds a new list; an empty table delivers an empty list to observers.
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alarm _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = Converters.intToBoolean(_tmp);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final int _tmpHour;
            _tmpHour = _cursor.getInt(_cursorIndexOfHour);
            final int _tmpMinute;
            _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
            final Uri _tmpRingtone;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfRingtone);
            _tmpRingtone = Converters.toUri(_tmp_1);
            final boolean _tmpVibrate;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfVibrate);
            _tmpVibrate = Converters.intToBoolean(_tmp_2);
            final ArrayList<Integer> _tmpRepeat;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRepeat);
            _tmpRepeat = Converters.toRepeatList(_tmp_3);
            final boolean _tmpChallengeDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfChallengeDone);
            _tmpChallengeDone = Converters.intToBoolean(_tmp_4);
            _item = new Alarm(_tmpId,_tmpActive,_tmpLabel,_tmpHour,_tmpMinute,_tmpRingtone,_tmpVibrate,_tmpRepeat,_tmpChallengeDone);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, since the statement must stay usable for the next
          // recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement lives as long as this object, because compute() may run any number of
        // times until the object is collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Alarm getAlarm(final int id) {
    final String _sql = "SELECT * FROM alarm where id = ?";
    // One bind argument, the id, goes to 1-based index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
      final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
      final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
      final int _cursorIndexOfRingtone = _cursor.getColumnIndexOrThrow("ringtone");
      final int _cursorIndexOfVibrate = _cursor.getColumnIndexOrThrow("vibrate");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final int _cursorIndexOfChallengeDone = _cursor.getColumnIndexOrThrow("challengeDone");
      final Alarm _result;
      // id is the primary key, so at most one row matches; when no row matches, the method returns
      // null and callers must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = Converters.intToBoolean(_tmp);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinute;
        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
        final Uri _tmpRingtone;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfRingtone);
        _tmpRingtone = Converters.toUri(_tmp_1);
        final boolean _tmpVibrate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = Converters.intToBoolean(_tmp_2);
        final ArrayList<Integer> _tmpRepeat;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRepeat);
        _tmpRepeat = Converters.toRepeatList(_tmp_3);
        final boolean _tmpChallengeDone;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfChallengeDone);
        _tmpChallengeDone = Converters.intToBoolean(_tmp_4);
        _result = new Alarm(_tmpId,_tmpActive,_tmpLabel,_tmpHour,_tmpMinute,_tmpRingtone,_tmpVibrate,_tmpRepeat,_tmpChallengeDone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
