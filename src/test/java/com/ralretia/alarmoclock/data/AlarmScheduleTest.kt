/*
 * Checks how stored alarms become AlarmManager triggers under a wall clock fixed at Friday 20:00.
 * The @Before step shifts the default time zone so the app's Calendar reads that time, and @After
 * puts the real zone back. Each test stores alarms in the database and arms them through
 * scheduleNextAlarm, cancelAlarmClock or rescheduleEnabledAlarms. The result is read back from
 * Robolectric's ShadowAlarmManager as a weekday and time, paired with the alarm id carried by the
 * pending operation.
 */
package com.ralretia.alarmoclock.data

import android.app.AlarmManager
import android.content.Context
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.receiver.AlarmReceivers
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.rescheduleEnabledAlarms
import com.simplemobiletools.clock.extensions.scheduleNextAlarm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AlarmScheduleTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val shadowAlarms: ShadowAlarmManager get() = shadowOf(alarmManager)
    /**
     * The earliest pending trigger; the !! throws if nothing is scheduled.
     */
    private val next: ShadowAlarmManager.ScheduledAlarm get() = shadowAlarms.peekNextScheduledAlarm()!!
    private val savedZone = TimeZone.getDefault()
    /**
     * Day bits start at Monday = 1 and double each day, so Monday to Friday is 31, Friday alone is
     * 16 and Saturday is 32.
     */
    private val weekdays = 1 + 2 + 4 + 8 + 16
    private val friday = 16

    @Before
    fun fridayEvening() {
        // The app reads the real clock through Calendar, so the local time is fixed through the
        // time zone instead: an offset that makes "now" Friday 20:00:00 on the wall clock. The
        // database is opened first so that its slow first start does not eat into that minute.
        context.dbHelper.getAlarms()
        val now = System.currentTimeMillis()
        val wall = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 20)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Moves to the nearest Friday, at most three days either way. FRIDAY is 6, so on a
            // Tuesday (3) the shift is (6 - 3 + 10) % 7 - 3 = 3, and on a Sunday (1) it is 15 % 7
            // - 3 = -2.
            add(Calendar.DAY_OF_MONTH, (Calendar.FRIDAY - get(Calendar.DAY_OF_WEEK) + 10) % 7 - 3)
        }
        // The raw offset is the gap between that UTC Friday 20:00 and the real instant. Local time
        // is UTC plus the offset, so the current moment reads as Friday 20:00. The gap stays
        // within a few days, far inside Int range.
        TimeZone.setDefault(SimpleTimeZone((wall.timeInMillis - now).toInt(), "FridayEvening"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    /**
     * Inserts and reads back, so the returned alarm carries the id the database assigned.
     */
    private fun stored(minutes: Int, days: Int, enabled: Boolean = true): Alarm {
        val alarm = Alarm(
            0, minutes, days, enabled, false, "Bell", "silent", "", 5, "Alarm", false, false, 1, 0,
            "", "", 3, false, false
        )
        return context.dbHelper.getAlarmWithId(context.dbHelper.insertAlarm(alarm))!!
    }

    /**
     * Weekday and 24-hour time in the shifted default zone, so triggers read as the fixed wall
     * clock sees them.
     */
    private fun wallClock(ms: Long) = SimpleDateFormat("EEE HH:mm", Locale.US).format(ms)

    /** The next alarm-clock trigger and the alarm id its operation delivers to AlarmReceivers. */
    private fun nextTrigger(): Pair<String, Int> {
        val intent = shadowOf(next.operation).savedIntent
        assertEquals(AlarmReceivers::class.java.name, intent.component!!.className)
        // The id is -1 when the intent has no alarm_id extra.
        return wallClock(next.triggerAtTime) to intent.getIntExtra("alarm_id", -1)
    }

    @Test
    fun weekdayAlarmAskedOnFridayEveningRingsOnMondayMorning() {
        val start = System.currentTimeMillis()
        val alarm = stored(7 * 60 + 30, weekdays)

        context.scheduleNextAlarm(alarm, true)

        assertEquals("Mon 07:30" to alarm.id, nextTrigger())
        // Adding 30 s before dividing rounds to the nearest minute, so seconds spent since start
        // do not drop a minute. Friday 20:00 to Monday 07:30 is two days plus 11 h 30, which is
        // 3570 minutes.
        val inMinutes = (next.triggerAtTime - start + 30_000) / 60_000
        assertEquals(2 * 1440 + 11 * 60 + 30L, inMinutes)
        assertEquals("Alarm goes off in 2 days, 11 hours, 30 minutes", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dayRuleSkipsTheCurrentMinuteAndWrapsToNextWeek() {
        val now = System.currentTimeMillis()
        // Today's bit, one minute ahead: today.
        context.scheduleNextAlarm(stored(20 * 60 + 1, friday), false)
        assertEquals("Fri 20:01", nextTrigger().first)
        // Cleared so the next peek sees only the following alarm's trigger.
        shadowAlarms.getScheduledAlarms().forEach { alarmManager.cancel(it.operation) }

        // Today's bit at the current minute: a week later, not now.
        context.scheduleNextAlarm(stored(20 * 60, friday), false)
        val trigger = next.triggerAtTime
        assertEquals("Fri 20:00", wallClock(trigger))
        // The trigger lies just under seven days ahead; adding 30 s before dividing by a day's
        // milliseconds gives exactly 7.
        assertEquals(7L, (trigger - now + 30_000) / 86_400_000)
        alarmManager.cancel(next.operation)

        // No day picked: nothing is armed.
        context.scheduleNextAlarm(stored(7 * 60, 0), false)
        // An empty day mask sets no trigger at all.
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty())
    }

    @Test
    fun cancelAlarmClockRemovesTheScheduledTrigger() {
        val alarm = stored(7 * 60 + 30, weekdays)
        val other = stored(9 * 60, weekdays)
        context.scheduleNextAlarm(alarm, false)
        context.scheduleNextAlarm(other, false)

        // Only this alarm's operation is removed; the other alarm, also due Monday, stays armed.
        context.cancelAlarmClock(alarm)

        assertEquals("Mon 09:00" to other.id, nextTrigger())
        assertEquals(1, shadowAlarms.getScheduledAlarms().size)
    }

    @Test
    fun rescheduleEnabledAlarmsArmsEveryEnabledAlarmOnly() {
        val saturday = stored(8 * 60, 32)
        stored(6 * 60, weekdays, enabled = false)
        val monday = stored(7 * 60 + 30, weekdays)

        context.rescheduleEnabledAlarms()

        val armed = shadowAlarms.getScheduledAlarms().map {
            wallClock(it.triggerAtTime) to shadowOf(it.operation).savedIntent.getIntExtra("alarm_id", -1)
        }.toSet()
        // Saturday's bit 32 gives Saturday 08:00, the next day. The disabled 06:00 alarm gets no
        // trigger, so the set holds just two entries.
        assertEquals(setOf("Sat 08:00" to saturday.id, "Mon 07:30" to monday.id), armed)
    }
}
