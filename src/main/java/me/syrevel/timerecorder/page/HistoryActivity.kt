/*
 * Shows one day's time records in a list under a calendar, with the toolbar titled by that date.
 * Each calendar change stores the day's start in selectDate, retitles the toolbar and reloads that
 * day's events from LocalNoteStore into the adapter. onCreate sets selectDate to the start of
 * today before the first query, because selectDate throws until it is assigned. It also marks the
 * days that have notes on the calendar.
 */
package me.syrevel.timerecorder.page

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import com.necer.ncalendar.calendar.NCalendar
import com.necer.ncalendar.listener.OnCalendarChangedListener
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.adapter.DateDividerDecoration
import me.syrevel.timerecorder.adapter.TimeRecordAdapter
import me.syrevel.timerecorder.e.AnalyticsLogger
import me.syrevel.timerecorder.common.state.StateViewFactory
import me.syrevel.timerecorder.common.state.StateViewHandler
import me.syrevel.timerecorder.dao.LocalNoteStore
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import org.jetbrains.anko.dip

class HistoryActivity : BaseActivity() {

    /**
     * Each getter calls findViewById on every access, so these work only after setContentView in
     * onCreate.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val ncalendar get() = findViewById<NCalendar>(R.id.ncalendar)
    private val listContainer get() = findViewById<FrameLayout>(R.id.listContainer)
    private val recyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)

    private val timeRecordAdapter by lazy {
        TimeRecordAdapter(this)
    }

    private val dateFormat by lazy {
        SimpleDateFormat(getString(R.string.date_format_history_title), Locale.getDefault())
    }

    /**
     * Holds the milliseconds at the start of the selected day. Delegates.notNull makes reads throw
     * until applySelectDate has run, so it must be set before queryRecords is first called.
     */
    private var selectDate by Delegates.notNull<Long>()

    private val calendarDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    private val weeks by lazy {
        resources.getStringArray(R.array.weeks)
    }

    /**
     * Built lazily on first use, which comes after setContentView, so listContainer and
     * recyclerView resolve. The click listener does nothing.
     */
    private val stateHandler: StateViewHandler by lazy {
        StateViewFactory.create(listContainer, recyclerView, View.OnClickListener { })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        ncalendar.setOnCalendarChangedListener(OnCalendarChangedListener { dateTime ->
            applySelectDate(dateTime.millis)
            // Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so subtracting one indexes
            // weeks from 0 for Monday; a Wednesday reads weeks[2].
            toolbar.title = dateFormat.format(Date(dateTime.millis))+", "+weeks[dateTime.dayOfWeek - 1]
            queryRecords()
        })
        recyclerView.adapter = timeRecordAdapter
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DateDividerDecoration(this,
                dip(16), dip(16)))

        // Starts at midnight today in the default time zone, so the first query covers today.
        applySelectDate(DateTime().withTimeAtStartOfDay().millis)

        // Mark the days that have records on the calendar
        LocalNoteStore.loadNotes(this) { list ->
            ncalendar.setPoint(list.map { calendarDateFormat.format(Date(it.date)) }.distinct())
        }

        queryRecords()
        stateHandler.showState(1)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_today -> {
                AnalyticsLogger.logEvent("menu_today")
                ncalendar.toToday()
                // Returning true consumes the event, so the base handling does not run.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Loads the records from the start of the selected day up to its last millisecond
    private fun queryRecords() {
        // The range is inclusive at both ends: a selectDate of 0 queries 0 through 86,399,999.
        LocalNoteStore.loadEvents(this,
                selectDate,
                selectDate + TimeUnit.DAYS.toMillis(1) - 1) { list ->
            if (list.isEmpty()) {
                // On an empty result the adapter keeps the records it already had; only the state
                // view changes.
                stateHandler.showState(6)
            } else {
                timeRecordAdapter.updateRecords(list)
                stateHandler.showState(1)
            }
        }
    }

    private fun applySelectDate(date: Long) {
        selectDate = date
    }

}
