/*
 * Tests the alarm list shown at launch from alarms stored through ShellHost.store. An alarm 570
 * minutes away reads 9 hours, 30 minutes, which puts the test clock at 00:00. Rows are ordered by
 * time, so 425 is row 0 as 07:05 and 570 is row 1 as 09:30. The next-alarm text counts only
 * enabled alarms on their days, and one whose time today has just passed counts a week on. The
 * last test checks that the bottom bar shows each menu title.
 */
package com.ralretia.alarmoclock.shell

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost.dayBit
import com.ralretia.alarmoclock.shell.ShellHost.launch
import com.ralretia.alarmoclock.shell.ShellHost.nav
import com.ralretia.alarmoclock.shell.ShellHost.row
import com.ralretia.alarmoclock.shell.ShellHost.rows
import com.ralretia.alarmoclock.shell.ShellHost.store
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlarmListTest {
    @Before
    fun setUp() = ShellHost.prepare()

    @After
    fun tearDown() = ShellHost.finish()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun storedAlarmsShowSortedByTimeWithTheirState() {
        // The later alarm is stored first, so the row order must come from sorting rather than
        // from the order of storing.
        store(570, enabled = true)
        store(425, days = 31, enabled = false)
        val activity = launch()

        assertEquals(R.id.navigation_alarm, activity.nav().currentDestination!!.id)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nav_view).visibility)
        assertEquals(2, activity.rows().adapter!!.itemCount)
        assertEquals("07:05", text(activity.row(0), R.id.tv_time_alarm))
        assertEquals("Monday to Friday", text(activity.row(0), R.id.tv_days_alarm))
        assertEquals(false, activity.row(0).findViewById<SwitchCompat>(R.id.switch_alarm).isChecked)
        assertEquals("09:30", text(activity.row(1), R.id.tv_time_alarm))
        assertEquals(true, activity.row(1).findViewById<SwitchCompat>(R.id.switch_alarm).isChecked)
        assertEquals("Next alarm in", activity.findViewById<TextView>(R.id.tv_next_time1).text.toString())
        // The disabled 07:05 alarm is skipped, so the 09:30 alarm, 570 minutes after 00:00, gives
        // 9 hours, 30 minutes.
        assertEquals("9 hours, 30 minutes", activity.findViewById<TextView>(R.id.tv_next_time).text.toString())
    }

    @Test
    fun noStoredAlarmShowsTheNoAlarmText() {
        val activity = launch()

        assertEquals(0, activity.rows().adapter!!.itemCount)
        assertEquals("No alarm", activity.findViewById<TextView>(R.id.tv_next_time1).text.toString())
        // With no alarm, tv_next_time1 carries the whole message and tv_next_time is left empty.
        assertEquals("", activity.findViewById<TextView>(R.id.tv_next_time).text.toString())
    }

    /** At 00:00 only enabled alarms count, each on its own days, one just passed a week on. */
    @Test
    fun nextAlarmTextTakesTheNearestEnabledAlarmOnItsDays() {
        store(0, days = dayBit())       // today 00:00, just passed: in 7 days
        store(360, days = dayBit(1))    // tomorrow 06:00: in 1 day 6 hours
        store(30, enabled = false)      // disabled: ignored
        val activity = launch()

        // Tomorrow's 06:00 is 30 hours away, nearer than the 00:00 alarm a week on. The disabled
        // 00:30 alarm would have won if it counted.
        assertEquals("1 day, 6 hours", activity.findViewById<TextView>(R.id.tv_next_time).text.toString())
    }

    @Test
    fun everyTabShowsItsTitleUnderItsIcon() {
        val bar = launch().findViewById<BottomNavigationView>(R.id.nav_view)
        // Collects the text of shown TextViews depth first, so hidden labels add nothing.
        fun shownTexts(v: View): List<String> = when {
            v is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { shownTexts(v.getChildAt(it)) }
            else -> emptyList()
        }

        // The titles must appear in menu order with exactly one shown label per item and no other
        // visible text.
        assertEquals((0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }, shownTexts(bar))
    }
}
