/*
 * Sets up process-wide services when the application starts. It keeps itself in a static field for
 * getInstance and builds the Room database with two migrations for LocalNoteStore. It registers
 * the Evernote session singleton and, if already logged in, starts the notebook lookup that fills
 * EvernoteSync.myNotebook. getInstance works only after onCreate has run.
 */
package me.syrevel.timerecorder

import android.app.Application
import android.arch.persistence.room.Room
import com.evernote.client.android.EvernoteSession
import com.umeng.analytics.MobclickAgent
import me.syrevel.timerecorder.dao.AppDatabase
import me.syrevel.timerecorder.dao.LocalNoteStore
import me.syrevel.timerecorder.sync.EvernoteSync
import me.syrevel.timerecorder.f.DeviceInfo

class App : Application() {

    companion object {

        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This must run before anything calls getInstance, since reading the lateinit field
        // earlier throws.
        instance = this

        val db = Room.databaseBuilder(this, AppDatabase::class.java, "time_record")
                .addMigrations(LocalNoteStore.migration1To2)
                .addMigrations(LocalNoteStore.migration2To3)
                .build()

        // LocalNoteStore reads this field, so it is assigned before any later store call.
        LocalNoteStore.db = db

        EvernoteSession.Builder(this)
                .setEvernoteService(EvernoteSession.EvernoteService.PRODUCTION)
                .setSupportAppLinkedNotebooks(false)
                .build("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET")
                .asSingleton()
        // This relies on asSingleton above, because isLoggedIn goes through
        // EvernoteSession.getInstance().
        if (EvernoteSync.isLoggedIn())
            EvernoteSession.getInstance().evernoteClientFactory.noteStoreClient.listNotebooksAsync(EvernoteSync.NotebookListCallback())

        MobclickAgent.setDebugMode(false)
        MobclickAgent.setCatchUncaughtExceptions(true)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        DeviceInfo.getDeviceInfo(this)

    }
}
