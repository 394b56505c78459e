/*
 * Shows the second style of alarm notification when this broadcast arrives with the screen on,
 * then hides it after alarmMaxReminderSecs seconds. With the screen off, or no stored alarm for
 * the id (default -1), it does nothing.
 */
package com.ralretia.alarmoclock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.isScreenOn
import com.simplemobiletools.clock.extensions.showAlarmNotification2

class AlarmReceivers2 : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getIntExtra("alarm_id", -1)
        val alarm = context.dbHelper.getAlarmWithId(id)

        if (alarm!= null && context.isScreenOn()) {
            Log.i("vcvcvcvcvcvcvc", "vao3")
            context.showAlarmNotification2(alarm)
            // The delay is seconds times 1000, so a setting of 30 hides the notification after
            // 30000 ms.
            Handler().postDelayed({
                context.hideNotification(id)
            }, context.config.alarmMaxReminderSecs.toLong() * 1000

            )

        }
    }

}
