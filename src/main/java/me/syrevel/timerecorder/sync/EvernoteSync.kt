package me.syrevel.timerecorder.sync

import android.app.Activity
import android.text.TextUtils
import com.evernote.b.c.g
import com.evernote.b.c.j
import com.evernote.client.android.a.b_2
import com.evernote.client.android.d
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.dao.EventRecord
import me.syrevel.timerecorder.dao.LocalNote
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.f.ResourceUtils
import me.syrevel.timerecorder.f.TimeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object EvernoteSync {

    private val dayFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Set only by the notebook callbacks. syncNote throws UninitializedPropertyAccessException if
     * neither callback has succeeded yet.
     */
    lateinit var myNotebook: j

    fun isLoggedIn(): Boolean {
        // Returns false when d.a() yields null.
        return d.a()?.d() ?: false
    }

    fun authenticate(activity: Activity) {
        d.a().a(activity)
    }

    // Picks the "EverRecord" notebook, creating it when it does not exist yet.
    class NotebookListCallback : b_2<List<j>> {

        /**
         * Failures are ignored, and myNotebook stays unset.
         */
        override fun a(exception: Exception) {

        }

        override fun a(result: List<j>) {
            val listFilter = result.filter {
                // Matches the exact name. If several notebooks match, the first one is used.
                it.p == "EverRecord"
            }
            if (listFilter.isEmpty()) {
                createTag("EverRecord", NotebookCreateCallback())
            } else {
                myNotebook = listFilter[0]
            }
        }

    }

    class NotebookCreateCallback : b_2<j> {

        override fun a(exception: Exception) {

        }

        override fun a(result: j) {
            myNotebook = result
        }

    }

    /**
     * Does nothing when logged out, and the callback never fires.
     */
    fun createTag(tag: String, callback: b_2<j>) {
        if (isLoggedIn()) {
            val notebook = j().apply {
                this.p = tag
            }
            d.a().b().a().a(notebook, callback)
        }
    }

    // Uploads every local note that is not fully backed up yet, oldest first.
    fun backupNotes(activity: Activity) {
        LocalNoteStore.loadNotes(activity, {
            // Fully backed-up notes are skipped. Requests start oldest first, but the async
            // callbacks may complete in any order.
            it.filter { !it.allBackup }.sortedBy { it.date }.forEach { localNote ->
                LocalNoteStore.loadEvents(activity, localNote.date, TimeUtils.endOfDay(localNote.date), { events ->
                    syncNote(localNote, events, object : b_2<g> {
                        override fun a(result: g) {
                            // The note is stored again with the returned guid and allBackup true,
                            // so later runs skip it. The insert runs on a separate thread.
                            val backupNote = LocalNote(localNote.date, result.guid, true)
                            Thread(LocalNoteStore.InsertNoteTask(backupNote)).start()
                        }

                        override fun a(exception: Exception) {

                        }

                    })
                })

            }

        })
    }

    /**
     * Yields "EverRecord " followed by the note's date as yyyy-MM-dd.
     */
    private fun formatTitle(date: Long) = "EverRecord ${dayFormat.format(Date(date))}"

    // Creates the day's note, or updates it when it already has an Evernote id.
    fun syncNote(localNote: LocalNote, events: List<EventRecord>, callback: b_2<g>) {
        val sb = StringBuilder()
        val title = ResourceUtils.getString(R.string.title_time)
        // This is a header row with the two column titles. Each event then appends one row.
        sb.append("""<div><table style="border-collapse: collapse; min-width: 100%;">
      <colgroup>
        <col style="width: 60px;" /><col style="width: 160px;" />
      </colgroup>
      <tbody>
        <tr>
          <td style="border: 1px solid rgb(219, 219, 219); width: 60px; padding: 8px;"><span style="font-weight: bold;">$title</span></td>
          <td style="border: 1px solid rgb(219, 219, 219); width: 160px; padding: 8px;"><b>${ResourceUtils.getString(R.string.title_event)}</b></td>
        </tr>""")
        // Event text is HTML-encoded because it is placed inside the ENML XML body.
        events.forEach {

            sb.append(
                    """<tr>
<td style="border: 1px solid rgb(219, 219, 219); width: 60px; padding: 8px;"><div>${timeFormat.format(Date(it.date))}</div></td>
<td style="border: 1px solid rgb(219, 219, 219); width: 160px; padding: 8px;">${TextUtils.htmlEncode(it.event.toString())}</td>
</tr>""")
        }
        sb.append("</tbody></table></div>")

        // A null or empty id means the note is created. Otherwise the existing note is updated by
        // guid.
        if (TextUtils.isEmpty(localNote.evernoteId)) {
            val text = sb.toString()
            val title = formatTitle(localNote.date)
            // When logged out, nothing is sent and the callback never fires.
            if (isLoggedIn()) {
                val note = g()
                note.b = title
                note.c = """<?xml version="1.0" encoding="UTF-8"?><!DOCTYPE en-note SYSTEM "http://xml.evernote.com/pub/enml2.dtd"><en-note>$text</en-note>"""
                note.d = myNotebook.o
                d.a().b().a().a(note, callback)
            }
        } else {
            val text = sb.toString()
            if (isLoggedIn()) {
                val note = g()
                note.c = """<?xml version="1.0" encoding="UTF-8"?><!DOCTYPE en-note SYSTEM "http://xml.evernote.com/pub/enml2.dtd"><en-note>$text</en-note>"""
                note.guid = localNote.evernoteId
                note.b = formatTitle(localNote.date)
                note.d = myNotebook.o
                d.a().b().a().b(note, callback)
            }
        }
    }
}
