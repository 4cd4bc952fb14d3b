/*
 * Reads and writes Event rows keyed by their date through the RoomDatabase it is given. Inserts
 * and deletes go through reusable adapters whose SQL and bind logic are fixed in the constructor,
 * and each call runs in its own transaction. The range query binds its two bounds, maps every
 * cursor row to an EventRecord, and closes the cursor and releases the query whether it succeeds
 * or throws.
 */
package me.syrevel.timerecorder.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class EventDaoImpl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEventRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEventRecord;

  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventRecord = new EntityInsertionAdapter(__db) {
      public String createQuery() {
        // OR ABORT: inserting a record whose date already exists fails the statement instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `Event`(`date`,`event`) VALUES (?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, Object obj) {
        final EventRecord value = (EventRecord) obj;
        stmt.bindLong(1, value.date);
        // A null event is bound as SQL NULL, which the table's NOT NULL constraint then rejects.
        if (value.event == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.event);
        }
      }
    };
    this.__deletionAdapterOfEventRecord = new EntityDeletionOrUpdateAdapter(__db) {
      public String createQuery() {
        return "DELETE FROM `Event` WHERE `date` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Object obj) {
        // Rows match on date alone, so the record's event text plays no part in which row is
        // deleted.
        stmt.bindLong(1, ((EventRecord) obj).date);
      }
    };
  }

  @Override
  public void insertEvents(EventRecord... records) {
    // setTransactionSuccessful is reached only if every record inserts; on any failure
    // endTransaction rolls back the whole batch, including records already written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventRecord.insert(records);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(EventRecord record) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventRecord> getEventsBetween(long start, long end) {
    // BETWEEN includes both ends: start=100 and end=200 also return rows dated 100 and 200, while
    // start greater than end returns an empty list.
    final String _sql = "SELECT * FROM event WHERE date BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, start);
    _statement.bindLong(2, end);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
      final List<EventRecord> _result = new ArrayList<EventRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventRecord _item;
        final long _tmpDate;
        _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        _item = new EventRecord(_tmpDate,_tmpEvent);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first, then the pooled query is released so it can be reused.
      _cursor.close();
      _statement.release();
    }
  }
}
