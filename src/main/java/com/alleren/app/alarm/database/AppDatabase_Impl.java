package com.alleren.app.alarm.database;

import c.q.h_2;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile AlarmDao _alarmDao;

  private volatile QuoteDao _quoteDao;

  @Override
  protected c.r.a.c_2 e(c.q.a config) {
    // The first hash string passed here is the same value written into room_master_table in a();
    // both must stay identical whenever the schema changes.
    final h_2 _openCallback = new h_2(config, new h_2.a(1) {
      @Override
      public void a(c.r.a.b_2 _db) {
        // Creates both tables and the master row for a new file; IF NOT EXISTS lets this run on a
        // file where the tables already exist.
        _db.x("CREATE TABLE IF NOT EXISTS `alarm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `active` INTEGER NOT NULL, `label` TEXT, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `ringtone` TEXT, `vibrate` INTEGER NOT NULL, `repeat` TEXT, `challengeDone` INTEGER NOT NULL)");
        _db.x("CREATE TABLE IF NOT EXISTS `quote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quote` TEXT, `author` TEXT, `category` TEXT)");
        _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row for that id, so reruns overwrite it instead
        // of adding rows.
        _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"79ee4d5521692b42fd05bb2eb5663c6c\")");
      }

      @Override
      public void b(c.r.a.b_2 _db) {
        // Drops both tables, so every alarm and quote is lost.
        _db.x("DROP TABLE IF EXISTS `alarm`");
        _db.x("DROP TABLE IF EXISTS `quote`");
      }

      @Override
      protected void c(c.r.a.b_2 _db) {
        // g may be null; when set, each entry gets a(_db) in list order.
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(c.r.a.b_2 _db) {
        // a_4 is assigned before m(_db) and the g callbacks run, so they already see the opened
        // handle.
        AppDatabase_Impl.this.a_4 = _db;
        AppDatabase_Impl.this.m(_db);
        if (AppDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(c.r.a.b_2 _db) {
        // Compares the on-disk alarm table with the expected nine columns. Only id carries 1 in
        // the last argument, matching its PRIMARY KEY.
        final HashMap<String, c.q.l.a.a_2> _columnsAlarm = new HashMap<String, c.q.l.a.a_2>(9);
        _columnsAlarm.put("id", new c.q.l.a.a_2("id", "INTEGER", true, 1));
        _columnsAlarm.put("active", new c.q.l.a.a_2("active", "INTEGER", true, 0));
        _columnsAlarm.put("label", new c.q.l.a.a_2("label", "TEXT", false, 0));
        _columnsAlarm.put("hour", new c.q.l.a.a_2("hour", "INTEGER", true, 0));
        _columnsAlarm.put("minute", new c.q.l.a.a_2("minute", "INTEGER", true, 0));
        _columnsAlarm.put("ringtone", new c.q.l.a.a_2("ringtone", "TEXT", false, 0));
        _columnsAlarm.put("vibrate", new c.q.l.a.a_2("vibrate", "INTEGER", true, 0));
        _columnsAlarm.put("repeat", new c.q.l.a.a_2("repeat", "TEXT", false, 0));
        _columnsAlarm.put("challengeDone", new c.q.l.a.a_2("challengeDone", "INTEGER", true, 0));
        final HashSet<c.q.l.a.b_2> _foreignKeysAlarm = new HashSet<c.q.l.a.b_2>(0);
        final HashSet<c.q.l.a.d_2> _indicesAlarm = new HashSet<c.q.l.a.d_2>(0);
        final c.q.l.a _infoAlarm = new c.q.l.a("alarm", _columnsAlarm, _foreignKeysAlarm, _indicesAlarm);
        final c.q.l.a _existingAlarm = c.q.l.a.a(_db, "alarm");
        // Any difference in columns, foreign keys or indices throws with both shapes in the
        // message, instead of opening with a wrong layout.
        if (! _infoAlarm.equals(_existingAlarm)) {
          throw new IllegalStateException("Migration didn't properly handle alarm(com.alleren.app.alarm.model.Alarm).\n"
                  + " Expected:\n" + _infoAlarm + "\n"
                  + " Found:\n" + _existingAlarm);
        }
        // Same check for quote, with its four columns.
        final HashMap<String, c.q.l.a.a_2> _columnsQuote = new HashMap<String, c.q.l.a.a_2>(4);
        _columnsQuote.put("id", new c.q.l.a.a_2("id", "INTEGER", true, 1));
        _columnsQuote.put("quote", new c.q.l.a.a_2("quote", "TEXT", false, 0));
        _columnsQuote.put("author", new c.q.l.a.a_2("author", "TEXT", false, 0));
        _columnsQuote.put("category", new c.q.l.a.a_2("category", "TEXT", false, 0));
        final HashSet<c.q.l.a.b_2> _foreignKeysQuote = new HashSet<c.q.l.a.b_2>(0);
        final HashSet<c.q.l.a.d_2> _indicesQuote = new HashSet<c.q.l.a.d_2>(0);
        final c.q.l.a _infoQuote = new c.q.l.a("quote", _columnsQuote, _foreignKeysQuote, _indicesQuote);
        final c.q.l.a _existingQuote = c.q.l.a.a(_db, "quote");
        if (! _infoQuote.equals(_existingQuote)) {
          throw new IllegalStateException("Migration didn't properly handle quote(com.alleren.app.alarm.model.Quote).\n"
                  + " Expected:\n" + _infoQuote + "\n"
                  + " Found:\n" + _existingQuote);
        }
      }
    }, "79ee4d5521692b42fd05bb2eb5663c6c", "71d8379a66dcf15bb10ac3141792f066");
    final c.r.a.c_2.b_2.a _sqliteConfigBuilder = c.r.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.c(config.c);
    _sqliteConfigBuilder.b(_openCallback);
    final c.r.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final c.r.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected c.q.d_2 d() {
    // Names both tables for d_2; a table added later must also be listed here.
    return new c.q.d_2(this, "alarm","quote");
  }

  @Override
  public AlarmDao alarmDao() {
    // The volatile field is read once without the lock, then checked again inside it, so only one
    // AlarmDaoImpl is built per database.
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDaoImpl(this);
        }
        return _alarmDao;
      }
    }
  }

  @Override
  public QuoteDao quoteDao() {
    // Same double-checked creation as alarmDao().
    if (_quoteDao != null) {
      return _quoteDao;
    } else {
      synchronized(this) {
        if(_quoteDao == null) {
          _quoteDao = new QuoteDaoImpl(this);
        }
        return _quoteDao;
      }
    }
  }
}
