/*
 * Main screen that lists today's time records and lets the user add, delete and back them up.
 * Today's records load through LocalNoteStore into TimeRecordAdapter. A new record goes into the
 * adapter first and is then saved on a new thread, and a left swipe removes a recent record the
 * same way. After each change to the adapter, updateState switches the state view between its
 * empty and content states. The options menu opens history and settings, starts an Evernote backup
 * or link, and opens the donation page; onActivityResult completes the Evernote login.
 */
package me.syrevel.timerecorder.page

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.evernote.client.android.EvernoteSession
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.adapter.DateDividerDecoration
import me.syrevel.timerecorder.adapter.TimeRecordAdapter
import me.syrevel.timerecorder.e.AnalyticsLogger
import me.syrevel.timerecorder.common.state.StateViewFactory
import me.syrevel.timerecorder.dao.EventRecord
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.donate.DonationHelper
import me.syrevel.timerecorder.sync.EvernoteSync
import me.syrevel.timerecorder.f.KeyboardHelper
import me.syrevel.timerecorder.f.ResourceUtils
import me.syrevel.timerecorder.f.TimeUtils
import me.syrevel.timerecorder.f.ToastUtils
import org.jetbrains.anko.dip

/**
 * Every page extending BaseActivity gets the paired MobclickAgent calls on resume and pause.
 */
class MainActivity : BaseActivity() {

