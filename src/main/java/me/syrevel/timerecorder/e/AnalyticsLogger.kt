/*
 * Sends a named analytics event through MobclickAgent, turning the vararg list into alternating
 * key/value pairs.
 */
package me.syrevel.timerecorder.e

import com.umeng.analytics.MobclickAgent
import me.syrevel.timerecorder.App
import java.util.HashMap

object AnalyticsLogger {
    fun logEvent(action: String, vararg params: String) {
        // An odd count drops the event entirely: ("a","1","b") logs nothing, while ("a","1") sends
        // {a=1} and no params sends the bare action.
        if (params.isNotEmpty() && params.size % 2 != 0) {
            return
        }
        val analyticsParams = HashMap<String, String>()
        var index = 0
        while (index < params.size) {
            analyticsParams.put(params[index], params[index + 1])
            index += 2
        }

        if (!analyticsParams.isEmpty()) {
            MobclickAgent.onEvent(App.getInstance(), action, analyticsParams)
        } else {
            MobclickAgent.onEvent(App.getInstance(), action)
        }
    }
}
