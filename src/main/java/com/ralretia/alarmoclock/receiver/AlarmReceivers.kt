/*
 * Handles a ringing alarm broadcast on Android 6.0 (API 23) and later, looking up the stored alarm
 * by its alarm_id extra and choosing what to do from three inputs: the shared config.powerAlarm
 * state string, whether the screen is on, and whether the alarm's checkAfter value is empty. With
 * an empty checkAfter it rings by showing a notification with sound, opening ReminderAlarmActivity
 * or posting a full-screen notification. With a non-empty checkAfter it clears that value in the
 * database and either schedules the next ring or cancels the alarm. config.powerAlarm moves "1" to
 * "2" to "3" and back to "1" across rings, so the order of broadcasts decides the branch taken.
 */
package com.ralretia.alarmoclock.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.isScreenOn
import com.simplemobiletools.clock.extensions.scheduleNextAlarm
import com.simplemobiletools.clock.extensions.scheduleNextAlarm15
import com.simplemobiletools.clock.extensions.setupAlarmClock
import com.simplemobiletools.clock.extensions.showAlarmNotification
import com.simplemobiletools.clock.extensions.showAlarmNotification3
import com.simplemobiletools.commons.helpers.isOreoPlus
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ReminderAlarmActivity
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.services.MusicService

class AlarmReceivers : BroadcastReceiver() {
    /**
     * Holds the player started on either sound path so the delayed callback can stop and release
     * it; each path replaces it with a fresh player.
     */
    var mediaPlayer: MediaPlayer? = null
    override fun onReceive(context: Context, intent: Intent) {
        // The whole body is gated on API 23+, so on older versions the broadcast is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("hecuuuuu", "voroine")
            // Clears every notification this app has shown before deciding what to show for this
            // ring, so an earlier reminder does not stay up next to the new one.
            context.getSystemService(NotificationManager::class.java).cancelAll()
            // Falls back to -1 when the extra is missing; if the lookup yields null nothing
            // further happens, though notifications were already cleared.
            val id = intent.getIntExtra("alarm_id", -1)
            val alarm = context.dbHelper.getAlarmWithId(id)
            if (alarm != null) {
                // Second ring of a wake-up check: config is "2", set below when the first ring
                // re-armed the alarm, and the alarm's powerAlarm string contains "1". Moving the
                // state to "3" sends the next ring down the screen-on path.
                if (context.config.powerAlarm == "2" && alarm.powerAlarm.indexOf("1") != -1) {
                    context.config.powerAlarm = "3"
                    context.showAlarmNotification3(alarm)
                    // Re-arms the same alarm through setupAlarmClock with 300, so another ring
                    // follows this one.
                    context.setupAlarmClock(alarm, 300)
                    try {
                        // Plays the alarm's sound on the alarm stream in a loop, so only the
                        // delayed stop ends it after 5000 ms; if any step of the setup throws,
                        // only the notification remains.
                        mediaPlayer = MediaPlayer()
                        val alarmUri = Uri.parse(alarm.soundUri)
                        mediaPlayer?.setDataSource(context, alarmUri)
                        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_ALARM)
                        mediaPlayer?.isLooping = true
                        mediaPlayer?.prepare()
                        mediaPlayer?.start()
                        Handler().postDelayed(
                            {
                                mediaPlayer?.stop()
                                mediaPlayer?.release()
                            },
                            5000
                        )
                    } catch (e: Exception) {

                    }


                } else {
                    // With the screen on, an empty checkAfter marks a normal ring; a non-empty one
                    // takes the pass that clears it and reschedules.
                    if (context.isScreenOn()) {
                        if (alarm.checkAfter == "") {
                            context.hideNotification(id)
                            Log.i("vcvcvcvcvcvcvc", "vao1")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Without overlay permission the ring is shown as a notification
                                // and the sound is handed to MusicService, whose extra key is
                                // "idAlarm" rather than "alarm_id".
                                if (!Settings.canDrawOverlays(
                                        context
                                    )
                                ) {
                                    context.showAlarmNotification(alarm)
                                    try {
                                        val intentS = Intent(context, MusicService::class.java)
                                        intentS.putExtra("idAlarm", id)
                                        context.startService(intentS)
                                    } catch (e: java.lang.Exception) {
                                        // Fall back to playing the sound here if the service can't be started
                                        try {
                                            // This fallback plays for 3000 ms, shorter than the
                                            // 5000 ms of the wake-up check branch.
                                            mediaPlayer = MediaPlayer()
                                            val alarmUri = Uri.parse(alarm.soundUri)
                                            mediaPlayer?.setDataSource(context, alarmUri)
                                            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_ALARM)
                                            mediaPlayer?.isLooping = true
                                            mediaPlayer?.prepare()
                                            mediaPlayer?.start()
                                            Handler().postDelayed(
                                                {
                                                    mediaPlayer?.stop()
                                                    mediaPlayer?.release()
                                                },
                                                3000
                                            )
                                        } catch (e: java.lang.Exception) {

                                        }

                                    }



                                    // Wake-up check cycle: from "1" the alarm is re-armed with 300
                                    // and the state becomes "2", so the next ring takes the first
                                    // branch. The "3" test runs afterwards and cannot see a
                                    // just-written "2". From "3" the state returns to "1". Config
                                    // "2" never reaches here for such an alarm, because the first
                                    // branch catches it.
                                    if (alarm.powerAlarm.indexOf("1") != -1) {
                                        if (context.config.powerAlarm == "1") {
                                            context.setupAlarmClock(alarm, 300)
                                            context.config.powerAlarm = "2"
                                        }
                                        if (context.config.powerAlarm == "3") {
                                            context.config.powerAlarm = "1"
                                        }

                                    }
                                } else {
                                    // With overlay permission the activity is launched directly;
                                    // NEW_TASK with CLEAR_TASK starts it in a fresh task, and
                                    // show_ad is passed as true.
                                    val i =
                                        Intent(
                                            context.applicationContext,
                                            ReminderAlarmActivity::class.java
                                        )
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    i.putExtra("alarm_id", id)
                                    i.putExtra("show_ad", true)
                                    context.startActivity(i)
                                }
                            }
                            // Runs on both permission paths and hides the notification after
                            // alarmMaxReminderSecs, turned into milliseconds; for example, 60
                            // becomes 60000 ms.
                            Handler().postDelayed(
                                {
                                    context.hideNotification(id)
                                },
                                context.config.alarmMaxReminderSecs.toLong() * 1000

                            )

                        } else {
                            // Resets the shared state to "1" and rebuilds the alarm with every
                            // field copied except checkAfter, which becomes empty so the next
                            // broadcast is handled as a normal ring.
                            context.config.powerAlarm = "1"
                            val  timeInMinutes=alarm.timeInMinutes
                             val  days=alarm.days
                             val  vibrate=alarm.vibrate
                             val  soundTitle=alarm.soundTitle
                             val  soundUri=alarm.soundUri
                                val checkAfter=""
                             val  timeSnooze=alarm.timeSnooze
                             val  label=alarm.label
                             val  repeatOne=alarm.repeatOne
                             val  checkRamdom=alarm.checkRamdom
                             val  timeRamdom=alarm.timeRamdom
                             val  modeLock=alarm.modeLock
                             val  powerAlarm=alarm.powerAlarm
                             val  powerSound=alarm.powerSound
                             val  mathCount=alarm.mathCount
                             val  quickAlarm=alarm.quickAlarm
                             val  fadeIn=alarm.fadeIn
                            // The branches differ only in the fourth Alarm argument, true here and
                            // false for repeatOne. Scheduling below is passed the alarm read
                            // before the update, which still carries the old checkAfter.
                            if (!alarm.repeatOne) {
                                val newAlarm = Alarm(
                                    id, timeInMinutes, days, true, vibrate, soundTitle, soundUri,
                                    checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                                )
                                context.dbHelper.updateAlarm(newAlarm)
                                context.scheduleNextAlarm(alarm, false)
                                // Schedules both the next regular ring and another one through
                                // scheduleNextAlarm15 with 15.
                                context.scheduleNextAlarm15(alarm, 15)

                            } else {
                                val newAlarm = Alarm(
                                    id, timeInMinutes, days, false, vibrate, soundTitle, soundUri,
                                    checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                                )
                                context.dbHelper.updateAlarm(newAlarm)
                                // For repeatOne no further ring is scheduled, and the pending
                                // alarm clock is cancelled.
                                context.cancelAlarmClock(alarm)
                            }

                        }


                    } else {
                        // With the screen off, the same checkAfter test chooses between ringing
                        // and the clearing pass.
                        if (alarm.checkAfter == "") {
                            if (isOreoPlus()) {
                                val notificationService =
                                    context.getSystemService(NotificationManager::class.java)
                                // The channel is created only when absent, with high importance
                                // and Do Not Disturb bypass; an existing "Alarm" channel keeps
                                // whatever settings it already has.
                                if (notificationService.getNotificationChannel("Alarm") == null) {
                                    val notificationChannel =
                                        NotificationChannel(
                                            "Alarm",
                                            "Alarm",
                                            NotificationManager.IMPORTANCE_HIGH
                                        )
                                    notificationChannel.setBypassDnd(true)
                                    notificationService.createNotificationChannel(notificationChannel)
                                }
                                val alarmIntent = Intent(context, ReminderAlarmActivity::class.java)
                                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                alarmIntent.putExtra("alarm_id", id)
                                // Request code 0 with FLAG_UPDATE_CURRENT makes every ring reuse
                                // one PendingIntent and overwrite its alarm_id extra with this
                                // ring's id.
                                val pendingIntent = PendingIntent.getActivity(
                                    context,
                                    0,
                                    alarmIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                )
                                // The full-screen intent lets the system open
                                // ReminderAlarmActivity directly while the screen is off; tapping
                                // also opens it, and auto-cancel then removes the notification.
                                val notification =
                                    NotificationCompat.Builder(context, "Alarm")
                                        .setSmallIcon(R.drawable.ic_icon_olock)
                                        .setContentTitle(context.getString(R.string.alarm))
                                        .setAutoCancel(true)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                                        .setFullScreenIntent(pendingIntent, true)

                                        .build()
                                // The fixed id 9998 makes a later ring replace this notification
                                // rather than add a second one.
                                notificationService.notify(9998, notification)


                            } else {
                                // Before Oreo the activity is started directly; NEW_TASK is
                                // required because a receiver's context is not an activity.
                                val i = Intent(context, ReminderAlarmActivity::class.java)
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                i.putExtra("alarm_id", id)
                                context.startActivity(i)


                            }
                        } else {
                            // Same clearing pass as the screen-on case, except the alarm is first
                            // written with the fourth argument true regardless of repeatOne, then
                            // written again in the branch below.
                            context.config.powerAlarm = "1"
                            val  timeInMinutes=alarm.timeInMinutes
                             val  days=alarm.days
                             val  vibrate=alarm.vibrate
                             val  soundTitle=alarm.soundTitle
                             val  soundUri=alarm.soundUri
                                val checkAfter=""
                             val  timeSnooze=alarm.timeSnooze
                             val  label=alarm.label
                             val  repeatOne=alarm.repeatOne
                             val  checkRamdom=alarm.checkRamdom
                             val  timeRamdom=alarm.timeRamdom
                             val  modeLock=alarm.modeLock
                             val  powerAlarm=alarm.powerAlarm
                             val  powerSound=alarm.powerSound
                             val  mathCount=alarm.mathCount
                             val  quickAlarm=alarm.quickAlarm
                             val  fadeIn=alarm.fadeIn
                            val newAlarm = Alarm(
                                id, timeInMinutes, days, true, vibrate, soundTitle, soundUri,
                                checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                            )

                            context.dbHelper.updateAlarm(newAlarm)
                            if (!alarm.repeatOne) {

                                val newAlarm = Alarm(
                                    id, timeInMinutes, days, true, vibrate, soundTitle, soundUri,
                                    checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                                )
                                context.dbHelper.updateAlarm(newAlarm)
                                context.scheduleNextAlarm(alarm, false)
                                context.scheduleNextAlarm15(alarm, 15)

                            } else {
                                val newAlarm = Alarm(
                                    id, timeInMinutes, days, false, vibrate, soundTitle, soundUri,
                                    checkAfter, timeSnooze, label, repeatOne, checkRamdom, timeRamdom, modeLock, powerAlarm, powerSound,  mathCount, quickAlarm,fadeIn
                                )
                                context.dbHelper.updateAlarm(newAlarm)
                                context.cancelAlarmClock(alarm)
                            }

                        }


                    }


                }
            }
        }

    }


}
