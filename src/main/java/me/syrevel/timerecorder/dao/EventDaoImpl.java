package me.syrevel.timerecorder.dao;

import android.arch.b.b.h;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes Event rows, using date as the row key.
 */
public final class EventDaoImpl implements EventDao {
  private final android.arch.b.b.f __db;

  private final android.arch.b.b.c_2 __insertionAdapterOfEventRecord;

  private final android.arch.b.b.b_2 __deletionAdapterOfEventRecord;

  public EventDaoImpl(android.arch.b.b.f __db) {
    this.__db = __db;
    // INSERT OR ABORT means a record whose date already exists makes the insert fail rather than
    // overwrite.
    this.__insertionAdapterOfEventRecord = new android.arch.b.b.c_2(__db) {
      public String a() {
        return "INSERT OR ABORT INTO `Event`(`date`,`event`) VALUES (?,?)";
      }

      // Bind positions follow the column list in the SQL: 1 is date and 2 is event.
      public void a(android.arch.b.a.f stmt, Object obj) {
        final EventRecord value = (EventRecord) obj;
        stmt.a(1, value.date);
        if (value.event == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.event);
        }
      }
    };
    this.__deletionAdapterOfEventRecord = new android.arch.b.b.b_2(__db) {
      public String a() {
        // Deletes by date alone; the event text of the passed record plays no part.
        return "DELETE FROM `Event` WHERE `date` = ?";
      }

      public void a(android.arch.b.a.f stmt, Object obj) {
        stmt.a(1, ((EventRecord) obj).date);
      }
    };
  }

  @Override
  public void insertEvents(EventRecord... records) {
    __db.d();
    try {
      __insertionAdapterOfEventRecord.a(records);
      __db.f();
    } finally {
      __db.e();
    }
  }

  @Override
  public void deleteEvent(EventRecord record) {
    __db.d();
    try {
      __deletionAdapterOfEventRecord.a(record);
      __db.f();
    } finally {
      __db.e();
    }
  }

  @Override
  public List<EventRecord> getEventsBetween(long start, long end) {
    // BETWEEN includes both ends, so start=100 and end=200 also return rows dated 100 and 200.
    // With no ORDER BY, row order is not guaranteed.
    final String _sql = "SELECT * FROM event WHERE date BETWEEN ? AND ?";
    final h _statement = h.a(_sql, 2);
    _statement.a(1, start);
    _statement.a(2, end);
    final Cursor _cursor = __db.a(_statement);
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
      // The cursor is closed even when reading a row throws.
      _cursor.close();
      _statement.b();
    }
  }
}
