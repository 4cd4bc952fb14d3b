package me.syrevel.timerecorder

import android.app.Application
import android.arch.persistence.room.Room
import com.b.a.b_2
import com.evernote.client.android.d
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
        // Assigned first so getInstance() works for the rest of startup. Calling it before this
        // point throws, because the field is lateinit.
        instance = this

        // Both migrations are registered so that "time_record" databases from schema 1 or 2
        // upgrade to 3 instead of failing to open.
        val db = Room.databaseBuilder(this, AppDatabase::class.java, "time_record")
                .addMigrations(LocalNoteStore.migration1To2)
                .addMigrations(LocalNoteStore.migration2To3)
                .build()

        LocalNoteStore.database = db

        d.a_2(this)
                .a(d.b_2.PRODUCTION)
                .a()
                .a("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET")
                .c()
        // Runs only for an existing login. It fills EvernoteSync.myNotebook, which syncNote reads.
        if (EvernoteSync.isLoggedIn())
            d.a().b().a().a(EvernoteSync.NotebookListCallback())

        b_2.a()
        b_2.b()
        b_2.a(this, b_2.a_2.E_UM_NORMAL)
        DeviceInfo.getDeviceInfo(this)

    }
}
