/*
 * Handles dismissal of a ringing alarm. It stops MusicService, gives a 100 ms vibration, hides the
 * alarm's notification, and reschedules enabled alarms unless the shared powerAlarm state is "2".
 * It then reloads the alarm by id. For repeatOne alarms it rewrites the record with the fourth
 * Alarm argument false, and for quickAlarm ones it deletes the history entry for that id. The
 * steps before the id check run even when alarm_id is missing (-1).
 */
package com.ralretia.alarmoclock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.rescheduleEnabledAlarms
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.services.MusicService

class HideAlarmReceivers : BroadcastReceiver() {
    /**
     * Assigned only after a successful lookup below and read only after that assignment.
     */
    lateinit var alarm: Alarm
    override fun onReceive(context: Context, intent: Intent) {

        val id = intent.getIntExtra("alarm_id", -1)

        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // Stops the sound service that the alarm receiver starts; stopService has no effect when
        // the service is not running.
        context.stopService( Intent(context,MusicService::class.java) )

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 100 ms buzz at the default amplitude.
            v.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            // Pre-Oreo form with the same 100 ms duration.
            v.vibrate(100)
        }
        // Runs before the id check, so for -1 it is handed -1.
        context.hideNotification(id)
        // A pending wake-up check ("2", armed at ring time) stays armed: rescheduling would replace
        // it on the same PendingIntent with the next day's trigger.
        if (context.config.powerAlarm != "2") context.rescheduleEnabledAlarms()

        if (id!=-1) {

            // The record is read again here, so the flags tested below come from the database.
            val alarms =context.dbHelper.getAlarmWithId(id)

                if (alarms!=null){
                    alarm = alarms


                    // A one-time alarm is switched off once dismissed
                    if (alarm.repeatOne) {
                        val  timeInMinutes=alarm.timeInMinutes
                        val  days=alarm.days
                        val  vibrate=alarm.vibrate
                        val  soundTitle=alarm.soundTitle
                        val  soundUri=alarm.soundUri
                        val  checkAfter=alarm.checkAfter
                        val  timeSnooze=alarm.timeSnooze
                        val  label=alarm.label
                        val  repeatOne=alarm.repeatOne
                        val  checkRamdom=alarm.checkRamdom
                        val  timeRamdom=alarm.timeRamdom
                        val  modeLock=alarm.modeLock
                        val  powerSound=alarm.powerSound
                        val  mathCount=alarm.mathCount
                        val  quickAlarm=alarm.quickAlarm
                        val  fadeIn=alarm.fadeIn
                        val  powerAlarm=alarm.powerAlarm
                        val newAlarm = Alarm(
                            id, timeInMinutes, days, false, vibrate, soundTitle, soundUri,
                            checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                        )
                        // Every other field, checkAfter and powerAlarm included, is copied
                        // unchanged. The rescheduling above ran before this write, so it saw the
                        // alarm as stored before dismissal.
                        context.dbHelper.updateAlarm(newAlarm)
                    }

                    if (alarm.quickAlarm){
                        val db=context.dbHelper
                        // Removes the history entry keyed by the alarm's id; this runs
                        // independently of the repeatOne update above.
                        db.deleteOneHistory(alarm.id)
                    }

                }





        }


    }

}
