/*
 * Backs up daily local notes to Evernote. A notebook lookup finds or creates the "EverRecord"
 * notebook and stores it in myNotebook. backupNotes loads each day's events, and syncNote renders
 * them as an ENML table and creates or updates the note. On success a LocalNote with the returned
 * guid is inserted on a new thread. syncNote and createNotebook send nothing while logged out, and
 * then never call their callback.
 */
package me.syrevel.timerecorder.sync

import android.app.Activity
import android.text.TextUtils
import com.evernote.client.android.EvernoteSession
import com.evernote.client.android.asyncclient.EvernoteCallback
import com.evernote.edam.type.Note
import com.evernote.edam.type.Notebook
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
     * Set only by the notebook callbacks, which run at start when logged in and again right after
     * linking.
     */
    lateinit var myNotebook: Notebook

    fun isLoggedIn(): Boolean {
        // Returns false when EvernoteSession.getInstance() yields null.
        return EvernoteSession.getInstance()?.isLoggedIn ?: false
    }

    fun authenticate(activity: Activity) {
        // EvernoteSession.getInstance() must be set, which App.onCreate does.
        EvernoteSession.getInstance().authenticate(activity)
    }

    // Picks the "EverRecord" notebook, creating it when it does not exist yet.
    class NotebookListCallback : EvernoteCallback<List<Notebook>> {

        /**
         * On failure myNotebook stays unset, so each later syncNote call reports
         * IllegalStateException to its callback.
         */
        override fun onException(exception: Exception) {

        }

        override fun onSuccess(result: List<Notebook>) {
            // The name match is exact and case-sensitive; when several notebooks match, the first
            // in the list is used.
            val listFilter = result.filter {
                it.name == "EverRecord"
            }
            if (listFilter.isEmpty()) {
                // The created notebook reaches myNotebook through
                // NotebookCreateCallback.onSuccess.
                createNotebook("EverRecord", NotebookCreateCallback())
            } else {
                myNotebook = listFilter[0]
            }
        }

    }

    class NotebookCreateCallback : EvernoteCallback<Notebook> {

        override fun onException(exception: Exception) {

        }

        override fun onSuccess(result: Notebook) {
            myNotebook = result
        }

    }

    fun createNotebook(notebookName: String, callback: EvernoteCallback<Notebook>) {
        // While logged out, no request is made and the callback is never invoked.
        if (isLoggedIn()) {
            val notebook = Notebook().apply {
                this.name = notebookName
            }
            EvernoteSession.getInstance().evernoteClientFactory.noteStoreClient.createNotebookAsync(notebook, callback)
        }
    }

    // Uploads every local note that is not fully backed up yet, oldest first.
    fun backupNotes(activity: Activity) {
        LocalNoteStore.loadNotes(activity, {
            it.filter { !it.allBackup }.sortedBy { it.date }.forEach { localNote ->
                LocalNoteStore.loadEvents(activity, localNote.date, TimeUtils.endOfDay(localNote.date), { events ->
                    syncNote(localNote, events, object : EvernoteCallback<Note> {
                        override fun onSuccess(result: Note) {
                            // The new LocalNote keeps the same date and carries the guid Evernote
                            // assigned, so later syncs of this day can update that note.
                            val backupNote = LocalNote(localNote.date, result.guid, true)
                            Thread(LocalNoteStore.InsertNoteTask(backupNote)).start()
                        }

                        // On failure nothing is stored, so the note still passes the filter above
                        // and is uploaded again on the next backupNotes run.
                        override fun onException(exception: Exception) {

                        }

                    })
                })

            }

        })
    }

    /**
     * The title is "EverRecord " followed by the day in local yyyy-MM-dd form, so each day's note
     * has one title for create and update.
     */
    private fun formatTitle(date: Long) = "EverRecord ${dayFormat.format(Date(date))}"

    // Creates the day's note, or updates it when it already has an Evernote id.
    fun syncNote(localNote: LocalNote, events: List<EventRecord>, callback: EvernoteCallback<Note>) {
        // Until the notebook lookup has answered there is no notebook to write into.
        if (!::myNotebook.isInitialized) return callback.onException(IllegalStateException("EverRecord notebook not loaded"))
        // The table has a bold header row with the time and event titles, then one row per event
        // in list order.
        val sb = StringBuilder()
        val timeTitle = ResourceUtils.getString(R.string.title_time)
        sb.append("""<div><table style="border-collapse: collapse; min-width: 100%;">
      <colgroup>
        <col style="width: 60px;" /><col style="width: 160px;" />
      </colgroup>
      <tbody>
        <tr>
          <td style="border: 1px solid rgb(219, 219, 219); width: 60px; padding: 8px;"><span style="font-weight: bold;">$timeTitle</span></td>
          <td style="border: 1px solid rgb(219, 219, 219); width: 160px; padding: 8px;"><b>${ResourceUtils.getString(R.string.title_event)}</b></td>
        </tr>""")
        // Event text is HTML-escaped, so characters such as < or & cannot break the ENML markup.
        events.forEach {

            sb.append(
                    """<tr>
<td style="border: 1px solid rgb(219, 219, 219); width: 60px; padding: 8px;"><div>${timeFormat.format(Date(it.date))}</div></td>
<td style="border: 1px solid rgb(219, 219, 219); width: 160px; padding: 8px;">${TextUtils.htmlEncode(it.event.toString())}</td>
</tr>""")
        }
        sb.append("</tbody></table></div>")

        // A null or empty evernoteId means the day was never uploaded, so a note is created;
        // otherwise the existing note is updated.
        if (TextUtils.isEmpty(localNote.evernoteId)) {
            val text = sb.toString()
            val title = formatTitle(localNote.date)
            if (isLoggedIn()) {
                val note = Note()
                note.title = title
                // ENML requires this XML declaration, the doctype and the en-note root around the
                // body.
                note.content = """<?xml version="1.0" encoding="UTF-8"?><!DOCTYPE en-note SYSTEM "http://xml.evernote.com/pub/enml2.dtd"><en-note>$text</en-note>"""
                note.notebookGuid = myNotebook.guid
                EvernoteSession.getInstance().evernoteClientFactory.noteStoreClient.createNoteAsync(note, callback)
            }
        } else {
            val text = sb.toString()
            if (isLoggedIn()) {
                val note = Note()
                note.content = """<?xml version="1.0" encoding="UTF-8"?><!DOCTYPE en-note SYSTEM "http://xml.evernote.com/pub/enml2.dtd"><en-note>$text</en-note>"""
                // The guid selects which existing note is overwritten; the title and notebook are
                // set again alongside the full new content.
                note.guid = localNote.evernoteId
                note.title = formatTitle(localNote.date)
                note.notebookGuid = myNotebook.guid
                EvernoteSession.getInstance().evernoteClientFactory.noteStoreClient.updateNoteAsync(note, callback)
            }
        }
    }
}
