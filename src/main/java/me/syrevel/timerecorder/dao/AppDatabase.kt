/*
 * Room database holding the Event and local_note tables at schema version 3, with one DAO per
 * table.
 */
package me.syrevel.timerecorder.dao

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = arrayOf(EventRecord::class, LocalNote::class), version = 3)
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun localNoteDao(): LocalNoteDao
}
