/*
 * Holds the app's Room database and runs its reads and writes away from the caller's thread. The
 * db property must be assigned before any task or loader runs, or the notNull delegate throws. The
 * save and delete tasks change an event and then clear all_backup on today's note row, and the
 * save task creates that row if it is absent. The loaders query on a new thread and hand results
 * back through runOnUiThread.
 */
package me.syrevel.timerecorder.dao

import android.app.Activity
import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration
import kotlin.properties.Delegates
import me.syrevel.timerecorder.f.TimeUtils

object LocalNoteStore {

    var db: AppDatabase by Delegates.notNull()

    /**
     * This Runnable starts no thread of its own, so the caller picks the thread; Room rejects
     * main-thread queries unless it is configured to allow them.
     */
    class SaveEventAndNoteTask(private val event: EventRecord) : Runnable {
        override fun run() {
            db.eventDao().insertEvents(event)
            db.localNoteDao().let {
                // A new row gets an empty id and all_backup false, while an existing row keeps its
                // id and only has all_backup cleared.
                if (it.getByDate(TimeUtils.startOfDay()) == null) {
                    db.localNoteDao().insert(LocalNote(TimeUtils.startOfDay(), ""))
                } else {
                    db.localNoteDao().updateByDate(TimeUtils.startOfDay())
                }
            }
        }
    }

    /**
     * Deletes the event and clears today's all_backup. Unlike SaveEventAndNoteTask, this never
     * creates the note row; if today's row is missing, the update changes nothing.
     */
    class DeleteEventTask(private val event: EventRecord) : Runnable {
        override fun run() {
            db.eventDao().deleteEvent(event)

            db.localNoteDao().let {
                it.updateByDate(TimeUtils.startOfDay())
            }
        }
    }

    class InsertNoteTask(private val note: LocalNote) : Runnable {

        override fun run() {
            db.localNoteDao().insert(note)
        }
    }

    /**
     * Queries off the main thread; callback always runs on the UI thread.
     */
    fun loadNotes(activity: Activity, callback: (List<LocalNote>) -> Unit) {
        Thread {
            val localNotes = db.localNoteDao().getAll()
            activity.runOnUiThread {
                callback(localNotes)
            }
        }.start()
    }

    fun loadEvents(activity: Activity, from: Long, to: Long, callback: (List<EventRecord>) -> Unit) {
        Thread {
            val events = db.eventDao().getEventsBetween(from, to)
            activity.runOnUiThread {
                callback(events)
            }
        }.start()
    }

    class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // This creates local_note without all_backup; Migration2To3 then adds that column with
            // default 0, matching the entity's false default.
            database.execSQL("CREATE TABLE `local_note` (`date` INTEGER NOT NULL, `evernote_id` TEXT NOT NULL, PRIMARY KEY(`date`))");
        }
    }

    class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `local_note` ADD COLUMN `all_backup` INTEGER NOT NULL DEFAULT(0)");
        }
    }

    var migration1To2: Migration = Migration1To2()
    var migration2To3: Migration = Migration2To3()
}
