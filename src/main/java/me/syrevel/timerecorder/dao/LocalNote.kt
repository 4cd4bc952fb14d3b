/*
 * A per-note row keyed by a date in milliseconds (LocalNoteStore uses each day's start), holding a
 * text id and an all_backup flag that defaults to false.
 */
package me.syrevel.timerecorder.dao

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "local_note")
data class LocalNote(
        @PrimaryKey @ColumnInfo(name = "date")
        @JvmField val date: Long,
        @ColumnInfo(name = "evernote_id")
        @JvmField val evernoteId: String,
        @ColumnInfo(name = "all_backup")
        @JvmField val allBackup: Boolean = false)
