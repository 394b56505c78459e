/*
 * Checks DBHelper's alarm table. Every field of an Alarm survives a write and a read through a new
 * helper, and updates replace a row. getEnabledAlarms filters by the enabled flag in id order. Ids
 * come from the database, not from the Alarm passed in. Alarms are compared whole through Alarm's
 * equals, so any field lost in storage fails a test.
 */
package com.ralretia.alarmoclock.data

import android.content.Context
import com.ralretia.alarmoclock.model.Alarm
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Days are 1 + 4 + 16 (Monday, Wednesday and Friday); the other fields get fixed values, so
     * any field dropped on the way fails the equality check.
     */
    private fun alarm(id: Int, minutes: Int, enabled: Boolean) = Alarm(
        id, minutes, 1 + 4 + 16, enabled, true, "Bell", "content://media/internal/audio/media/7",
        "off", 10, "Gym", true, true, 15, 2, "13", "capcuu", 3, true, true
    )

    @Test
    fun alarmsRoundTripThroughInsertGetUpdateDeleteAndSurviveNewHelpers() {
        val morningId = context.dbHelper.insertAlarm(alarm(0, 450, true))
        val eveningId = context.dbHelper.insertAlarm(alarm(0, 1200, false))

        // Every context.dbHelper is a new DBHelper on the same file.
        assertEquals(alarm(morningId, 450, true), DBHelper.newInstance(context).getAlarmWithId(morningId))
        // At this point only the morning alarm is enabled.
        assertEquals(listOf(morningId), context.dbHelper.getEnabledAlarms().map { it.id })

        val changed = Alarm(
            eveningId, 1260, 64, true, false, "Chime", "silent", "", 5, "Late", false, false, 1, 0,
            "", "", 1, false, false
        )
        context.dbHelper.updateAlarm(changed)
        assertEquals(changed, context.dbHelper.getAlarmWithId(eveningId))
        // The updated evening alarm is now enabled, and both come back in id order.
        assertEquals(listOf(morningId, eveningId), context.dbHelper.getEnabledAlarms().map { it.id })

        // deleteOneHistory removes the alarm row with this id.
        context.dbHelper.deleteOneHistory(morningId)
        assertNull(context.dbHelper.getAlarmWithId(morningId))
        assertEquals(listOf(changed), context.dbHelper.getEnabledAlarms())
    }

    @Test
    fun insertGivesEveryRowAFreshIdWhateverIdTheAlarmCarries() {
        // Duplicating an alarm inserts copies passed with ids 0 and 1 while row 1 still exists.
        val first = context.dbHelper.insertAlarm(alarm(0, 420, true))
        val copy = context.dbHelper.insertAlarm(alarm(0, 420, true))
        val copyLater = context.dbHelper.insertAlarm(alarm(1, 425, true))

        // The id passed in is ignored: three inserts give three different ids.
        assertEquals(3, setOf(first, copy, copyLater).size)
        assertEquals(420, context.dbHelper.getAlarmWithId(first)!!.timeInMinutes)
        assertEquals(425, context.dbHelper.getAlarmWithId(copyLater)!!.timeInMinutes)

        // A deleted alarm's id is not handed out again (notifications are keyed by it).
        context.dbHelper.deleteOneHistory(copyLater)
        assertNotEquals(copyLater, context.dbHelper.insertAlarm(alarm(0, 430, true)))
    }
}
