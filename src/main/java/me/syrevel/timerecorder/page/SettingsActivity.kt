/*
 * Settings page. The toolbar's navigation click closes the activity, SettingsFragment fills the
 * content container, and the info text is built from the copy_right string with the app name and a
 * fixed version string.
 */
package me.syrevel.timerecorder.page

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import me.syrevel.timerecorder.R
import me.syrevel.timerecorder.f.ResourceUtils

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Uses the framework fragment manager, which matches SettingsFragment's PreferenceFragment
        // base.
        fragmentManager.beginTransaction().replace(R.id.content, SettingsFragment()).commit()
        findViewById<TextView>(R.id.infoText).setText(
                ResourceUtils.getString(R.string.copy_right, ResourceUtils.getString(R.string.app_name), "1.2.12"))
    }
}
