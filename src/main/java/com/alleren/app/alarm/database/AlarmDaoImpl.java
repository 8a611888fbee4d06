package com.alleren.app.alarm.database;

import android.database.Cursor;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import c.q.f_2;
import c.q.i;

import com.alleren.app.data.model.Alarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Maps Alarm to the alarm table. Every write binds, and every read fetches, the nine columns in
 * schema order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDaoImpl implements AlarmDao {
  private final f_2 __db;

  private final c.q.c_2<Alarm> __insertionAdapterOfAlarm;

  private final c.q.b_2<Alarm> __deletionAdapterOfAlarm;

  private final c.q.b_2<Alarm> __updateAdapterOfAlarm;

  public AlarmDaoImpl(f_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new c.q.c_2<Alarm>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a fresh id. Any other
        // id is inserted as given, and an id that already exists aborts the insert.
        return "INSERT OR ABORT INTO `alarm`(`id`,`active`,`label`,`hour`,`minute`,`ringtone`,`vibrate`,`repeat`,`challengeDone`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void g(c.r.a.f_2 stmt, Alarm value) {
        // Bind indexes are 1-based and follow the column list in d(); reordering one means
        // reordering the other.
        stmt.A(1, value.getId());
        final int _tmp;
        // Booleans are stored as 1 or 0.
        _tmp = Converters.booleanToInt(value.isActive());
        stmt.A(2, _tmp);
        if (value.getLabel() == null) {
          stmt.O(3);
        } else {
          stmt.z(3, value.getLabel());
        }
        stmt.A(4, value.getHour());
        stmt.A(5, value.getMinute());
        final String _tmp_1;
        // toUriString maps a null Uri to "", so a missing ringtone is stored as an empty string.
        _tmp_1 = Converters.toUriString(value.getRingtone());
        if (_tmp_1 == null) {
          stmt.O(6);
        } else {
          stmt.z(6, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = Converters.booleanToInt(value.isVibrate());
        stmt.A(7, _tmp_2);
        final String _tmp_3;
        // A null list and an empty list are both stored as ""; [1, 3, 5] is stored as "1,3,5".
        _tmp_3 = Converters.toRepeatString(value.getRepeat());
        if (_tmp_3 == null) {
          stmt.O(8);
        } else {
          stmt.z(8, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = Converters.booleanToInt(value.isChallengeDone());
        stmt.A(9, _tmp_4);
      }
    };
    this.__deletionAdapterOfAlarm = new c.q.b_2<Alarm>(__db) {
      @Override
      public String d() {
        // Rows are matched by id only; the other fields of the passed Alarm play no part.
        return "DELETE FROM `alarm` WHERE `id` = ?";
      }

      @Override
      public void g(c.r.a.f_2 stmt, Alarm value) {
        stmt.A(1, value.getId());
      }
    };
    this.__updateAdapterOfAlarm = new c.q.b_2<Alarm>(__db) {
      @Override
      public String d() {
        // The new id and the WHERE id both come from getId(), so the row keeps its id.
        return "UPDATE OR REPLACE `alarm` SET `id` = ?,`active` = ?,`label` = ?,`hour` = ?,`minute` = ?,`ringtone` = ?,`vibrate` = ?,`repeat` = ?,`challengeDone` = ? WHERE `id` = ?";
      }

      @Override
      public void g(c.r.a.f_2 stmt, Alarm value) {
        stmt.A(1, value.getId());
        final int _tmp;
        _tmp = Converters.booleanToInt(value.isActive());
        stmt.A(2, _tmp);
        if (value.getLabel() == null) {
          stmt.O(3);
        } else {
          stmt.z(3, value.getLabel());
        }
        stmt.A(4, value.getHour());
        stmt.A(5, value.getMinute());
        final String _tmp_1;
        _tmp_1 = Converters.toUriString(value.getRingtone());
        if (_tmp_1 == null) {
          stmt.O(6);
        } else {
          stmt.z(6, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = Converters.booleanToInt(value.isVibrate());
        stmt.A(7, _tmp_2);
        final String _tmp_3;
        _tmp_3 = Converters.toRepeatString(value.getRepeat());
        if (_tmp_3 == null) {
          stmt.O(8);
        } else {
          stmt.z(8, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = Converters.booleanToInt(value.isChallengeDone());
        stmt.A(9, _tmp_4);
        // Parameter 10 is the WHERE id and takes the same value as parameter 1.
        stmt.A(10, value.getId());
      }
    };
  }

  @Override
  public void update(final Alarm alarm) {
    // h() runs between b() and f(). r() is reached only when h() returns normally, while f() runs
    // on every path, including exceptions.
    __db.b();
    try {
      __updateAdapterOfAlarm.h(alarm);
      __db.r();
    } finally {
      __db.f();
    }
  }

  @Override
  public List<Alarm> getActiveAlarms() {
    // active is stored as 1 or 0, so this returns alarms saved with active true.
    final String _sql = "SELECT * FROM alarm WHERE active = 1";
    final i _statement = i.k(_sql, 0);
    final Cursor _cursor = __db.p(_statement);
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
      // getCount() presizes the list; an empty table yields an empty list, never null.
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
        // A stored "" becomes a null Uri.
        _tmpRingtone = Converters.toUri(_tmp_1);
        final boolean _tmpVibrate;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = Converters.intToBoolean(_tmp_2);
        final ArrayList<Integer> _tmpRepeat;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfRepeat);
        // "1,3,5" becomes [1, 3, 5]; "" becomes null, so an empty repeat list reads back as null.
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
      // The cursor and the statement are released even if reading a column throws.
      _cursor.close();
      _statement.w();
    }
  }

  @Override
  public void delete(final Alarm alarm) {
    // Same pattern as update(): f() always runs, and r() runs only after h() succeeds.
    __db.b();
    try {
      __deletionAdapterOfAlarm.h(alarm);
      __db.r();
    } finally {
      __db.f();
    }
  }

  @Override
  public void insert(final Alarm alarm) {
    // Same pattern as update(); a duplicate id makes h() throw, so r() is skipped.
    __db.b();
    try {
      __insertionAdapterOfAlarm.h(alarm);
      __db.r();
    } finally {
      __db.f();
    }
  }

  @Override
  public LiveData<List<Alarm>> getAllAlarms() {
    final String _sql = "SELECT * FROM alarm";
    final i _statement = i.k(_sql, 0);
    // Every load reruns this one statement, so the finally block below closes only the cursor;
    // finalize() releases the statement.
    return new androidx.lifecycle.c_2<List<Alarm>>(__db.j()) {
      private c.q.d_2.c_2 _observer;

      @Override
      protected List<Alarm> a() {
        // The observer is registered once, on the first load. Its a() calls c() whenever a change
        // to alarm is reported.
        if (_observer == null) {
          _observer = new c.q.d_2.c_2("alarm") {
            @Override
            public void a(Set<String> tables) {
              c();
            }
          };
          __db.h().b(_observer);
        }
        final Cursor _cursor = __db.p(_statement);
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
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.w();
      }
    }.b();
  }

  @Override
  public Alarm getAlarm(final int id) {
    final String _sql = "SELECT * FROM alarm where id = ?";
    // One bind argument; the id goes into index 1.
    final i _statement = i.k(_sql, 1);
    int _argIndex = 1;
    _statement.A(_argIndex, id);
    final Cursor _cursor = __db.p(_statement);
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
      // id is the primary key, so at most one row matches; with none, the result is null.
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
      _statement.w();
    }
  }
}
