/*
 * Describes a track by title, artist, data path and a duration in milliseconds stored as text. It
 * can be serialized, and it turns that text into whole seconds or an mm:ss label.
 */
package com.ralretia.alarmoclock.model

import java.io.Serializable

class LocalSong : Serializable {
    var songTitle: String = ""
    var songArtist: String = ""
    var songData: String = ""
    var time: String? = null
    var isChecked = "false"
    var select = false
    /**
     * Gets seconds by dividing the millisecond text by 1000 with integer division. A null time
     * yields 1, and non-numeric text throws NumberFormatException.
     */
    fun getDuration(): Int {
        return if (time == null) 1 else (time!!.toInt() / 1000)
    }

    fun getDurationText(): String {
        try {
            // Missing, zero, negative or non-numeric time falls through to "00:00".
            val duration = time?.toLong() ?: 0L
            if (duration > 0L) {
                val durationInSecond = (duration / 1000).toInt()
                // Minutes are not capped at 60: 3725000 ms gives 3725 seconds, 62 minutes and 5
                // seconds, shown as 62:05.
                val minuteNumber = (duration / 1000 / 60).toInt()
                val secondNumber = durationInSecond % 60
                val minute: String =
                    if (minuteNumber < 10) "0$minuteNumber" else "" + minuteNumber
                val second: String =
                    if (secondNumber < 10) "0$secondNumber" else "" + secondNumber
                return "$minute:$second"
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return "00:00"
    }
}
