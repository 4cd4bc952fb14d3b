package me.syrevel.timerecorder

import android.support.v7.widget.RecyclerView
import android.view.View
import me.syrevel.timerecorder.page.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithEmptyState() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(0, recyclerView.adapter!!.itemCount)
    }
}
