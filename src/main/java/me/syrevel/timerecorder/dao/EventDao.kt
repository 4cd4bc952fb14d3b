/*
 * Room access to the Event table: events are fetched by an inclusive date range, deleted by
 * primary key, and inserted in batches.
 */
package me.syrevel.timerecorder.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query

@Dao
interface EventDao {
    @Query("SELECT * FROM Event WHERE (date >= :from AND date <= :end)")
    fun getEventsBetween(from: Long, end: Long): MutableList<EventRecord>

    @Delete()
    fun deleteEvent(event: EventRecord)

    @Insert()
    fun insertEvents(vararg events: EventRecord)
}
