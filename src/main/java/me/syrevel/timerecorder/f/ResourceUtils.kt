package me.syrevel.timerecorder.f

import android.content.res.Resources
import me.syrevel.timerecorder.App

object ResourceUtils {
    /**
     * Resolves against App.instance, which must already be set.
     */
    fun getString2(resId: Int, vararg formatArgs: Any): String {
        return getResources2().getString(resId, *formatArgs)
    }

    fun getResources2(): Resources {
        return App.instance.resources
    }
}
