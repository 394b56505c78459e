/*
 * Checks the settings store behind context.config and the time formatting that depends on its
 * 24-hour flag. The first test writes through one Config and reads back through
 * Config.newInstance, so every value must come from storage rather than from the writing instance.
 * The second test flips set24h and formats fixed counts of seconds.
 */
package com.ralretia.alarmoclock.data

import android.content.Context
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.formatTo12HourFormat
import com.simplemobiletools.clock.extensions.getFormattedTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsWrittenThroughConfigAreReadBackByANewConfig() {
        // The flag is inverted from its current value, so the read-back proves a write happened
        // whatever the default is.
        val use24h = !context.config.set24h
        context.config.set24h = use24h
        context.config.setAutoOff = true
        context.config.snoozeTime = 10
        context.config.powerAlarm = "2"
        context.config.timerSoundUri = "silent"
        context.config.timerSoundTitle = "Silent"
        context.config.category = """[{"name":"a","url":"b","pro":"0"}]"""
        // Two increments end at 2, so the counter starts at 0 here and each += reads the stored
        // value before writing.
        context.config.firstTimeHaveInternet += 1
        context.config.firstTimeHaveInternet += 1

        val fresh = Config.newInstance(context)
        assertEquals(use24h, fresh.set24h)
        assertEquals(true, fresh.setAutoOff)
        assertEquals(10, fresh.snoozeTime)
        assertEquals("2", fresh.powerAlarm)
        assertEquals("silent", fresh.timerSoundUri)
        assertEquals("Silent", fresh.timerSoundTitle)
        assertEquals("""[{"name":"a","url":"b","pro":"0"}]""", fresh.category)
        assertEquals(2, fresh.firstTimeHaveInternet)
    }

    @Test
    fun notificationTimeFollowsThe24hSetting() {
        // 7 h 5 min 9 s, that is 25509 s; without seconds it shows as 07:05 or 7:05 AM.
        val sevenFive = 7 * 3600 + 5 * 60 + 9
        context.config.set24h = true
        assertEquals("07:05", context.getFormattedTime(sevenFive, false, false).toString())
        assertEquals("19:30:09", context.getFormattedTime(19 * 3600 + 30 * 60 + 9, true, false).toString())
        // Hours wrap at 24: 90061 s is 01:01:01.
        assertEquals("01:01:01", context.getFormattedTime(90061, true, false).toString())

        context.config.set24h = false
        assertEquals("7:05 AM", context.getFormattedTime(sevenFive, false, false).toString())
        assertEquals("7:30 PM", context.getFormattedTime(19 * 3600 + 30 * 60, false, false).toString())
        // Hour 0 shows as 12 AM and hour 12 as 12 PM; the first argument true adds the seconds.
        assertEquals("12:05 AM", context.formatTo12HourFormat(false, 0, 5, 0))
        assertEquals("12:00:30 PM", context.formatTo12HourFormat(true, 12, 0, 30))
    }
}
