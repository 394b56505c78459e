/*
 * Schedules alarms with AlarmManager and builds the notifications shown when they fire, as Context
 * extensions. The scheduleNextAlarm variants walk forward a day at a time to the next weekday set
 * in alarm.days, turn that into a seconds offset and pass it to a setupAlarmClock variant, which
 * registers an absolute time with PendingIntents from the builders below. When an alarm shows,
 * showAlarmNotification schedules the next occurrence plus a trigger 15 minutes earlier, or saves
 * a one-time alarm back and cancels its triggers. PendingIntents match by component and request
 * code, so per-alarm ones use alarm.id and shared ones use the fixed codes 9995, 9996 and 9999.
 */
package com.simplemobiletools.clock.extensions

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.text.SpannableString
import android.util.Log
import android.widget.Toast

import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationCompat

import com.simplemobiletools.commons.extensions.baseConfig
import com.simplemobiletools.commons.extensions.getAdjustedPrimaryColor
import com.simplemobiletools.commons.extensions.getDefaultAlarmSound
import com.simplemobiletools.commons.extensions.getLaunchIntent
import com.simplemobiletools.commons.extensions.grantReadUriPermission
import com.simplemobiletools.commons.extensions.formatMinutesToTimeString
import com.simplemobiletools.commons.extensions.moveLastItemToFront
import com.simplemobiletools.commons.extensions.toast
import com.simplemobiletools.commons.helpers.isOreoPlus
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ReminderAlarmActivity
import com.ralretia.alarmoclock.data.Config
import com.ralretia.alarmoclock.data.DBHelper
import com.ralretia.alarmoclock.data.formatTime
import com.ralretia.alarmoclock.data.getPassedSeconds
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.receiver.AlarmReceivers
import com.ralretia.alarmoclock.receiver.AlarmReceivers2
import com.ralretia.alarmoclock.receiver.HideAlarmReceivers
import com.ralretia.alarmoclock.receiver.HideAlarmReceivers2
import com.ralretia.alarmoclock.receiver.PlayMusicCountDown
import com.ralretia.alarmoclock.services.ServiceSnooze

import java.util.Calendar
import kotlin.math.pow

/**
 * Each access calls Config.newInstance with the application context, so an Activity context is
 * never handed to it.
 */
val Context.config: Config get() = Config.newInstance(applicationContext)

/**
 * Same pattern as config: every access goes through DBHelper.newInstance with the application
 * context.
 */
val Context.dbHelper: DBHelper get() = DBHelper.newInstance(applicationContext)

/**
 * Builds an unsaved alarm with id 0 at the given minute of day and weekday mask. Its title and uri
 * come from the default sound of ringtone type, not alarm type, and its label is the localized
 * word for alarm. The remaining arguments are fixed defaults.
 */
fun Context.createNewAlarm(timeInMinutes: Int, weekDays: Int): Alarm {
    val defaultAlarm = getDefaultAlarmSound(RingtoneManager.TYPE_RINGTONE)
    return Alarm(
        0, timeInMinutes, weekDays, false, false, defaultAlarm.title,
        defaultAlarm.uri, "", 5, getString(R.string.alarm), false, false, 1,0,"","",3,false,false
    )
}

/**
 * Finds the next time alarm.timeInMinutes falls on a weekday set in alarm.days and registers it
 * through setupAlarmClock. Example: on Monday at 22:00:30, with only the Tuesday bit set and an
 * alarm at 07:00 (420), pass 0 skips Monday. Pass 1 gives 420 - 1320 + 1440 = 540 minutes, so the
 * offset is 540 * 60 - 30 = 32370 seconds. If alarm.days is 0, no pass matches and nothing is
 * scheduled.
 */
