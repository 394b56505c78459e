package com.ralretia.alarmoclock.data

import java.util.Calendar

/**
 * "H:MM" or "H:MM:SS". In 24-hour form the hours have two digits ("07:05"); otherwise they are
 * written as given, without a leading zero ("7:05"). No AM/PM is added here.
 */
fun formatTime(showSeconds: Boolean, use24HourFormat: Boolean, hours: Int, minutes: Int, seconds: Int): String {
    val hoursFormat = if (use24HourFormat) "%02d" else "%d"
    return if (showSeconds) {
        String.format("$hoursFormat:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("$hoursFormat:%02d", hours, minutes)
    }
}

/** Seconds passed since local midnight. */
fun getPassedSeconds(): Int {
    val calendar = Calendar.getInstance()
    return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
}
