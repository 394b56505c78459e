package com.ralretia.alarmoclock.data

import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.text.format.DateFormat
import com.simplemobiletools.commons.extensions.getDefaultAlarmSound

/**
 * App settings kept in SharedPreferences. Every instance reads and writes the same file, so a
 * value set through one Config is seen by the next.
 */
class Config(val context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_KEY = "Prefs"

        fun newInstance(context: Context) = Config(context)
    }

    var set24h: Boolean
        get() = prefs.getBoolean("set_24h", DateFormat.is24HourFormat(context))
        set(value) = prefs.edit().putBoolean("set_24h", value).apply()

    // Snoozes and closes a ringing alarm after five minutes (ReminderAlarmActivity).
    var setAutoOff: Boolean
        get() = prefs.getBoolean("set_auto_off", false)
        set(value) = prefs.edit().putBoolean("set_auto_off", value).apply()

    // Minutes.
    var snoozeTime: Int
        get() = prefs.getInt("snooze_time", 5)
        set(value) = prefs.edit().putInt("snooze_time", value).apply()

    // true: snoozing uses the alarm's own snooze minutes; false: the snooze length is asked.
    var useSameSnooze: Boolean
        get() = prefs.getBoolean("use_same_snooze", true)
        set(value) = prefs.edit().putBoolean("use_same_snooze", value).apply()

    // Power-alarm cycle state: "1" → "2" → "3" → "1".
    var powerAlarm: String
        get() = prefs.getString("power_alarm", "1")!!
        set(value) = prefs.edit().putString("power_alarm", value).apply()

    // Seconds a ringing alarm's notification stays up.
    var alarmMaxReminderSecs: Int
        get() = prefs.getInt("alarm_max_reminder_secs", 300)
        set(value) = prefs.edit().putInt("alarm_max_reminder_secs", value).apply()

    // A sound uri, or "silent".
    var timerSoundUri: String
        get() = prefs.getString("timer_sound_uri", null)
            ?: context.getDefaultAlarmSound(RingtoneManager.TYPE_ALARM).uri
        set(value) = prefs.edit().putString("timer_sound_uri", value).apply()

    var timerSoundTitle: String
        get() = prefs.getString("timer_sound_title", null)
            ?: context.getDefaultAlarmSound(RingtoneManager.TYPE_ALARM).title
        set(value) = prefs.edit().putString("timer_sound_title", value).apply()

    var timerVibrate: Boolean
        get() = prefs.getBoolean("timer_vibrate", false)
        set(value) = prefs.edit().putBoolean("timer_vibrate", value).apply()

    var defaultUriChooseSong: String
        get() = prefs.getString("default_uri_choose_song", "")!!
        set(value) = prefs.edit().putString("default_uri_choose_song", value).apply()

    var firstTime: Int
        get() = prefs.getInt("first_time", 0)
        set(value) = prefs.edit().putInt("first_time", value).apply()

    var firstTimeHaveInternet: Int
        get() = prefs.getInt("first_time_have_internet", 0)
        set(value) = prefs.edit().putInt("first_time_have_internet", value).apply()

    // The raw JSON list of online tones, as last fetched.
    var category: String?
        get() = prefs.getString("category", "")
        set(value) = prefs.edit().putString("category", value).apply()

    var rateApp: Boolean
        get() = prefs.getBoolean("rate_app", false)
        set(value) = prefs.edit().putBoolean("rate_app", value).apply()
}
