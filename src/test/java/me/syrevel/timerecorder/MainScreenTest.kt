/*
 * Exercises the main screen end to end. The list holds only today's records or shows
 * EmptyStateView. A new record is trimmed, saved with its day note and reported. Durations are
 * drawn between records, only recent records can be swiped away, the day starts at local midnight
 * under daylight saving, and older database files are upgraded in place.
 */
package me.syrevel.timerecorder

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import me.syrevel.timerecorder.adapter.TimeRecordAdapter
import me.syrevel.timerecorder.dao.EventRecord
import me.syrevel.timerecorder.dao.LocalNote
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.f.TimeUtils
import me.syrevel.timerecorder.view.state.EmptyStateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

class MainScreenTest : AppTestBase() {

    /**
     * A getter, so each use builds a new format in the default zone of that moment; the
     * summer-time test changes that zone.
     */
    private val hourMinute get() = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * True only when the empty state view is visible and the list is gone, as StateViewHandler
     * leaves them for state 5.
     */
    private fun emptyStateShown(activity: Activity): Boolean {
        val container = activity.findViewById<ViewGroup>(R.id.listContainer)
        return (0 until container.childCount).any {
            container.getChildAt(it) is EmptyStateView && container.getChildAt(it).visibility == View.VISIBLE
        } && activity.findViewById<View>(R.id.recyclerView).visibility == View.GONE
    }

    private fun today() = events(TimeUtils.startOfDay(), TimeUtils.endOfDay(TimeUtils.startOfDay()))

