package me.syrevel.timerecorder.dao

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * date is the primary key, so a second event with the same millisecond makes a plain insert fail.
 */
@Entity(tableName = "event_log")
data class Event (
        @PrimaryKey @ColumnInfo(name = "date")
        val date: Long,
        @ColumnInfo(name = "event")
        val event: String)
