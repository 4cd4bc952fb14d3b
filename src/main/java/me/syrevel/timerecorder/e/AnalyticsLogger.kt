package me.syrevel.timerecorder.e

import com.b.a.b_2
import me.syrevel.timerecorder.App
import java.util.HashMap

fun <T> logEvent(action: String, vararg params: String) {
    // params alternate key and value; an odd count drops the whole event, and a repeated key keeps
    // its last value.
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
        b_2.a(App.instance, action, analyticsParams)
    } else {
        b_2.a(App.instance, action)
    }
}
