/*
 * Tests the dialog opened by tapping the first alarm row. setUp calls ShellHost.prepare and
 * tearDown calls ShellHost.finish. Each test stores one alarm at 420 minutes, opens the dialog and
 * presses delete, duplicate or edit. Each then checks dbHelper, the armed map, the list adapter,
 * the next-alarm text or the navigation state.
 */
package com.ralretia.alarmoclock.shell

import android.view.View
import android.widget.TextView
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.shell.ShellHost.armed
import com.ralretia.alarmoclock.shell.ShellHost.click
import com.ralretia.alarmoclock.shell.ShellHost.context
import com.ralretia.alarmoclock.shell.ShellHost.idle
import com.ralretia.alarmoclock.shell.ShellHost.launch
import com.ralretia.alarmoclock.shell.ShellHost.minuteStart
import com.ralretia.alarmoclock.shell.ShellHost.nav
import com.ralretia.alarmoclock.shell.ShellHost.row
import com.ralretia.alarmoclock.shell.ShellHost.rows
import com.ralretia.alarmoclock.shell.ShellHost.store
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dialog of a tapped alarm: delete, duplicate, edit. */
@RunWith(RobolectricTestRunner::class)
class AlarmDialogTest {
    @Before
    fun setUp() = ShellHost.prepare()

    @After
    fun tearDown() = ShellHost.finish()

    /**
     * Fails early if the tap did not show dialog_delete, so every test below starts with the
     * dialog open.
     */
    private fun openDialogOnFirstRow() = launch().also {
        it.row(0).performClick()
        idle()
        assertEquals(View.VISIBLE, it.findViewById<View>(R.id.dialog_delete).visibility)
    }

    @Test
    fun deleteRemovesTheAlarmAndItsEntry() {
        val alarm = store(420)
        val activity = openDialogOnFirstRow()

        activity.click(R.id.delete_alarm)

        assertEquals(0, context.dbHelper.getAlarms().size)
        // Deleting must also remove the alarm's trigger, not just its database row.
        assertFalse(armed().containsKey(alarm.id))
        assertEquals(0, activity.rows().adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.dialog_delete).visibility)
        assertEquals("No alarm", activity.findViewById<TextView>(R.id.tv_next_time1).text.toString())
    }

    @Test
    fun duplicateLeavesTwoArmedAlarmsTheCopyFiveMinutesLater() {
        val alarm = store(420)
        val activity = openDialogOnFirstRow()

        activity.click(R.id.duplicate_alarm)

        val alarms = context.dbHelper.getAlarms()
        // The copy sits at 425, five minutes after 420, and the list shows both rows.
        assertEquals(listOf(420, 425), alarms.map { it.timeInMinutes })
        // Neither stored alarm keeps the source's id, so the 420 row that remains is a new entry
        // rather than the original.
        assertFalse(alarms.any { it.id == alarm.id })
        assertEquals(2, activity.rows().adapter!!.itemCount)
        // the "setalarm" broadcast arms the stored copies; the source's trigger is gone
        alarms.forEach { assertEquals(minuteStart(it.timeInMinutes) / 1000, armed()[it.id]!! / 1000) }
        assertEquals(alarms.map { it.id }.toSet(), armed().keys)
    }

    @Test
    fun editOpensTheEditorOnThatAlarm() {
        val alarm = store(420)
        val activity = openDialogOnFirstRow()

        activity.click(R.id.edit_dialog)

        val nav = activity.nav()
        assertEquals(R.id.settingAlarmFragment, nav.currentDestination!!.id)
        // The editor receives the alarm through the id argument of its back stack entry.
        assertEquals(alarm.id, nav.currentBackStackEntry!!.arguments!!.getInt("id"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.nav_view).visibility)
    }
}
