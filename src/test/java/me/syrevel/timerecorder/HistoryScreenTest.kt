/*
 * Opens the history screen from the main menu, with records saved for today and yesterday and none
 * for the day before. It checks that the list shows the picked day, saved days are marked in the
 * month, and an empty day shows EmptyRecordStateView instead of the list. It also checks that the
 * today action returns to today and the up button finishes.
 */
package me.syrevel.timerecorder

import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.necer.ncalendar.calendar.NCalendar
import me.syrevel.timerecorder.dao.LocalNote
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.f.TimeUtils
import me.syrevel.timerecorder.page.HistoryActivity
import me.syrevel.timerecorder.view.state.EmptyRecordStateView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A phone-sized screen, with room for the list below the month. */
@Config(qualifiers = "w360dp-h720dp")
class HistoryScreenTest : AppTestBase() {

    /**
     * Treats the calendar's children as rows of TextView cells, each tagged with its LocalDate.
     */
    private fun cells(calendar: ViewGroup): List<TextView> = (0 until calendar.childCount).flatMap { row ->
        (calendar.getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) as TextView } }
    }

    /** Taps the day in the calendar, going back a month first when the day is not shown. */
    private fun pick(calendar: NCalendar, day: LocalDate) {
        // Needed when the day falls in the previous month, as yesterday does on the first of a
        // month.
        if (cells(calendar).none { it.tag == day }) cells(calendar).first { it.text == "<" }.performClick()
        cells(calendar).first { it.tag == day }.performClick()
    }

    @Test
    fun historyListsAPickedDayAndMarksSavedDays() {
        val today = TimeUtils.startOfDay()
        val yesterday = today - 24 * 3600_000L
        save(yesterday + 10 * 3600_000L, "Yesterday's record")
        // A record at exactly the start of today must be listed under today, not yesterday.
        save(today, "At midnight")
        save(today + 3600_000L, "Today's record")
        offMain { LocalNoteStore.db.localNoteDao().insert(LocalNote(yesterday, "")) }

        val main = startMain().get()
        main.findViewById<Toolbar>(R.id.toolbar).tap(R.id.action_history)
        assertTrue("menu_history" in ShadowMobclickAgent.reported)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup()
        val history = controller.get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        val calendar = history.findViewById<NCalendar>(R.id.ncalendar)
        val toolbar = history.findViewById<Toolbar>(R.id.toolbar)
        // The screen opens on today; substringAfter drops the time and keeps the event text.
        waitFor { rows(list).map { it.substringAfter(" ") } == listOf("At midnight", "Today's record") }
        val yesterdayDate = LocalDate.now().minusDays(1)
        // Waits until the only cells drawn with this background are yesterday's.
        waitFor { cells(calendar).filter { (it.background as? ColorDrawable)?.color == 0xFFFFB74D.toInt() }.map { it.tag } == listOf(yesterdayDate) }

        pick(calendar, yesterdayDate)
        waitFor { rows(list).map { it.substringAfter(" ") } == listOf("Yesterday's record") }
        // Joda's dayOfWeek runs from Monday as 1 to Sunday as 7, so the array starts at Monday; a
        // Wednesday gives index 2.
        val weekday = history.resources.getStringArray(R.array.weeks)[yesterdayDate.dayOfWeek - 1]
        assertEquals(yesterdayDate.toString("yyyy-MM-dd") + ", " + weekday, toolbar.title)

        // The day before yesterday has no records, so state view 6 replaces the list.
        pick(calendar, yesterdayDate.minusDays(1))
        val stateViews = history.findViewById<ViewGroup>(R.id.listContainer)
        waitFor { (0 until stateViews.childCount).any { stateViews.getChildAt(it) is EmptyRecordStateView && stateViews.getChildAt(it).visibility == View.VISIBLE } }
        assertEquals(View.GONE, list.visibility)

        toolbar.tap(R.id.action_today)
        assertTrue("menu_today" in ShadowMobclickAgent.reported)
        waitFor { list.visibility == View.VISIBLE && rows(list).map { it.substringAfter(" ") } == listOf("At midnight", "Today's record") }

        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(history.isFinishing)
    }
}