    /**
     * Created on first use. The list, the swipe handler (which reads it back from the
     * RecyclerView) and updateState all share this one instance.
     */
    private val timeRecordAdapter by lazy { TimeRecordAdapter(this) }
    /**
     * Delete icon drawn behind a swiped row. It is loaded lazily, so resources are first read when
     * a row is drawn during a swipe.
     */
    private val icon by lazy { resources.getDrawable(R.drawable.ic_delete) }
    /**
     * Lazy, so its findViewById calls run only after setContentView in onCreate. The click
     * listener passed in does nothing.
     */
    private val stateHandler by lazy {
        StateViewFactory.create(
                findViewById<FrameLayout>(R.id.listContainer),
                findViewById<RecyclerView>(R.id.recyclerView),
                View.OnClickListener { })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.app_name)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = timeRecordAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DateDividerDecoration(this, dip(16), dip(16)))
        // No drag directions, and swiping works only to the left.
        val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            private val background by lazy { ColorDrawable() }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as TimeRecordAdapter
                val position = viewHolder.adapterPosition
                val eventRecord = adapter.getItem(position) as EventRecord
                // Records can only be deleted within 30 minutes of their creation
                if (System.currentTimeMillis() - eventRecord.date < 30 * 60 * 1000) {
                    // Example: a record made 10 minutes ago is 600000 ms old, under the 1800000 ms
                    // limit. It is removed from the adapter and deleted on a background thread,
                    // and the state is recomputed because the list may now be empty.
                    Thread(LocalNoteStore.DeleteEventTask(adapter.removeAt(position) as EventRecord)).start()
                    updateState()
                } else {
                    ToastUtils.showToast(R.string.tip_delete_record_fail)
                    // The record is too old to delete. Rebinding the whole list brings the swiped
                    // row back into view.
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onMove(recyclerView: RecyclerView?, viewHolder: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
                // Rows cannot be dragged to reorder.
                return false
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val itemView = viewHolder.itemView
                val itemHeight = itemView.bottom - itemView.top
                // The background runs from the row's right edge back by the swipe distance (dX is
                // negative for a left swipe), inset 1dp at the top and bottom.
                background.setColor(Color.parseColor("#dd2c00"))
                background.setBounds(itemView.right + dX.toInt(), itemView.top + dip(1),
                        itemView.right, itemView.bottom - dip(1))
                background.draw(c)
                val intrinsicHeight = icon.intrinsicHeight
                val intrinsicWidth = icon.intrinsicWidth
                // The icon is centred vertically, with the same gap to the right edge as above it.
                // Example: a 100px row with a 48px icon gives a 26px margin, so the icon spans
                // right-74 to right-26.
                val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
                val deleteIconMargin = (itemHeight - intrinsicHeight) / 2
                val deleteIconLeft = itemView.right - deleteIconMargin - intrinsicWidth
                val deleteIconRight = itemView.right - deleteIconMargin
                val deleteIconBottom = deleteIconTop + intrinsicHeight
                icon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
                icon.draw(c)
                // The default drawing then moves the row itself by dX over this background.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }
        val touchHelper = ItemTouchHelper(swipeCallback)
        touchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<ImageView>(R.id.sendButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is trimmed, so input made only of spaces counts as empty.
                val inputText = findViewById<EditText>(R.id.editText).text.toString().trim()
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.showToast(R.string.tip_input_empty)
                } else {
                    AnalyticsLogger.logEvent("main_add_record")
                    findViewById<EditText>(R.id.editText).setText("")
                    // The record is timestamped now and shown, and the state is updated, before
                    // the save thread starts, so the list never waits on storage.
                    val record = EventRecord(System.currentTimeMillis(), inputText)
                    timeRecordAdapter.addRecord(record)
                    updateState()
                    Thread(LocalNoteStore.SaveEventAndNoteTask(record)).start()
                    KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.editText))
                    findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(timeRecordAdapter.itemCount - 1)
                }
            }
        })
        // Loads today's records, from the start of the day to 86399999 ms later, which is the last
        // millisecond before the next day (24 * 3600 * 1000 - 1). The callback replaces the
        // adapter data and recomputes the state.
        val startOfDay = TimeUtils.startOfDay()
        LocalNoteStore.loadEvents(this, startOfDay, startOfDay + 24 * 3600 * 1000 - 1) {
            timeRecordAdapter.setData(it)
            updateState()
        }
        stateHandler.setState(1)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // The donate item is removed when donation is unavailable, so the action_donate branch
        // below runs only when the item was offered.
        if (!DonationHelper.isDonateAvailable(this)) {
            menu.removeItem(R.id.action_donate)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The backup item's title follows the Evernote login state each time the menu is
            // prepared. This matches the choice made when the item is selected.
            menu.findItem(R.id.action_backup).title = if (EvernoteSync.isLoggedIn()) {
                ResourceUtils.getString(R.string.menu_backup)
            } else {
                ResourceUtils.getString(R.string.menu_link_to_evernote)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_history -> {
                AnalyticsLogger.logEvent("menu_history")
                val intent = Intent(this@MainActivity, HistoryActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.action_backup -> {
                AnalyticsLogger.logEvent("menu_backup")
                // When logged in, this backs up the notes. Otherwise it starts Evernote
                // authentication, whose result comes back through onActivityResult.
                if (EvernoteSync.isLoggedIn()) {
                    EvernoteSync.backupNotes(this)
                } else {
                    EvernoteSync.authenticate(this)
                }
                return true
            }
            R.id.action_donate -> {
                AnalyticsLogger.logEvent("menu_donate")
                val donateLink: String = DonationHelper.donateUrl
                val donateUrlCode: String = "YOUR_URL_CODE"
                // The "{urlCode}" token in the donation URL is replaced before the page opens.
                DonationHelper.openDonatePage(this, donateLink.replace("{urlCode}", donateUrlCode))
                return true
            }
            R.id.action_settings -> {
                AnalyticsLogger.logEvent("menu_setting")
                val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(intent)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            EvernoteSession.REQUEST_CODE_LOGIN -> {
                // A login result that is not OK is consumed here without calling super.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.showToast(R.string.tip_link_evernote_success)
                    // The EverRecord notebook that a backup writes into is loaded once linked.
                    EvernoteSession.getInstance().evernoteClientFactory.noteStoreClient.listNotebooksAsync(EvernoteSync.NotebookListCallback())
                }
            }
            else -> {
                // Every other request code goes to the default handling.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Sets state 5 when the adapter is empty and state 1 otherwise. Call it after every change to
     * the adapter's records.
     */
    private fun updateState() {
        if (timeRecordAdapter.isEmpty()) {
            stateHandler.setState(5)
        } else {
            stateHandler.setState(1)
        }
    }
}
