package com.ralretia.alarmoclock.shell

import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.widget.SwitchCompat
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost.armed
import com.ralretia.alarmoclock.shell.ShellHost.context
import com.ralretia.alarmoclock.shell.ShellHost.idle
import com.ralretia.alarmoclock.shell.ShellHost.launch
import com.ralretia.alarmoclock.shell.ShellHost.minuteStart
import com.ralretia.alarmoclock.shell.ShellHost.row
import com.ralretia.alarmoclock.shell.ShellHost.rows
import com.ralretia.alarmoclock.shell.ShellHost.store
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmSwitchTest {
    @Before
    fun setUp() = ShellHost.prepare()

    @After
    fun tearDown() = ShellHost.finish()

    @Test
    fun switchingOffCancelsAndStoresDisabledAndOnRearms() {
        val alarm = store(420)
        val activity = launch()
        val switch = activity.row(0).findViewById<SwitchCompat>(R.id.switch_alarm)

        switch.performClick()
        idle()
        assertFalse(context.dbHelper.getAlarmWithId(alarm.id)!!.isEnabled)
        assertFalse(armed().containsKey(alarm.id))
        assertEquals("No alarm", activity.findViewById<android.widget.TextView>(R.id.tv_next_time1).text.toString())

        switch.performClick()
        idle()
        assertTrue(context.dbHelper.getAlarmWithId(alarm.id)!!.isEnabled)
        assertEquals(minuteStart(420) / 1000, armed()[alarm.id]!! / 1000)
    }

    /** Scrolled to its end, the list lifts its last row clear of the Add button, so a finger on its switch's lower half toggles it. */
    @Test
    fun theLastRowsSwitchTakesAFingersTapAtTheEndOfTheList() {
        val alarms = (0 until 6).map { store(420 + it) }
        val activity = launch()
        activity.rows().scrollBy(0, 100_000)
        idle()
        val switch = activity.row(5).findViewById<SwitchCompat>(R.id.switch_alarm)
        val at = IntArray(2).also { switch.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, it, at[0] + switch.width / 2f, at[1] + switch.height * 3 / 4f, 0))
        }
        idle()

        assertFalse(context.dbHelper.getAlarmWithId(alarms[5].id)!!.isEnabled)
    }
}