    @Test
    fun startListsTodaysRecordsOrShowsEmptyState() {
        val empty = startMain().get()
        waitFor { emptyStateShown(empty) }

        val now = System.currentTimeMillis()
        save(now, "Reading")
        // startOfDay() - 1 is the last millisecond of yesterday and must stay off today's list.
        save(TimeUtils.startOfDay() - 1, "Yesterday")
        val activity = startMain().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 1 }
        assertEquals(listOf(hourMinute.format(Date(now)) + " Reading"), rows(list))
        assertFalse(emptyStateShown(activity))
    }

    @Test
    fun todayStartsAtLocalMidnightInSummerTime() {
        val noon = TimeZone.getDefault()
        // The same clock as the noon zone, with an hour of it daylight saving all year.
        TimeZone.setDefault(SimpleTimeZone(noon.rawOffset - 3600_000, "NoonSummer",
                Calendar.JANUARY, 1, 0, 0, Calendar.DECEMBER, 31, 0, 24 * 3600_000))
        try {
            val midnight = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            save(midnight + 30 * 60_000L, "Early")
            save(midnight - 30 * 60_000L, "Yesterday")
            assertEquals(listOf(LocalNote(midnight, "", false)), notes())
            val list = startMain().get().findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { list.adapter!!.itemCount > 0 }
            assertEquals(listOf("Early"), (list.adapter as TimeRecordAdapter).items.map { (it as EventRecord).event })
        } finally {
            // The default zone is global to the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(noon)
        }
    }

    @Test
    fun addSavesRecordAndNoteAndListsItAgainAtNextStart() {
        val controller = startMain()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val editText = activity.findViewById<EditText>(R.id.editText)
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        waitFor { emptyStateShown(activity) }

        // An empty and an all-space entry are both refused with a toast and add nothing.
        for (blank in listOf("", "   ")) {
            editText.setText(blank)
            activity.findViewById<View>(R.id.sendButton).performClick()
            assertEquals(activity.getString(R.string.tip_input_empty), ShadowToast.getTextOfLatestToast())
        }
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(emptyStateShown(activity))

        keyboard.showSoftInput(editText, 0)
        // Surrounding spaces are trimmed before saving; sending clears the field and hides the
        // keyboard shown here.
        editText.setText("  Writing tests ")
        activity.findViewById<View>(R.id.sendButton).performClick()
        waitFor { today().size == 1 }
        assertEquals("Writing tests", today()[0].event)
        assertEquals(listOf(hourMinute.format(Date(today()[0].date)) + " Writing tests"), rows(list))
        assertEquals("", editText.text.toString())
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        assertFalse(emptyStateShown(activity))
        assertEquals(listOf(LocalNote(TimeUtils.startOfDay(), "", false)), notes())
        assertTrue("main_add_record" in ShadowMobclickAgent.reported)
        controller.pause()
        assertEquals(listOf("resume MainActivity", "main_add_record", "pause MainActivity"), ShadowMobclickAgent.reported)

        // A backed-up day is marked for backup again by a new record.
        offMain { LocalNoteStore.db.localNoteDao().insert(LocalNote(TimeUtils.startOfDay(), "guid-1", true)) }
        // Each send waits for its record, because a record's date in milliseconds is its primary
        // key; the thirty rows also overflow the screen.
        repeat(30) {
            editText.setText("Record $it")
            activity.findViewById<View>(R.id.sendButton).performClick()
            waitFor { today().size == it + 2 }
        }
        // The insert put today's note in the backed-up state with guid-1; the new records keep the
        // id but clear the mark.
        assertEquals(listOf(LocalNote(TimeUtils.startOfDay(), "guid-1", false)), notes())
        // After two seconds of main-looper time the last row, position 30, is laid out, so the
        // list has moved to the newest record.
        shadowOf(activity.mainLooper).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(list.findViewHolderForAdapterPosition(30) != null)

        val again = startMain().get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { again.adapter!!.itemCount == 31 }
    }

    @Test
    fun durationsAreDrawnBetweenConsecutiveRecords() {
        // Records at 09:00, 10:30 and 11:15 give gaps of 90 minutes, drawn as 1h : 30m, and 45
        // minutes, drawn as 45m.
        val start = TimeUtils.startOfDay() + 9 * 3600_000L
        save(start, "One")
        save(start + 90 * 60_000L, "Two")
        save(start + 135 * 60_000L, "Three")
        val list = startMain().get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 3 }
        val drawn = ArrayList<String>()
        // A bare Canvas that only records drawText calls; drawing the list must produce exactly
        // the two durations.
        list.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                drawn.add(text)
            }
        })
        assertEquals(listOf("1h : 30m", "45m"), drawn)
    }

    @Test
    fun swipeDeletesOnlyRecentRecords() {
        val now = System.currentTimeMillis()
        // A record 31 minutes old is past the deletion window; one saved now is inside it.
        val old = now - 31 * 60_000L
        save(old, "Old")
        save(now, "Recent")
        offMain { LocalNoteStore.db.localNoteDao().insert(LocalNote(TimeUtils.startOfDay(), "guid-1", true)) }
        val activity = startMain().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.childCount == 2 }
        val touchHelper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is private to ItemTouchHelper, so reflection gets it and onSwiped is called
        // directly instead of simulating a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        val sorted = (list.adapter as TimeRecordAdapter).items.map { (it as EventRecord).event }
        // The order of the two rows is read from the adapter, so the other row is at 1 -
        // recentPosition.
        val recentPosition = sorted.indexOf("Recent")

        callback.onSwiped(list.findViewHolderForAdapterPosition(1 - recentPosition)!!, ItemTouchHelper.LEFT)
        assertEquals(activity.getString(R.string.tip_delete_record_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(2, list.adapter!!.itemCount)

        waitFor { list.findViewHolderForAdapterPosition(recentPosition) != null }
        callback.onSwiped(list.findViewHolderForAdapterPosition(recentPosition)!!, ItemTouchHelper.LEFT)
        assertEquals(1, list.adapter!!.itemCount)
        waitFor { today().map { it.event } == listOf("Old") }
        // Deleting clears the backed-up mark on today's note and keeps its guid.
        waitFor { notes() == listOf(LocalNote(TimeUtils.startOfDay(), "guid-1", false)) }

        waitFor { list.childCount == 1 }
        // The one remaining row is old, so this swipe is refused and the empty state stays hidden.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        assertFalse(emptyStateShown(activity))
    }

    /**
     * Writes a database file at the app's database path, with the given statements and user
     * version, before the app opens it, so Room must upgrade from that version.
     */
    private fun openOld(version: Int, vararg sql: String) {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("time_record")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            sql.forEach { execSQL(it) }
            this.version = version
            close()
        }
    }

    @Test
    fun schemaOneDatabaseUpgrades() {
        // Version 1 had only the Event table; its row survives, and an empty local_note table
        // exists afterwards.
        openOld(1, "CREATE TABLE `Event` (`date` INTEGER NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`date`))",
                "INSERT INTO `Event` VALUES (1000, 'Kept')")
        assertEquals(listOf(EventRecord(1000, "Kept")), events(0, 2000))
        assertEquals(emptyList<LocalNote>(), notes())
    }

    @Test
    fun schemaTwoDatabaseUpgrades() {
        // Version 2 had local_note with only date and evernote_id; the upgrade keeps the row and
        // sets allBackup to false.
        openOld(2, "CREATE TABLE `Event` (`date` INTEGER NOT NULL, `event` TEXT NOT NULL, PRIMARY KEY(`date`))",
                "CREATE TABLE `local_note` (`date` INTEGER NOT NULL, `evernote_id` TEXT NOT NULL, PRIMARY KEY(`date`))",
                "INSERT INTO `local_note` VALUES (0, 'guid-1')")
        assertEquals(listOf(LocalNote(0, "guid-1", false)), notes())
    }
}
