/*
 * Preference screen built from the preferences XML resource, which logs an analytics event when
 * the rating preference is clicked. It listens for shared preference changes only while resumed,
 * registering in onResume and unregistering in onPause, although the change handler does nothing.
 */
package me.syrevel.timerecorder.page

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.e.AnalyticsLogger

class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private val ratingKey = "pref_key_rating"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
        // The XML must define a preference with this key. If it does not, findPreference returns
        // null and this call fails.
        findPreference(ratingKey).setOnPreferenceClickListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == ratingKey) {
            AnalyticsLogger.logEvent("setting_rating")
        }
        // Returning false leaves the click unhandled, so the preference's own click action still
        // runs.
        return false
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
