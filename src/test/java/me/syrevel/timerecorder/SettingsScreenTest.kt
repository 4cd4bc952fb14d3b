/*
 * Opens settings and the donate link from the main menu. Settings shows the app info line, its
 * rating preference opens the store page for the app's package and reports setting_rating, and its
 * up button finishes it. The donate item exists only while some app resolves the donate link.
 */
package me.syrevel.timerecorder

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.preference.PreferenceFragment
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import android.widget.TextView
import me.syrevel.timerecorder.donate.DonationHelper
import me.syrevel.timerecorder.page.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SettingsScreenTest : AppTestBase() {

    @Test
    fun settingsShowInfoAndRatingOpensStorePage() {
        val main = startMain().get()
        main.findViewById<Toolbar>(R.id.toolbar).tap(R.id.action_settings)
        assertTrue("menu_setting" in ShadowMobclickAgent.reported)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertEquals("Time Recorder 1.2.12", settings.findViewById<TextView>(R.id.infoText).text.toString())
        val fragment = settings.fragmentManager.findFragmentById(R.id.content) as PreferenceFragment
        fragment.findPreference("pref_key_rating").performClick(fragment.preferenceScreen)
        assertEquals("setting_rating", ShadowMobclickAgent.reported.last())
        val store = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // A market link carrying the app's package name.
        assertEquals(Uri.parse("market://details?id=me.syrevel.timerecorder"), store.data)

        val toolbar = settings.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // The toolbar's only ImageButton is its up button; a tap finishes settings.
        assertTrue(settings.isFinishing)
    }

    @Test
    fun donateShowsOnlyWhenAnAppOpensTheLink() {
        val without = startMain().get()
        val menu = without.findViewById<Toolbar>(R.id.toolbar).menu
        waitFor { menu.findItem(R.id.action_settings) != null }
        // Without a registered handler no app resolves the link, so the menu leaves donate out.
        assertNull(menu.findItem(R.id.action_donate))

        val payApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pay.app"; name = "pay.app.Pay" } }
        // Registers a handler for the exact template URI that isDonateAvailable resolves; a new
        // MainActivity is then started so its menu is built again.
        shadowOf(without.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(DonationHelper.donateUrl)), payApp)
        val main = startMain().get()
        main.findViewById<Toolbar>(R.id.toolbar).tap(R.id.action_donate)
        assertTrue("menu_donate" in ShadowMobclickAgent.reported)
        val donate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, donate.action)
        // The opened link is donateUrl with its placeholder filled in.
        assertEquals(DonationHelper.donateUrl.replace("{urlCode}", "YOUR_URL_CODE"), donate.dataString)
    }
}
