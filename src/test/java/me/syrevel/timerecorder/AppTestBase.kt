/*
 * Shared set-up for the screen tests. Each test starts MainActivity through its full lifecycle,
 * touches the database only on a worker thread, and runs the main looper until the screen reaches
 * an expected state.
 */
package me.syrevel.timerecorder

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import me.syrevel.timerecorder.dao.EventRecord
import me.syrevel.timerecorder.dao.LocalNote
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.page.MainActivity
import org.joda.time.DateTimeZone
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * Starts the app as Android does (the manifest's App, then an activity) and waits for the work
 * that the app hands to other threads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class], instrumentedPackages = ["com.umeng.analytics"])
abstract class AppTestBase {

    /**
     * reported is static, so without this a test would see earlier tests' events.
     */
    @Before
    fun clearReports() = ShadowMobclickAgent.reported.clear()

    companion object {
        /**
         * A zone where it is now about noon, so that a day's records never straddle midnight. It is
         * set before the first App starts, since the app keeps date formats made then.
         */
        @JvmStatic
        @BeforeClass
        fun useNoonZone() {
            // Example: at 15:xx UTC the hour is 15, so the offset is 12 - 15 = -3 hours and local
            // time is about 12:xx; at 03:xx UTC it is +9 hours. The property is read first, so
            // later test classes in the same JVM keep the first offset even after the hour has
            // changed.
            val offset = System.getProperty("noon.offset")?.toInt()
                    ?: ((12 - System.currentTimeMillis() / 3600_000L % 24) * 3600_000L).toInt()
            System.setProperty("noon.offset", offset.toString())
            TimeZone.setDefault(SimpleTimeZone(offset, "Noon"))
            // The JDK and Joda-Time each keep their own default zone, so both are set.
            DateTimeZone.setDefault(DateTimeZone.forOffsetMillis(offset))
        }
    }

    fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Runs the main looper until the condition holds; the app's loaders answer from other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Each pass runs every task queued on the main looper, then tests the condition. After
            // ten seconds check throws IllegalStateException; the short sleep lets other threads
            // progress meanwhile.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out" }
            Thread.sleep(10)
        }
    }

    /** Room refuses queries on the main thread, which a Robolectric test runs on. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps an exception from the worker thread and getOrThrow rethrows it here,
        // so a failure inside block fails the test. join ensures result is set before it is read.
        Thread { result = runCatching(block) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    fun save(date: Long, event: String) = offMain {
        LocalNoteStore.SaveEventAndNoteTask(EventRecord(date, event)).run()
    }

    fun events(from: Long, to: Long): List<EventRecord> = offMain { LocalNoteStore.db.eventDao().getEventsBetween(from, to) }

    fun notes(): List<LocalNote> = offMain { LocalNoteStore.db.localNoteDao().getAll() }

    fun rows(list: RecyclerView): List<String> = (0 until list.childCount).map {
        val row = list.getChildAt(it)
        // Only rows currently laid out are read, each as its date text, one space, then its event
        // text.
        row.findViewById<TextView>(R.id.dateTextView).text.toString() + " " + row.findViewById<TextView>(R.id.eventTextView).text
    }

    fun Toolbar.tap(itemId: Int) {
        // The item may not exist until start-up work has filled the menu; performIdentifierAction
        // runs the same handler as a tap.
        waitFor { menu.findItem(itemId) != null }
        menu.performIdentifierAction(itemId, 0)
    }
}
