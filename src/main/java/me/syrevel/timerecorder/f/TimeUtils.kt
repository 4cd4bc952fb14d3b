package me.syrevel.timerecorder.f

import java.util.TimeZone

object TimeUtils {
    fun startOfDay(): Long {
        val tz = TimeZone.getDefault()
        val millisInDay = 24 * 60 * 60 * 1000L
        // Round down in local time, then convert back to UTC millis
        val now = System.currentTimeMillis()
        // Example for UTC+8 with now = 1,000: (1,000 + 28,800,000) / 86,400,000 = 0, giving
        // -28,800,000, which is local midnight. getOffset(now) includes daylight saving.
        return (now + tz.getOffset(now)) / millisInDay * millisInDay - tz.getOffset(now)
    }

    fun endOfDay(time: Long): Long {
        // Last millisecond of the day that starts at time, usable as an inclusive upper bound.
        return 24 * 60 * 60 * 1000L + time - 1L
    }

    fun formatDuration(startTime: Long, endTime: Long): String {
        // Example: 5,400,000 ms gives hour 1 and minute 30, so "1h : 30m"; under an hour gives
        // only minutes. Seconds are truncated.
        val hour = (endTime - startTime) / (60 * 60 * 1000L)
        val minute = (endTime - startTime) / (60 * 1000L) - hour * 60
        return if (hour > 0) "${hour}h : ${minute}m" else "${minute}m"
    }
}