fun Context.scheduleNextAlarm(alarm: Alarm, showToast: Boolean) {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = Calendar.MONDAY
    // Eight passes, not seven: when only today's bit is set and today's time has already passed,
    // pass 7 lands on the same weekday next week.
    for (i in 0..7) {
        // day index with Monday as 0, matching the bits of alarm.days
        val currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        // The infix and binds tighter than !=, so the mask is applied before the comparison;
        // Wednesday gives currentDay 2 and tests bit value 4.
        val isCorrectDay = alarm.days and 2.0.pow(currentDay).toInt() != 0
        val currentTimeInMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // On pass 0 the day counts only if the alarm minute is still ahead, so an alarm set for
        // the current minute moves to its next matching day. On later passes any time of day
        // counts, because the offset adds whole days.
        if (isCorrectDay && (alarm.timeInMinutes > currentTimeInMinutes || i > 0)) {
            // Calendar.add keeps the hour and minute, so currentTimeInMinutes is the same on every
            // pass and the difference can be negative; adding i days of 1440 minutes brings it
            // back above zero.
            val timeInMinutes = (alarm.timeInMinutes - currentTimeInMinutes) + i * 1440
            // Subtracting the current second makes the trigger fall at the start of the alarm
            // minute rather than at the same second past it.
            val timeInSeconds = timeInMinutes * 60 - calendar.get(Calendar.SECOND)
            setupAlarmClock(alarm, timeInSeconds)
            if (showToast) {
                showRemainingTimeMessage(timeInMinutes)
            }
            break
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
}

/**
 * Same day search as scheduleNextAlarm, but it fires time minutes earlier and shows no toast. It
 * registers through setupAlarmClock, so it builds the same AlarmReceivers PendingIntent for this
 * alarm id and replaces any main trigger already set for it.
 */
fun Context.scheduleNextAlarmRamdom(alarm: Alarm, time : Int) {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = Calendar.MONDAY
    for (i in 0..7) {
        val currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val isCorrectDay = alarm.days and 2.0.pow(currentDay).toInt() != 0
        val currentTimeInMinutes =
            calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        if (isCorrectDay && (alarm.timeInMinutes > currentTimeInMinutes || i > 0)) {
            // Example: an occurrence 600 minutes away with time 20 gives 580 minutes. If time is
            // larger than the distance to the chosen occurrence, the offset is negative and the
            // trigger time is in the past, which AlarmManager delivers at once.
            val timeInMinutes = (alarm.timeInMinutes - currentTimeInMinutes) + i * 1440 - time
            val timeInSeconds = timeInMinutes * 60 - calendar.get(Calendar.SECOND)
            setupAlarmClock(alarm, timeInSeconds)
            break
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
}

/**
 * Same day search again, subtracting time minutes, but registered through setupAlarmClockPre. That
 * sends it to AlarmReceivers2 and leaves the main AlarmReceivers trigger for the same alarm in
 * place. showAlarmNotification calls it with 15 for the trigger ahead of each repeating alarm.
 */
fun Context.scheduleNextAlarm15(alarm: Alarm, time : Int) {
    val calendar = Calendar.getInstance()
    calendar.firstDayOfWeek = Calendar.MONDAY
    for (i in 0..7) {
        val currentDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
        val isCorrectDay = alarm.days and 2.0.pow(currentDay).toInt() != 0
        val currentTimeInMinutes =
            calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        if (isCorrectDay && (alarm.timeInMinutes > currentTimeInMinutes || i > 0)) {
            // The occurrence is chosen by the real alarm time before time is subtracted, so it is
            // the one scheduleNextAlarm picks. With time 15 and an occurrence 10 minutes away,
            // this gives -5.
            val timeInMinutes = (alarm.timeInMinutes - currentTimeInMinutes) + i * 1440 - time
            val timeInSeconds = timeInMinutes * 60 - calendar.get(Calendar.SECOND)
            setupAlarmClockPre(alarm, timeInSeconds)
            break
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
}

/**
 * Fills the localized template with the minute count as rendered by formatMinutesToTimeString and
 * shows it as a short toast.
 */
fun Context.showRemainingTimeMessage(totalMinutes: Int) {
    val msg = String.format(getString(R.string.alarm_goes_off_in), formatMinutesToTimeString(totalMinutes))
    toast(msg, Toast.LENGTH_SHORT)
}

/**
 * Turns a relative offset into an absolute wall-clock time and registers it as an alarm clock.
 * getAlarmIntent is the broadcast fired at that time; getOpenAlarmTabIntent is what the system
 * opens when the user taps the upcoming-alarm indicator.
 */
fun Context.setupAlarmClock(alarm: Alarm, triggerInSeconds: Int) {
    // The seconds-to-milliseconds product is Int arithmetic before it widens to Long. The largest
    // offset the day search yields is under 8 * 1440 minutes, which is 691200 seconds or
    // 691,200,000 ms and fits in an Int.
    val targetMS = System.currentTimeMillis() + triggerInSeconds * 1000

    val mAlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    AlarmManagerCompat.setAlarmClock(mAlarmManager, targetMS, getOpenAlarmTabIntent(alarm.id), getAlarmIntent(alarm))
}

/**
 * Pre-alarm variant: it fires the AlarmReceivers2 broadcast for this alarm id and uses
 * getOpenAlarmTabIntentPre as the show intent.
 */
fun Context.setupAlarmClockPre(alarm: Alarm, triggerInSeconds: Int) {
    val targetMS = System.currentTimeMillis() + triggerInSeconds * 1000

    val mAlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    AlarmManagerCompat.setAlarmClock(mAlarmManager, targetMS, getOpenAlarmTabIntentPre(alarm.id), getAlarmIntent2(alarm))
}

/**
 * Both PendingIntents here are broadcasts keyed by alarm.id: AlarmReceivers2 fires at the trigger
 * time, and HideAlarmReceivers2 is sent when the indicator is tapped. The fired one equals
 * getAlarmIntent2's, so it replaces any pending pre-alarm trigger for the same alarm, and
 * cancelAlarmClock removes it.
 */
fun Context.setupAlarmClockAfter(alarm: Alarm, triggerInSeconds: Int) {
    val targetMS = System.currentTimeMillis() + triggerInSeconds * 1000

    val mAlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    AlarmManagerCompat.setAlarmClock(mAlarmManager, targetMS, getOpenAlarmTabIntentAfter(alarm), getAlarmIntentAfter(alarm))
}

/**
 * Here time is subtracted in seconds, not minutes: an offset of 3600 with time 300 fires 3300
 * seconds from now. It shares getAlarmIntent with setupAlarmClock, so it replaces that alarm's
 * main trigger.
 */
fun Context.setupAlarmClockRamdom(alarm: Alarm, triggerInSeconds: Int, time : Int) {
    val targetMS = System.currentTimeMillis() + (triggerInSeconds- time) * 1000

    val mAlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    AlarmManagerCompat.setAlarmClock(mAlarmManager, targetMS, getOpenAlarmTabIntent(alarm.id), getAlarmIntent(alarm))
}

/**
 * This and getOpenAlarmTabIntent and getOpenAlarmTabIntent2 all use request code 9996. When their
 * launch intents are equal (extras are not compared), they are one PendingIntent, and
 * FLAG_UPDATE_CURRENT overwrites its extras, so the latest alarm_id wins for every holder.
 */
fun Context.getOpenAlarmTabIntentPre(id: Int): PendingIntent {
    var launchIntent = getLaunchIntent()
    if (launchIntent == null) {
        launchIntent = Intent(this, MainActivity::class.java)
    }

    launchIntent.putExtra("alarm_id", id)
    return PendingIntent.getActivity(this, 9996, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Serves as the show intent in setupAlarmClockAfter and as the content intent of the after
 * notification. It is a HideAlarmReceivers2 broadcast keyed by alarm.id, the same PendingIntent
 * that getHideAlarmPendingIntentAfter and getHideAlarmPendingIntent2 return.
 */
fun Context.getOpenAlarmTabIntentAfter(alarm: Alarm): PendingIntent {
    val intent = Intent(this, HideAlarmReceivers2::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * When the package has no launch intent, this falls back to ReminderAlarmActivity rather than
 * MainActivity. It also adds show_ad and is the content intent of the main alarm notification.
 */
fun Context.getOpenAlarmTabIntent(id: Int): PendingIntent {
    var launchIntent = getLaunchIntent()
    if (launchIntent == null) {
        launchIntent = Intent(this, ReminderAlarmActivity::class.java)
    }

    launchIntent.putExtra("alarm_id", id)
    launchIntent.putExtra("show_ad", true)
    return PendingIntent.getActivity(this, 9996, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
}

fun Context.getOpenAlarmTabIntent2(id: Int): PendingIntent {
    var launchIntent = getLaunchIntent()
    if (launchIntent == null) {
        launchIntent = Intent(this, MainActivity::class.java)
    }

    launchIntent.putExtra("alarm_id", id)
    return PendingIntent.getActivity(this, 9996, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Code 9999 here belongs to an activity PendingIntent, so it does not collide with the broadcast
 * from getHideTimerPendingIntent that uses the same code. It adds open_tab 3 to the launch intent.
 */
fun Context.getOpenTimerTabIntent(): PendingIntent {
    var launchIntent = getLaunchIntent()
    if (launchIntent == null) {
        launchIntent = Intent(this, MainActivity::class.java)
    }

    launchIntent.putExtra("open_tab", 3)
    return PendingIntent.getActivity(this, 9999, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * One broadcast per alarm, keyed by alarm.id, so repeated calls for one alarm yield the same
 * PendingIntent. That equality is what lets cancelAlarmClock remove a trigger registered earlier.
 */
fun Context.getAlarmIntent(alarm: Alarm): PendingIntent {
    val intent = Intent(this, AlarmReceivers::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}
/**
 * Same key as getAlarmIntent but a different receiver, so the pre-alarm and main triggers of one
 * alarm coexist.
 */
fun Context.getAlarmIntent2(alarm: Alarm): PendingIntent {
    val intent = Intent(this, AlarmReceivers2::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Builds exactly what getAlarmIntent2 builds, so for a given alarm the two are the same
 * PendingIntent.
 */
fun Context.getAlarmIntentAfter(alarm: Alarm): PendingIntent {
    val intent = Intent(this, AlarmReceivers2::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Cancels the main and pre-alarm triggers of one alarm by rebuilding their PendingIntents. Because
 * getAlarmIntentAfter matches getAlarmIntent2, a trigger from setupAlarmClockAfter is removed too,
 * as is one from setupAlarmClockRamdom, which shares getAlarmIntent.
 */
fun Context.cancelAlarmClock(alarm: Alarm) {
    val manager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    manager.cancel(getAlarmIntent(alarm))
    manager.cancel(getAlarmIntent2(alarm))
}

/**
 * The notification ids passed here are alarm.id for alarm notifications and 9999 for the timer.
 */
fun Context.hideNotification(id: Int) {
    val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    manager.cancel(id)
}

fun Context.hideTimerNotification() {
    hideNotification(9999)
}

/**
 * Splits a seconds count into clock fields, wrapping hours at 24: 45296 gives 12, 34 and 56, and
 * 90000 gives 1, 0 and 0. config.set24h picks between formatTime and the 12-hour form.
 */
fun Context.getFormattedTime(passedSeconds: Int, showSeconds: Boolean, makeAmPmSmaller: Boolean): SpannableString {
    val use24HourFormat = config.set24h
    val hours = (passedSeconds / 3600) % 24
    val minutes = (passedSeconds / 60) % 60
    val seconds = passedSeconds % 60

    val formattedTime = if (use24HourFormat) {
        formatTime(showSeconds, use24HourFormat, hours, minutes, seconds)
    } else {
        formatTo12HourFormat(showSeconds, hours, minutes, seconds)
    }

    return SpannableString(formattedTime)
}

/**
 * Maps hour 0 to 12 a.m., 12 to 12 p.m. and 13 to 1 p.m.; the suffix comes from string resources
 * and follows a space.
 */
fun Context.formatTo12HourFormat(showSeconds: Boolean, hours: Int, minutes: Int, seconds: Int): String {
    val amPm = if (hours >= 12) R.string.p_m else R.string.a_m
    val appendable = getString(amPm)
    val newHours = if (hours == 0 || hours == 12) 12 else hours % 12
    return "${formatTime(showSeconds, false, newHours, minutes, seconds)} $appendable"
}

/**
 * Re-registers only the main trigger of each enabled alarm, with no toast; the pre-alarm triggers
 * from scheduleNextAlarm15 are not rebuilt here.
 */
fun Context.rescheduleEnabledAlarms() {
    dbHelper.getEnabledAlarms().forEach {
        scheduleNextAlarm(it, false)
    }
}

@SuppressLint("NewApi")
fun Context.isScreenOn(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isScreenOn
}

/**
 * Posts the alarm notification under alarm.id, which replaces any earlier notification with that
 * id, including the pre-alarm notice from showAlarmNotification2.
 */
fun Context.showAlarmNotification(alarm: Alarm) {
   val notification = getAlarmNotification(getOpenAlarmTabIntent(alarm.id), alarm)
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(alarm.id, notification)
    notificationManager.notify(alarm.id, notification)

    if (!alarm.repeatOne){

        scheduleNextAlarm(alarm, false)
        // Both calls pick the same occurrence; they go to different receivers, so the two triggers
        // coexist.
        scheduleNextAlarm15(alarm, 15)

    }else{

        // one-time alarm: store it as disabled and cancel the pending triggers
        val timeInMinutes = alarm.timeInMinutes
        val days = alarm.days
        val vibrate = alarm.vibrate
        val soundTitle = alarm.soundTitle
        val soundUri = alarm.soundUri
        val checkAfter = alarm.checkAfter
        val timeSnooze = alarm.timeSnooze
        val label = alarm.label
        val repeatOne = alarm.repeatOne
        val checkRamdom = alarm.checkRamdom
        val timeRamdom = alarm.timeRamdom
        val modeLock = alarm.modeLock
        val powerAlarm = alarm.powerAlarm
        val powerSound = alarm.powerSound
        val mathCount = alarm.mathCount
        val quickAlarm = alarm.quickAlarm
        val fadeIn = alarm.fadeIn

        // The copy keeps every field of the stored alarm except the fourth constructor argument,
        // which is false.
        val alarmNew = Alarm(
            alarm.id,
            timeInMinutes,
            days,
            false,
            vibrate,
            soundTitle,
            soundUri,
            checkAfter,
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
        dbHelper.updateAlarm(alarmNew)
        cancelAlarmClock(alarm)
    }
}

/**
 * Posts under alarm.id, so it replaces whatever alarm or pre-alarm notification is showing for the
 * same alarm.
 */
fun Context.showAlarmNotification3(alarm: Alarm) {
    val notification = getAlarmNotificationAfter(getOpenAlarmTabIntentAfter(alarm),alarm)

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(alarm.id, notification)
}

fun Context.showAlarmNotification2(alarm: Alarm) {
    val notification = getAlarmNotification2(getOpenAlarmTabIntent2(alarm.id),alarm)

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(alarm.id, notification)
}

/**
 * Posts under 9999, the id that hideTimerNotification removes. addDeleteIntent decides what the
 * dismiss action and swiping away do, as set in getTimerNotification.
 */
fun Context.showTimerNotification(addDeleteIntent: Boolean) {
    val notification = getTimerNotification(getOpenTimerTabIntent(), addDeleteIntent)
    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.notify(9999, notification)
}

/**
 * Joins the short weekday labels whose bits are set, pairing bit i with label i. When Sunday is
 * first, both lists rotate together, so each bit keeps its label and only the order changes.
 * Example: mask 65 lists the first and last labels, and with Sunday first the last one moves to
 * the front. The trailing ", " is cut by trim and then trimEnd; an empty mask gives "".
 */
fun Context.getSelectedDaysString2(bitMask: Int): String {
    val dayBits = arrayListOf(1, 2, 4, 8, 16, 32, 64)
    val dayLabels = resources.getStringArray(R.array.week_days_short).toList() as ArrayList<String>
    if (baseConfig.isSundayFirst) {
        dayBits.moveLastItemToFront()
        dayLabels.moveLastItemToFront()
    }


    var days = ""
    var count = 0
    for (index in dayBits.indices) {
        if (dayBits[index] and bitMask != 0) {
            days += dayLabels[index] + ", "
            count = index

            Log.i("vcvcvcvcvczzz", count.toString())
        }
    }
    return days.trim().trimEnd(',')
}

/**
 * Returns display positions, not bit numbers. Mask 64 yields [6] in the default order and [0] when
 * Sunday is first, because the rotation moves bit 64 to index 0.
 */
fun Context.getSelectedDaysString3(bitMask: Int): ArrayList<Int> {
    val daysAdd = ArrayList<Int>()
    val dayBits = arrayListOf(1, 2, 4, 8, 16, 32, 64)
    val dayLabels = resources.getStringArray(R.array.week_days_short).toList() as ArrayList<String>
    if (baseConfig.isSundayFirst) {
        dayBits.moveLastItemToFront()
        dayLabels.moveLastItemToFront()
    }


    var days = ""
    for (index in dayBits.indices) {
        if (dayBits[index] and bitMask != 0) {
            days += dayLabels[index] + ", "
            daysAdd.add(index)

            Log.i("vcvcvcvcvczzz", daysAdd.toString())
        }
    }
    return daysAdd
}

/**
 * Builds the timer-expired notification and, on Android 8 and later, its channel. The sound uri is
 * part of the channel id, so each distinct timer sound gets its own channel; "silent" becomes an
 * empty segment and skips the read grant. FLAG_INSISTENT is OR-ed into the built notification, so
 * its alert repeats until it is canceled or the notification shade is opened.
 */
@SuppressLint("NewApi")
fun Context.getTimerNotification(pendingIntent: PendingIntent, addDeleteIntent: Boolean): Notification {
    var soundUri = config.timerSoundUri
    if (soundUri == "silent") {
        soundUri = ""
    } else {
        grantReadUriPermission(soundUri)
    }
    val channelId = "simple_timer_channel_$soundUri"
    if (isOreoPlus()) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setLegacyStreamType(AudioManager.STREAM_ALARM)
            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
            .build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        val name = getString(R.string.timer)
        NotificationChannel(channelId, name, importance).apply {
            enableLights(true)
            lightColor = getAdjustedPrimaryColor()
            enableVibration(config.timerVibrate)
            setBypassDnd(true)
            notificationManager.createNotificationChannel(this)
        }
    }

    // With addDeleteIntent, both the dismiss action and swiping the notification away open
    // ReminderAlarmActivity through code 9995. Without it, dismiss sends the PlayMusicCountDown
    // broadcast and no delete intent is set.
    val deleteIntent = getReminderActivityIntent()
    val builder = NotificationCompat.Builder(this)
        .setContentTitle(getString(R.string.timer))
        .setContentText(getString(R.string.time_expired))
        .setSmallIcon(R.drawable.ic_hourglass)
        .setContentIntent(pendingIntent)
        .setPriority(Notification.PRIORITY_HIGH)
        .setDefaults(Notification.FLAG_INSISTENT)
        .setAutoCancel(true)
        .setSound(null)
        .setVibrate(longArrayOf())
        .setChannelId(channelId)
        .addAction(R.drawable.ic_cross_vector, getString(R.string.dismiss), if (addDeleteIntent) deleteIntent else getHideTimerPendingIntent())

    if (addDeleteIntent) {
        builder.setDeleteIntent(deleteIntent)
    }

    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

    return builder.build().apply {
        flags = flags or Notification.FLAG_INSISTENT
    }
}

/**
 * A broadcast to PlayMusicCountDown under code 9999; because it is a broadcast, it stays distinct
 * from the timer activity PendingIntent with the same code.
 */
fun Context.getHideTimerPendingIntent(): PendingIntent {
    val intent = Intent(this, PlayMusicCountDown::class.java)
    return PendingIntent.getBroadcast(this, 9999, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Shows a fixed credit string as a long toast.
 */
fun Context.developer(){
    Toast.makeText(this, "Developed by Jane Doe", Toast.LENGTH_LONG).show()
}



/**
 * The dismiss action of the main alarm notification: a HideAlarmReceivers broadcast that carries
 * alarm_id and is keyed by alarm.id.
 */
@SuppressLint("NewApi")
fun Context.getHideAlarmPendingIntent(alarm: Alarm): PendingIntent {
    val intent = Intent(this, HideAlarmReceivers::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Equal in component and code to getHideAlarmPendingIntent2 and getOpenAlarmTabIntentAfter, so all
 * three are one PendingIntent per alarm.
 */
@SuppressLint("NewApi")
fun Context.getHideAlarmPendingIntentAfter(alarm: Alarm): PendingIntent {
    val intent = Intent(this, HideAlarmReceivers2::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

fun Context.getHideAlarmPendingIntent2(alarm: Alarm): PendingIntent {
    val intent = Intent(this, HideAlarmReceivers2::class.java)
    intent.putExtra("alarm_id", alarm.id)
    return PendingIntent.getBroadcast(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Builds the notification for a firing alarm and, on Android 8 and later, its channel, named after
 * the label. Quick alarms get a long vibration pattern and only a dismiss action; other alarms
 * also offer snooze. The content text is the current time of day from getPassedSeconds, not the
 * alarm's set time.
 */
@SuppressLint("NewApi")
fun Context.getAlarmNotification(pendingIntent: PendingIntent, alarm: Alarm): Notification {
    var soundUri = alarm.soundUri
    if (soundUri == "silent") {
        soundUri = ""
    } else {
        grantReadUriPermission(soundUri)
    }
    // A channel's settings are fixed once it exists, so its id carries the alarm's own vibration
    // settings beside the sound: alarms that vibrate differently never share a channel.
    val channelId = "simple_alarm_channel_${soundUri}_${alarm.vibrate}_${alarm.quickAlarm}"
    val label = if (alarm.label.isNotEmpty()) alarm.label else getString(R.string.alarm)
    if (isOreoPlus()) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        NotificationChannel(channelId, label, importance).apply {
            enableLights(true)
            lightColor = getAdjustedPrimaryColor()
            if (!alarm.quickAlarm) vibrationPattern = longArrayOf()
            if (alarm.quickAlarm) {
                // The 500 entries of 100 ms alternate wait and vibrate, starting with a wait: 250
                // buzzes over 50 seconds in all.
                val pattern = LongArray(500){
                   100
                }
                vibrationPattern = pattern
            }
            enableVibration(alarm.vibrate)
            setBypassDnd(true)

            notificationManager.createNotificationChannel(this)
        }
    }

    // Both branches post the same title, text, intents and insistent flag. They differ in the
    // snooze action and, for quick alarms, in the per-notification vibration setting, which
    // applies below Android 8 where there are no channels.
    if (!alarm.quickAlarm){
        val builder = NotificationCompat.Builder(this)
            .setContentTitle(label)
            .setContentText(getFormattedTime(getPassedSeconds(), false, false))
            .setSmallIcon(R.drawable.ic_alarm_vector)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.FLAG_INSISTENT)
            .setAutoCancel(true)
            .setSound(null)
            .setChannelId(channelId)
            .addAction(R.drawable.ic_snooze_vector, getString(R.string.snooze), getSnoozePendingIntent(alarm))
            .addAction(R.drawable.ic_cross_vector, getString(R.string.dismiss), getHideAlarmPendingIntent(alarm))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder.build().apply {
            flags = flags or Notification.FLAG_INSISTENT
        }
    }else{
        val builder = NotificationCompat.Builder(this)
            .setContentTitle(label)
            .setContentText(getFormattedTime(getPassedSeconds(), false, false))
            .setSmallIcon(R.drawable.ic_alarm_vector)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.FLAG_INSISTENT)
            .setAutoCancel(true)
            .setSound(null)
            .setChannelId(channelId)
             .addAction(R.drawable.ic_cross_vector, getString(R.string.dismiss), getHideAlarmPendingIntent(alarm))
        if (!alarm.vibrate) {
            builder.setVibrate(longArrayOf())
        }
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder.build().apply {
            flags = flags or Notification.FLAG_INSISTENT
        }
    }

}

/**
 * Builds the notification posted by showAlarmNotification3, titled with the localized wake-up
 * string. Its only action, labeled with the touch string, sends the HideAlarmReceivers2 broadcast,
 * which is also its content intent when called from there. The channel is high importance and
 * vibrates according to alarm.vibrate.
 */
@SuppressLint("NewApi")
fun Context.getAlarmNotificationAfter(pendingIntent: PendingIntent, alarm: Alarm): Notification {
    var soundUri = alarm.soundUri
    if (soundUri == "silent") {
        soundUri = ""
    } else {
        grantReadUriPermission(soundUri)
    }
    // The channel is named by a fixed string and not by the alarm label, so all alarms with the
    // same sound and vibration share one "after" channel.
    val label = getString(R.string.label_wakeUP)
    val channelId = "after_alarm_channel_${soundUri}_${alarm.vibrate}"
    val touch = getString(R.string.touch)
    if (isOreoPlus()) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setLegacyStreamType(AudioManager.STREAM_ALARM)
            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
            .build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_HIGH
        NotificationChannel(channelId, label, importance).apply {
            enableLights(true)
            lightColor = getAdjustedPrimaryColor()
            enableVibration(alarm.vibrate)
            setBypassDnd(true)

            notificationManager.createNotificationChannel(this)
        }
    }

        val builder = NotificationCompat.Builder(this)
            .setContentTitle(label)
            .setContentText(getFormattedTime(getPassedSeconds(), false, false))
            .setSmallIcon(R.drawable.ic_alarm_vector)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(Notification.FLAG_INSISTENT)
            .setAutoCancel(true)
            .setSound(null)
            .setChannelId(channelId)
            .addAction(R.drawable.ic_cross_vector, touch, getHideAlarmPendingIntentAfter(alarm))

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder.build().apply {
            flags = flags or Notification.FLAG_INSISTENT
        }
}

/**
 * Builds the low-importance notice ahead of an alarm. Its title shows the alarm's set time:
 * timeInMinutes 450 is passed as 27000 seconds and formats as 7:30. The text shows the current
 * time. The channel id depends only on the sound, and the OFF action sends HideAlarmReceivers2 for
 * this alarm.
 */
@SuppressLint("NewApi")
fun Context.getAlarmNotification2(pendingIntent: PendingIntent, alarm: Alarm): Notification {
    var soundUri = alarm.soundUri
    if (soundUri == "silent") {
        soundUri = ""
    } else {
        grantReadUriPermission(soundUri)
    }
    val channelId = "pre_alarm_channel_$soundUri"
    val label =("There will be an alarm at " + getFormattedTime(alarm.timeInMinutes * 60, false, false))
    if (isOreoPlus()) {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setLegacyStreamType(AudioManager.STREAM_ALARM)
            .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
            .build()

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = NotificationManager.IMPORTANCE_LOW
        NotificationChannel(channelId, label, importance).apply {
            enableLights(true)
            lightColor = getAdjustedPrimaryColor()
            setBypassDnd(true)
            notificationManager.createNotificationChannel(this)
        }
    }

    val builder = NotificationCompat.Builder(this)
        .setContentTitle(label)
        .setContentText(getFormattedTime(getPassedSeconds(), false, false))
        .setSmallIcon(R.drawable.ic_alarm_vector)
        .setContentIntent(pendingIntent)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .setDefaults(Notification.FLAG_INSISTENT)
        .setAutoCancel(true)
        .setChannelId(channelId)
        .addAction(R.drawable.ic_cross_vector, "OFF", getHideAlarmPendingIntent2(alarm))
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    return builder.build().apply {
        flags = flags or Notification.FLAG_INSISTENT
    }

}

/**
 * With config.useSameSnooze, the snooze action starts ServiceSnooze as a service; otherwise it
 * opens ReminderAlarmActivity. Both carry action "Snooze" and alarm_id. Service and activity
 * PendingIntents are separate kinds, so reusing alarm.id as the code does not clash with the
 * broadcasts keyed by it.
 */
fun Context.getSnoozePendingIntent(alarm: Alarm): PendingIntent {
    val snoozeClass = if (config.useSameSnooze) ServiceSnooze::class.java else ReminderAlarmActivity::class.java
    val intent = Intent(this, snoozeClass).setAction("Snooze")
    intent.putExtra("alarm_id", alarm.id)
    return if (config.useSameSnooze) {
        PendingIntent.getService(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    } else {
        PendingIntent.getActivity(this, alarm.id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

/**
 * Code 9995 keeps this apart from the 9996 launch intents even when both target
 * ReminderAlarmActivity; it carries no extras.
 */
@SuppressLint("NewApi")
fun Context.getReminderActivityIntent(): PendingIntent {
    val intent = Intent(this, ReminderAlarmActivity::class.java)
    return PendingIntent.getActivity(this, 9995, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/**
 * Reads network state from ctx, not from the receiver, and returns true if any network reported as
 * WIFI or MOBILE is connected; other types are ignored. An exception is printed to stderr, and the
 * result is whatever was found before it, false if nothing was.
 */
fun Context.haveInternet(ctx: Context): Boolean {
    var isConnected = false
    try {
        val connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.allNetworkInfo
        for (netInfo in networkInfo) {
            if (netInfo.typeName.equals("WIFI", ignoreCase = true))
                if (netInfo.isConnected) isConnected = true
            if (netInfo.typeName.equals("MOBILE", ignoreCase = true))
                if (netInfo.isConnected) isConnected = true
        }
    } catch (e: Exception) {
        System.err.println(e.toString())
    }
    return isConnected
}
