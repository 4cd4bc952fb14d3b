package me.syrevel.timerecorder.f

import android.content.res.Resources
import me.syrevel.timerecorder.App

object ResourceUtils {
    /**
     * Resolves against App.getInstance(), which must already be set.
     */
    fun getString(resId: Int, vararg formatArgs: Any): String {
        return resources.getString(resId, *formatArgs)
    }

    val resources: Resources
        get() = App.getInstance().resources
}
