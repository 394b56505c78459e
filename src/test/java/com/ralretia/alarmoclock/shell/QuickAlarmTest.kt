package com.ralretia.alarmoclock.shell

import android.view.View
import android.widget.ToggleButton
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost.armed
import com.ralretia.alarmoclock.shell.ShellHost.click
import com.ralretia.alarmoclock.shell.ShellHost.context
import com.ralretia.alarmoclock.shell.ShellHost.dayBit
import com.ralretia.alarmoclock.shell.ShellHost.launch
import com.ralretia.alarmoclock.shell.ShellHost.minuteStart
import com.ralretia.alarmoclock.shell.ShellHost.rows
import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickAlarmTest {
    @Before
    fun setUp() = ShellHost.prepare(10, 0)

    @After
    fun tearDown() = ShellHost.finish()

    /** Add menu → quick alarm → N minutes, toggles, start (the interstitial fails here). */
    private fun MainActivity.quickAlarm(minutes: Int, soundOff: Boolean, vibrateOff: Boolean) {
        click(R.id.fab)
        click(R.id.quick_alarm_choose)
        assertEquals(View.VISIBLE, findViewById<View>(R.id.rl_quick_alarm).visibility)
        findViewById<NumberPicker>(R.id.npk_quick).value = minutes
        if (soundOff) click(R.id.check_sound)
        if (vibrateOff) click(R.id.check_vibarate)
        click(R.id.tv_quick_save)
    }

    @Test
    fun quickAlarmIsStoredAndArmedNMinutesAheadWithTheToggles() {
        val activity = launch()
        activity.quickAlarm(10, soundOff = true, vibrateOff = false)

        val alarm = context.dbHelper.getAlarms().single()
        assertTrue(alarm.quickAlarm && alarm.isEnabled && alarm.repeatOne)
        assertEquals(610, alarm.timeInMinutes)
        assertEquals(dayBit(), alarm.days)
        assertEquals("no", alarm.soundUri)
        assertTrue(alarm.vibrate)
        assertEquals(minuteStart(610) / 1000, armed()[alarm.id]!! / 1000)
        assertEquals(1, activity.rows().adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_quick_alarm).visibility)
    }

    /** At 23:55, 10 minutes on is 00:05 tomorrow: tomorrow's bit, armed 10 minutes ahead. */
    @Test
    fun quickAlarmPastMidnightTakesTheNextDay() {
        ShellHost.prepare(23, 55)
        val activity = launch()
        activity.quickAlarm(10, soundOff = false, vibrateOff = true)

        val alarm = context.dbHelper.getAlarms().single()
        assertEquals(5, alarm.timeInMinutes)
        assertEquals(dayBit(1), alarm.days)
        assertNotEquals("no", alarm.soundUri)
        assertEquals(false, alarm.vibrate)
        assertEquals(minuteStart(1440 + 5) / 1000, armed()[alarm.id]!! / 1000)
        assertTrue(activity.findViewById<ToggleButton>(R.id.check_sound).isChecked)
    }
}
