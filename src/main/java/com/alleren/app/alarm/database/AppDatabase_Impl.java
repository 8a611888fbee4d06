/*
 * Concrete Room database for the alarm and quote tables. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates or drops both tables and runs the registered callbacks on create and open.
 * After a migration, the delegate checks that each table's columns match the expected layout. The
 * invalidation tracker watches both tables, and AlarmDaoImpl's LiveData query depends on it for
 * change notices. Each DAO is built on first request with double-checked locking on this object
 * and is then cached in a volatile field.
 */
package com.alleren.app.alarm.database;

import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile AlarmDao _alarmDao;

  private volatile QuoteDao _quoteDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The first hash string passed here is the same value written into room_master_table in createAllTables();
    // both must stay identical whenever the schema changes.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Column types and nullability here must agree with the TableInfo entries in
        // validateMigration; AUTOINCREMENT is what lets AlarmDaoImpl's nullif(?, 0) insert get a
        // fresh id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarm` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `active` INTEGER NOT NULL, `label` TEXT, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `ringtone` TEXT, `vibrate` INTEGER NOT NULL, `repeat` TEXT, `challengeDone` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quote` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quote` TEXT, `author` TEXT, `category` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the row with the same id, so running this again keeps a
        // single hash row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"79ee4d5521692b42fd05bb2eb5663c6c\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `alarm`");
        _db.execSQL("DROP TABLE IF EXISTS `quote`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks may be null; when set, each entry gets onCreate(_db) in list order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker and the callbacks run, so they already see the opened
        // handle.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAlarm = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // Column(name, type, notNull, primaryKeyPosition): id is NOT NULL and the first
        // primary-key column, while 0 marks a column outside the key.
        _columnsAlarm.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlarm.put("active", new androidx.room.util.TableInfo.Column("active", "INTEGER", true, 0));
        // label, ringtone and repeat are nullable TEXT, as in CREATE TABLE; a difference in type
        // or nullability makes the equals check below fail.
        _columnsAlarm.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", false, 0));
        _columnsAlarm.put("hour", new androidx.room.util.TableInfo.Column("hour", "INTEGER", true, 0));
        _columnsAlarm.put("minute", new androidx.room.util.TableInfo.Column("minute", "INTEGER", true, 0));
        _columnsAlarm.put("ringtone", new androidx.room.util.TableInfo.Column("ringtone", "TEXT", false, 0));
        _columnsAlarm.put("vibrate", new androidx.room.util.TableInfo.Column("vibrate", "INTEGER", true, 0));
        _columnsAlarm.put("repeat", new androidx.room.util.TableInfo.Column("repeat", "TEXT", false, 0));
        _columnsAlarm.put("challengeDone", new androidx.room.util.TableInfo.Column("challengeDone", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAlarm = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAlarm = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAlarm = new androidx.room.util.TableInfo("alarm", _columnsAlarm, _foreignKeysAlarm, _indicesAlarm);
        // Reads the table's actual columns, foreign keys and indices from the opened database so
        // they can be compared with the expected shape.
        final androidx.room.util.TableInfo _existingAlarm = androidx.room.util.TableInfo.read(_db, "alarm");
        // Throwing stops the open, so DAOs never run against a table whose columns differ from the
        // ones they read.
        if (! _infoAlarm.equals(_existingAlarm)) {
          throw new IllegalStateException("Migration didn't properly handle alarm(com.alleren.app.alarm.model.Alarm).\n"
                  + " Expected:\n" + _infoAlarm + "\n"
                  + " Found:\n" + _existingAlarm);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsQuote = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsQuote.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuote.put("quote", new androidx.room.util.TableInfo.Column("quote", "TEXT", false, 0));
        _columnsQuote.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0));
        _columnsQuote.put("category", new androidx.room.util.TableInfo.Column("category", "TEXT", false, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysQuote = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesQuote = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoQuote = new androidx.room.util.TableInfo("quote", _columnsQuote, _foreignKeysQuote, _indicesQuote);
        final androidx.room.util.TableInfo _existingQuote = androidx.room.util.TableInfo.read(_db, "quote");
        if (! _infoQuote.equals(_existingQuote)) {
          throw new IllegalStateException("Migration didn't properly handle quote(com.alleren.app.alarm.model.Quote).\n"
                  + " Expected:\n" + _infoQuote + "\n"
                  + " Found:\n" + _existingQuote);
        }
      }
    }, "79ee4d5521692b42fd05bb2eb5663c6c", "71d8379a66dcf15bb10ac3141792f066");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper comes from the configured factory, and _openCallback runs when that helper opens
    // the database file.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Names both tables for the tracker; a table added later must also be listed here.
    return new androidx.room.InvalidationTracker(this, "alarm","quote");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `alarm`");
      _db.execSQL("DELETE FROM `quote`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the checkpoint writes the WAL back into the main file; VACUUM
      // runs only when no outer transaction is still open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AlarmDao alarmDao() {
    // Once the field is set, the DAO is returned without taking the lock; volatile makes the fully
    // built DAO visible to other threads.
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        // The field is checked again inside the lock, so two threads that both passed the first
        // check still share one AlarmDaoImpl.
        if(_alarmDao == null) {
          _alarmDao = new AlarmDaoImpl(this);
        }
        return _alarmDao;
      }
    }
  }

  @Override
  public QuoteDao quoteDao() {
    if (_quoteDao != null) {
      return _quoteDao;
    } else {
      synchronized(this) {
        // Same double check as alarmDao(), so only one QuoteDaoImpl is ever built.
        if(_quoteDao == null) {
          _quoteDao = new QuoteDaoImpl(this);
        }
        return _quoteDao;
      }
    }
  }
}
