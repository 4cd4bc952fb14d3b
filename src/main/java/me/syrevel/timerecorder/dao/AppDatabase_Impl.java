/*
 * Builds the SQLite open helper for a two-table database and hands out one lazily created DAO of
 * each kind. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and checks the
 * Event and local_note tables for schema version 3, then passes it as the callback to the factory
 * taken from the DatabaseConfiguration. When the file opens, onOpen stores the handle in mDatabase
 * and starts change tracking over the two tables listed in createInvalidationTracker. eventDao and
 * localNoteDao lock on this instance, and each builds its DAO against this database.
 */
package me.syrevel.timerecorder.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.content.Context;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, volatile so that the unlocked null check in eventDao sees a fully built instance
   * once another thread has published it.
   */
  private volatile EventDao _eventDao;

  private volatile LocalNoteDao _localNoteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The hash string passed after this delegate must match the one createAllTables writes into
    // room_master_table, so any schema change has to update both together with the version number
    // given here.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      public void createAllTables(SupportSQLiteDatabase _db) {
        // date is the primary key, so there is at most one Event row per date value, and neither
        // column accepts NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`date` INTEGER NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_note` (`date` INTEGER NOT NULL, `evernote_id` TEXT NOT NULL, `all_backup` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this id, overwriting any hash stored earlier.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9c71c424c2c6215684f76bbc84197178\")");
      }

      // Only the two entity tables are dropped; room_master_table is left in place.
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        _db.execSQL("DROP TABLE IF EXISTS `local_note`");
      }

      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      // Keeps the opened handle, then sets up change tracking.
      public void onOpen(SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        // 初始化数据库表跟踪器
        internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      // Checks each table's expected shape (column name, type affinity, not-null flag, primary-key
      // position) against what TableInfo.read finds in the opened file; any difference throws with
      // both descriptions, so edits to an entity need matching edits here and in createAllTables.
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(2);
        // The last argument is the primary-key position: 1 marks date as the key, and 0 means the
        // column is not part of it.
        _columnsEvent.put("date", new TableInfo.Column("date", "INTEGER", true, 1));
        _columnsEvent.put("event", new TableInfo.Column("event", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "Event");
        if (! _infoEvent.equals(_existingEvent)) {
          throw new IllegalStateException("Migration didn't properly handle Event(me.syrevel.timerecorder.dao.EventRecord).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalNote = new HashMap<String, TableInfo.Column>(3);
        _columnsLocalNote.put("date", new TableInfo.Column("date", "INTEGER", true, 1));
        _columnsLocalNote.put("evernote_id", new TableInfo.Column("evernote_id", "TEXT", true, 0));
        _columnsLocalNote.put("all_backup", new TableInfo.Column("all_backup", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalNote = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalNote = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalNote = new TableInfo("local_note", _columnsLocalNote, _foreignKeysLocalNote, _indicesLocalNote);
        final TableInfo _existingLocalNote = TableInfo.read(_db, "local_note");
        if (! _infoLocalNote.equals(_existingLocalNote)) {
          throw new IllegalStateException("Migration didn't properly handle local_note(me.syrevel.timerecorder.dao.LocalNote).\n"
                  + " Expected:\n" + _infoLocalNote + "\n"
                  + " Found:\n" + _existingLocalNote);
        }
      }
    }, "9c71c424c2c6215684f76bbc84197178");
    // The platform configuration reuses the context and file name from the Room configuration, and
    // sets the RoomOpenHelper above as the callback that receives create and open events.
    final Context _context = configuration.context;
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    // build() fails when the configuration carries no context or callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these two tables are watched for change notifications, so a new entity table must also
    // be added here.
    return new InvalidationTracker(this, "Event","local_note");
  }

  /**
   * Double-checked locking: the fast path returns the cached DAO without locking, and the second
   * check inside the lock makes two racing callers share a single EventDaoImpl.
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
   * Same pattern as eventDao and the same monitor, so building one DAO briefly blocks building the
   * other.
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
