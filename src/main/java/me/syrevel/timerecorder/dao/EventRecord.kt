/*
 * One recorded event keyed by its date in milliseconds, so two events with the same timestamp
 * collide on insert.
 */
package me.syrevel.timerecorder.dao

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "Event")
data class EventRecord (
        @PrimaryKey @ColumnInfo(name = "date")
        @JvmField val date: Long,
        @ColumnInfo(name = "event")
        @JvmField val event: String)
