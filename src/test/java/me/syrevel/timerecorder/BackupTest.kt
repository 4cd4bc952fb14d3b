/*
 * Checks the Evernote backup against a fresh local note store server per test. It covers linking
 * from the menu, one note per day in the app's notebook, updating a day's note after a new record,
 * failing with no notebook loaded, and keeping the login when the App starts again.
 */
package me.syrevel.timerecorder

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import com.evernote.client.android.EvernoteSession
import com.evernote.client.android.SignInStandIn
import com.evernote.client.android.asyncclient.EvernoteCallback
import com.evernote.edam.type.Note
import com.evernote.client.android.login.EvernoteLoginActivity
import com.evernote.standin.NoteStoreServer
import me.syrevel.timerecorder.dao.LocalNote
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.f.TimeUtils
import me.syrevel.timerecorder.sync.EvernoteSync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

class BackupTest : AppTestBase() {

    private val server = NoteStoreServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun linkThenBackUpEachDayAsANote() {
        val today = TimeUtils.startOfDay()
        val yesterday = today - 24 * 3600_000L
        // The event holds XML-special characters, which are checked below to arrive escaped in the
        // note content.
        save(yesterday + 9 * 3600_000L, "Fish & <chips>")
        // Yesterday gets a LocalNote row with no Evernote id, so the backup has two days to send.
        offMain { LocalNoteStore.db.localNoteDao().insert(LocalNote(yesterday, "")) }
        save(today + 3600_000L, "Coffee")

        val main = startMain().get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // Before linking, the backup item is titled as a link action, and tapping it starts the
        // login screen for a result.
        toolbar.tap(R.id.action_backup)
        assertEquals(main.getString(R.string.menu_link_to_evernote), toolbar.menu.findItem(R.id.action_backup).title)
        assertTrue("menu_backup" in ShadowMobclickAgent.reported)
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(EvernoteLoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(EvernoteSession.REQUEST_CODE_LOGIN, login.requestCode)

        // Where a person would log in.
        SignInStandIn.accept(EvernoteSession.getInstance(), server.noteStoreUrl)
        // Delivers the login result to the activity as if the login screen had returned RESULT_OK.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals(main.getString(R.string.tip_link_evernote_success), ShadowToast.getTextOfLatestToast())
        // runCatching covers reads of myNotebook before the app has set it; the wait ends when the
        // app holds the notebook it made on the server.
        waitFor { server.notebooks.isNotEmpty() && runCatching { EvernoteSync.myNotebook.guid == server.notebooks[0].guid }.getOrDefault(false) }
        val notebook = server.notebooks.single()
        assertEquals("EverRecord", notebook.name)
        // Rebuilds the menu so the title reflects the linked state.
        main.invalidateOptionsMenu()
        waitFor { toolbar.menu.findItem(R.id.action_backup).title == main.getString(R.string.menu_backup) }

        toolbar.tap(R.id.action_backup)
        waitFor { notes().all { it.allBackup } }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sent = server.notes.associateBy { it.title }
        // One note per day, titled with the day formatted in the test's default zone.
        assertEquals(setOf("EverRecord " + day.format(yesterday), "EverRecord " + day.format(today)), sent.keys)
        assertTrue(sent.values.all { it.notebookGuid == notebook.guid })
        val yesterdayNote = sent.getValue("EverRecord " + day.format(yesterday))
        assertTrue(yesterdayNote.content.contains("<div>09:00</div>"))
        assertTrue(yesterdayNote.content.contains("Fish &amp; &lt;chips&gt;"))
        assertEquals(sent.values.map { it.guid }.toSet(), notes().map { it.evernoteId }.toSet())

        main.findViewById<EditText>(R.id.editText).setText("Tea")
        main.findViewById<View>(R.id.sendButton).performClick()
        // A new record clears the backed-up mark of today's note.
        waitFor { !notes().first { it.date == today }.allBackup }
        toolbar.tap(R.id.action_backup)
        waitFor { server.notes.any { it.content.contains("Tea") } }
        waitFor { notes().all { it.allBackup } }
        // Still two notes: today's note was updated in place and now holds both Coffee and Tea.
        assertEquals(2, server.notes.size)
        assertTrue(server.notes.single { it.content.contains("Tea") }.content.contains("Coffee"))
    }

    @Test
    fun aBackupBeforeTheNotebookIsLoadedReportsFailure() {
        // As when the notebook lookup has not answered yet, or has failed.
        EvernoteSync::class.java.getField("myNotebook").set(null, null)
        SignInStandIn.accept(EvernoteSession.getInstance(), server.noteStoreUrl)
        var failure: Exception? = null
        EvernoteSync.syncNote(LocalNote(TimeUtils.startOfDay(), ""), emptyList(), object : EvernoteCallback<Note> {
            override fun onSuccess(result: Note) = Unit
            override fun onException(exception: Exception) {
                failure = exception
            }
        })
        // failure is read right after the call, so syncNote must report the missing notebook
        // before returning, and nothing may reach the server.
        assertTrue(failure is IllegalStateException)
        assertTrue(server.notes.isEmpty())
    }

    @Test
    fun aLoginIsKeptWhenTheAppStartsAnew() {
        SignInStandIn.accept(EvernoteSession.getInstance(), server.noteStoreUrl)
        // A second onCreate stands for the process starting again with the same stored session.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(EvernoteSync.isLoggedIn())
        // The restarted App creates or finds the notebook, leaving exactly one with that name.
        waitFor { server.notebooks.map { it.name } == listOf("EverRecord") }
        val toolbar = startMain().get().findViewById<Toolbar>(R.id.toolbar)
        waitFor { toolbar.menu.findItem(R.id.action_backup)?.title == toolbar.context.getString(R.string.menu_backup) }
    }
}
