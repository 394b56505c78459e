package com.ralretia.alarmoclock.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.setupAlarmClock

/**
 * Snooze action of the alarm notification (when useSameSnooze is on): hides the notification,
 * stops the ringing and re-arms the alarm after its own snooze minutes, as the alarm screen does.
 */
class ServiceSnooze : Service() {
    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getIntExtra("alarm_id", -1) ?: -1
        val alarm = dbHelper.getAlarmWithId(id)
        if (alarm != null) {
            hideNotification(id)
            stopService(Intent(this, MusicService::class.java))
            setupAlarmClock(alarm, alarm.timeSnooze * 60)
            // Snoozing an alarm with the wake-up check replaces its pending check, so the snoozed
            // ring starts the power cycle again and rings in full, as after a snooze on the alarm
            // screen. Another alarm's snooze leaves the state alone.
            if (alarm.powerAlarm.indexOf("1") != -1 && config.powerAlarm == "2") config.powerAlarm = "1"
        }
        stopSelf()
        return START_NOT_STICKY
    }
}
