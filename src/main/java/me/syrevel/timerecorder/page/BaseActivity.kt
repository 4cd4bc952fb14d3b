/*
 * Base class for the app's pages. It pairs each resume and pause with the matching MobclickAgent
 * call, and it makes icons show in the overflow menu. Subclasses that override these callbacks
 * must call super to keep both.
 */
package me.syrevel.timerecorder.page

import android.support.v7.app.AppCompatActivity
import android.view.Menu
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Make icons visible in the overflow menu
        if (menu != null && menu.javaClass.simpleName == "MenuBuilder") {
            try {
                // Works only when the menu's class is named MenuBuilder. It calls the hidden
                // setOptionalIconsVisible(true) by reflection. A missing method is ignored, and
                // any other reflective failure is rethrown as a RuntimeException.
                val method = menu.javaClass.getDeclaredMethod("setOptionalIconsVisible", java.lang.Boolean.TYPE)
                method.isAccessible = true
                method.invoke(menu, true)
            } catch (e: NoSuchMethodException) {
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

        }
        return super.onPrepareOptionsMenu(menu)
    }
}
