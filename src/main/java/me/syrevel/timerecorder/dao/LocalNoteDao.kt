/*
 * Room access to local_note: getAll lists rows newest first, insert overwrites a row with the same
 * date, getByDate returns one row or null, and updateByDate clears all_backup and returns rows
 * changed.
 */
package me.syrevel.timerecorder.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface LocalNoteDao {
    @Query("SELECT * FROM local_note ORDER BY local_note.date DESC")
    fun getAll(): MutableList<LocalNote>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg notes: LocalNote)

    @Query("SELECT * FROM local_note WHERE date = :date")
    fun getByDate(date: Long): LocalNote?

    @Query("UPDATE local_note SET all_backup = 0 WHERE date = :date")
    fun updateByDate(date: Long): Int
}
