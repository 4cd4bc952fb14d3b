package me.syrevel.timerecorder.f

import android.widget.Toast
import me.syrevel.timerecorder.App

/**
 * T is unused and cannot be inferred, so every caller must give it explicitly.
 */
inline fun <T> showToast(res: Int) {
    Toast.makeText(App.instance, res, Toast.LENGTH_SHORT).show()
}
