package me.syrevel.timerecorder.dao;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Opens a database with two tables, Event and local_note, both keyed by date, and hands out one
 * lazily built instance of each DAO.
 */
public class AppDatabase_Impl extends AppDatabase {
  private volatile EventDao _eventDao;

  private volatile LocalNoteDao _localNoteDao;

  @Override
  protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
    // The hash written into room_master_table below and the one passed at the end of this call are
    // the same string; keep them equal whenever a table definition changes.
    final android.arch.b.b.g _openHelper = new android.arch.b.b.g(configuration, new android.arch.b.b.g.a_2() {
      public void b(android.arch.b.a.b_2 _db) {
        // date is the primary key of both tables, so two rows with the same date cannot coexist in
        // either.
        _db.c("CREATE TABLE IF NOT EXISTS `Event` (`date` INTEGER NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`date`))");
        _db.c("CREATE TABLE IF NOT EXISTS `local_note` (`date` INTEGER NOT NULL, `evernote_id` TEXT NOT NULL, `all_backup` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9c71c424c2c6215684f76bbc84197178\")");
      }

      // Drops both tables with all their rows; nothing here copies data out first.
      public void a(android.arch.b.a.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `Event`");
        _db.c("DROP TABLE IF EXISTS `local_note`");
      }

      protected void a() {
        if (AppDatabase_Impl.this.d != null) {
          int _size = AppDatabase_Impl.this.d.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.d.get(_i);
          }
        }
      }

      // Keeps the opened handle, then sets up change tracking under the tracker's lock so
      // concurrent opens cannot run it twice.
      public void c(android.arch.b.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        // 初始化数据库表跟踪器
        final android.arch.b.b.d _tracker = AppDatabase_Impl.this.c;
        synchronized (_tracker) {
          // A second open only logs an error and leaves the existing log table and prepared
          // statement alone.
          if (_tracker.d_3) {
            Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
          } else {
            _db.a();
            try {
              // The log table is TEMP, so it lives on this connection only and vanishes when the
              // connection closes.
              _db.c("PRAGMA temp_store = MEMORY;");
              _db.c("PRAGMA recursive_triggers='ON';");
              _db.c("CREATE TEMP TABLE room_table_modification_log(version INTEGER PRIMARY KEY AUTOINCREMENT, table_id INTEGER)");
              _db.c();
            } finally {
              _db.b();
            }
            // Prepared once here. It keeps only the newest version per table_id; for example,
            // versions 1, 3 and 5 for table 0 leave only 5.
            _tracker.e = _db.a("DELETE FROM room_table_modification_log WHERE version NOT IN( SELECT MAX(version) FROM room_table_modification_log GROUP BY table_id)");
            // Set last, so if the setup above throws, the flag stays false and a later open can
            // retry.
            _tracker.d_3 = true;
          }
        }
        if (AppDatabase_Impl.this.d != null) {
          int _size = AppDatabase_Impl.this.d.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.d.get(_i);
          }
        }
      }

      // Compares each table's actual definition with the expected one built here. Any difference
      // makes opening fail with an IllegalStateException that prints both. These column entries
      // must mirror the CREATE statements above.
      protected void d(android.arch.b.a.b_2 _db) {
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsEvent = new HashMap<String, android.arch.b.b.b.a_2.a_3>(2);
        _columnsEvent.put("date", new android.arch.b.b.b.a_2.a_3("date", "INTEGER", true, 1));
        _columnsEvent.put("event", new android.arch.b.b.b.a_2.a_3("event", "TEXT", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysEvent = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesEvent = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoEvent = new android.arch.b.b.b.a_2("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final android.arch.b.b.b.a_2 _existingEvent = android.arch.b.b.b.a_2.a(_db, "Event");
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle Event(me.syrevel.timerecorder.dao.Event).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsLocalNote = new HashMap<String, android.arch.b.b.b.a_2.a_3>(3);
        _columnsLocalNote.put("date", new android.arch.b.b.b.a_2.a_3("date", "INTEGER", true, 1));
        _columnsLocalNote.put("evernote_id", new android.arch.b.b.b.a_2.a_3("evernote_id", "TEXT", true, 0));
        _columnsLocalNote.put("all_backup", new android.arch.b.b.b.a_2.a_3("all_backup", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysLocalNote = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesLocalNote = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoLocalNote = new android.arch.b.b.b.a_2("local_note", _columnsLocalNote, _foreignKeysLocalNote, _indicesLocalNote);
        final android.arch.b.b.b.a_2 _existingLocalNote = android.arch.b.b.b.a_2.a(_db, "local_note");
        if (! _infoLocalNote.equals(_existingLocalNote)) {
          throw new IllegalStateException("Migration didn't properly handle local_note(me.syrevel.timerecorder.dao.LocalNote).\n"
                  + " Expected:\n" + _infoLocalNote + "\n"
                  + " Found:\n" + _existingLocalNote);
        }
      }
    }, "9c71c424c2c6215684f76bbc84197178");
    final Context _context = configuration.b;
    final android.arch.b.a.c_2.b_2.a_2 _sqliteConfigBuilder = new android.arch.b.a.c_2.b_2.a_2(_context);
    _sqliteConfigBuilder.b = configuration.c;
    _sqliteConfigBuilder.c = _openHelper;
    if (_sqliteConfigBuilder.c == null) {
      throw new IllegalArgumentException("Must set a callback to create the configuration.");
    }
    // Opening fails here when the configuration carries no context.
    if (_sqliteConfigBuilder.a == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final android.arch.b.a.c_2.b_2 _sqliteConfig = new android.arch.b.a.c_2.b_2(_sqliteConfigBuilder.a, _sqliteConfigBuilder.b, _sqliteConfigBuilder.c);
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  protected android.arch.b.b.d a() {
    // These table names must match the CREATE statements exactly.
    return new android.arch.b.b.d(this, "Event","local_note");
  }

  /**
   * Double-checked locking. The volatile field lets the unlocked read see a fully built DAO, and
   * the lock ensures only one is ever created.
   */
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern as eventDao().
   */
  @Override
  public LocalNoteDao localNoteDao() {
    if (_localNoteDao != null) {
      return _localNoteDao;
    } else {
      synchronized(this) {
        if(_localNoteDao == null) {
          _localNoteDao = new LocalNoteDaoImpl(this);
        }
        return _localNoteDao;
      }
    }
  }
}
