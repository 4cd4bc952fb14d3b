/*
 * Shows a short toast of a string resource using the application context.
 */
package me.syrevel.timerecorder.f

import android.widget.Toast
import me.syrevel.timerecorder.App

object ToastUtils {
    fun showToast(res: Int) {
        Toast.makeText(App.getInstance(), res, Toast.LENGTH_SHORT).show()
    }
}
