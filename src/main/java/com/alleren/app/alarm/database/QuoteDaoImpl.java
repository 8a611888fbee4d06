/*
 * Implements QuoteDao with two read queries on the quote table. Each query acquires a statement,
 * reads at most the first cursor row, and frees the cursor and statement in finally.
 */
package com.alleren.app.alarm.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.alleren.app.data.model.Quote;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuoteDaoImpl implements QuoteDao {
  private final RoomDatabase __db;

  public QuoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new androidx.room.EntityInsertionAdapter<Quote>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets a Quote with id 0 take a new AUTOINCREMENT key.
        return "INSERT OR ABORT INTO `quote`(`id`,`quote`,`author`,`category`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Quote value) {
        stmt.bindLong(1, value.getId());
        if (value.getQuote() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuote());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuthor());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
      }
    };
    new androidx.room.EntityDeletionOrUpdateAdapter<Quote>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `quote` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Quote value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Quote getRandomQuote() {
    // ORDER BY RANDOM() sorts the rows by a random key and keeps the first, so repeated calls can
    // return different quotes; an empty table gives null.
    final String _sql = "SELECT * FROM quote ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuote = _cursor.getColumnIndexOrThrow("quote");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final Quote _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQuote;
        _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        // Arguments follow the Quote constructor's order: id, quote, author, category.
        _result = new Quote(_tmpId,_tmpQuote,_tmpAuthor,_tmpCategory);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getQuoteCount() {
    // COUNT(*) returns one row holding the count, which getInt(0) reads; a newly seeded database
    // with no other inserts gives 5, one for each QUOTES row.
    final String _sql = "SELECT COUNT(*) FROM quote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
