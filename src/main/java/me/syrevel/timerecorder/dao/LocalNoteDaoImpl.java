/*
 * Stores local_note rows, each holding a date key, a note id string and an all_backup flag kept as
 * 0 or 1. Inserts replace any row with the same date, the delete adapter matches on date, and
 * updateByDate clears the flag for one date through a shared statement that it acquires and
 * releases on each call. The two readers map cursor columns back into LocalNote objects, turn the
 * stored integer into a boolean, and close their cursor and release their query even when they
 * fail.
 */
package me.syrevel.timerecorder.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class LocalNoteDaoImpl implements LocalNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocalNote;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocalNote;

  private final SharedSQLiteStatement __updateAdapterOfLocalNote;

  public LocalNoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalNote = new EntityInsertionAdapter(__db) {
      public String createQuery() {
        // OR REPLACE: inserting a note whose date already exists removes the old row and writes
        // the new one, so insert also works as an upsert.
        return "INSERT OR REPLACE INTO `local_note`(`date`,`evernote_id`,`all_backup`) VALUES (?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Object obj) {
        final LocalNote value = (LocalNote) obj;
        stmt.bindLong(1, value.date);
        if (value.evernoteId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.evernoteId);
        }
        final int _tmp;
        // The column is INTEGER, so the flag is stored as 1 for true and 0 for false.
        _tmp = value.allBackup ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfLocalNote = new EntityDeletionOrUpdateAdapter(__db) {
      public String createQuery() {
        return "DELETE FROM `local_note` WHERE `date` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Object obj) {
        stmt.bindLong(1, ((LocalNote) obj).date);
      }
    };
    // Holds one compiled UPDATE that is shared across calls; updateByDate hands it out with
    // acquire and gives it back with release.
    this.__updateAdapterOfLocalNote = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        return "UPDATE local_note SET all_backup = ?  WHERE date = ?";
      }
    };
  }

  @Override
  public void insert(LocalNote... notes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalNote.insert(notes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateByDate(long date) {
    final SupportSQLiteStatement _stmt = __updateAdapterOfLocalNote.acquire();
    __db.beginTransaction();
    try {
      // The first placeholder is all_backup and is always 0 here, so this call can only clear the
      // flag; the second placeholder selects the row by date.
      _stmt.bindLong(1, 0L);
      _stmt.bindLong(2, date);
      // Number of rows changed: 1 when a note exists for that date and 0 when none does, because
      // date is the primary key.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so the shared statement goes back
      // even if the update throws.
      __updateAdapterOfLocalNote.release(_stmt);
    }
  }

  @Override
  public List<LocalNote> getAll() {
    // Returns all notes newest first; SQLite takes a negative LIMIT as no limit.
    final String _sql = "SELECT * FROM local_note ORDER BY date DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, -1L);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfEvernoteId = _cursor.getColumnIndexOrThrow("evernote_id");
      final int _cursorIndexOfAllBackup = _cursor.getColumnIndexOrThrow("all_backup");
      // The list is sized from the row count so it does not grow while it fills.
      final List<LocalNote> _result = new ArrayList<LocalNote>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalNote _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpEvernoteId;
        _tmpEvernoteId = _cursor.getString(_cursorIndexOfEvernoteId);
        final boolean _tmpAllBackup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllBackup);
        // Any non-zero stored value reads as true, not only 1.
        _tmpAllBackup = _tmp != 0;
        _item = new LocalNote(_tmpDate,_tmpEvernoteId,_tmpAllBackup);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LocalNote getByDate(long date) {
    final String _sql = "SELECT * FROM local_note WHERE date=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, date);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfEvernoteId = _cursor.getColumnIndexOrThrow("evernote_id");
      final int _cursorIndexOfAllBackup = _cursor.getColumnIndexOrThrow("all_backup");
      final LocalNote _result;
      // Only the first row is read; date is the primary key, so there is at most one row, and an
      // empty result returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpEvernoteId;
        _tmpEvernoteId = _cursor.getString(_cursorIndexOfEvernoteId);
        final boolean _tmpAllBackup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAllBackup);
        _tmpAllBackup = _tmp != 0;
        _result = new LocalNote(_tmpDate,_tmpEvernoteId,_tmpAllBackup);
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
