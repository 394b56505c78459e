/*
 * Receives a broadcast with an "alarm_id" extra, hides that alarm's notification, then reloads the
 * alarm from the database and saves a copy. In the copy, enabled is set to true and the eighth
 * constructor argument is set to "off"; every other field is copied unchanged. The loaded alarm is
 * also kept in the alarm property.
 */
package com.ralretia.alarmoclock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.ralretia.alarmoclock.model.Alarm

class HideAlarmReceivers2 : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)

        context.hideNotification(alarmId)

        // -1 is the default when the extra is missing; the database step is then skipped, but the
        // hide call above has already run with -1.
        if (alarmId != -1) {
            context.dbHelper.getAlarmWithId(alarmId)?.also {
                alarm = it
                val enabled = true
                alarm.apply {
                    val alarmUpdate = Alarm(
                        alarmId,
                        timeInMinutes,
                        days,
                        enabled,
                        vibrate,
                        soundTitle,
                        soundUri,
                        "off",
                        timeSnooze,
                        label,
                        repeatOne,
                        checkRamdom,
                        timeRamdom,
                        modeLock,
                        powerAlarm,
                        powerSound,
                        mathCount,
                        quickAlarm,
                        fadeIn
                    )
                    context.dbHelper.updateAlarm(alarmUpdate)
                }
            }
        }
    }

    /**
     * Assigned only when the lookup finds the alarm, so reading it before that throws.
     */
    lateinit var alarm: Alarm
}
