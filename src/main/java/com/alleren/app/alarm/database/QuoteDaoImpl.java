package com.alleren.app.alarm.database;

import android.database.Cursor;

import c.q.f_2;
import c.q.i;

import com.alleren.app.data.model.Quote;

@SuppressWarnings({"unchecked", "deprecation"})
public final class QuoteDaoImpl implements QuoteDao {
  private final f_2 __db;

  public QuoteDaoImpl(f_2 __db) {
    this.__db = __db;
    new c.q.c_2<Quote>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) gives an id of 0 a generated id; any other id is used as given.
        return "INSERT OR ABORT INTO `quote`(`id`,`quote`,`author`,`category`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(c.r.a.f_2 stmt, Quote value) {
        stmt.A(1, value.getId());
        if (value.getQuote() == null) {
          stmt.O(2);
        } else {
          stmt.z(2, value.getQuote());
        }
        if (value.getAuthor() == null) {
          stmt.O(3);
        } else {
          stmt.z(3, value.getAuthor());
        }
        if (value.getCategory() == null) {
          stmt.O(4);
        } else {
          stmt.z(4, value.getCategory());
        }
      }
    };
    new c.q.b_2<Quote>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `quote` WHERE `id` = ?";
      }

      @Override
      public void g(c.r.a.f_2 stmt, Quote value) {
        stmt.A(1, value.getId());
      }
    };
  }

  @Override
  public Quote getRandomQuote() {
    // ORDER BY RANDOM() orders every row before LIMIT 1, so the cost grows with the table size.
    final String _sql = "SELECT * FROM quote ORDER BY RANDOM() LIMIT 1";
    final i _statement = i.k(_sql, 0);
    final Cursor _cursor = __db.p(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuote = _cursor.getColumnIndexOrThrow("quote");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final Quote _result;
      // An empty table leaves no row, so the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQuote;
        _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result = new Quote(_tmpId,_tmpQuote,_tmpAuthor,_tmpCategory);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is created on each call, so it is released here every time.
      _statement.w();
    }
  }

  @Override
  public int getQuoteCount() {
    // COUNT(*) returns one row even for an empty table, where it holds 0.
    final String _sql = "SELECT COUNT(*) FROM quote";
    final i _statement = i.k(_sql, 0);
    final Cursor _cursor = __db.p(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // This fallback also gives 0, for a cursor with no row.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }
}
