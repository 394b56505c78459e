/*
 * Shows a snooze-length picker for the alarm whose id arrives in the intent, then reschedules that
 * alarm and closes without animation.
 */
package com.ralretia.alarmoclock

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.hideNotification
import com.simplemobiletools.clock.extensions.setupAlarmClock
import com.simplemobiletools.commons.extensions.showPickSecondsDialog

class SnoozeActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Yields -1 when the extra is missing, so the lookup finds no alarm and the activity
        // closes at once.
        val alarmId = intent.getIntExtra("alarm_id", -1)
        val alarm = dbHelper.getAlarmWithId(alarmId)
        if (alarm != null) {
            hideNotification(alarmId)
            // The picker works in seconds but the config stores minutes: a stored 5 is shown as
            // 300, and picking 90 seconds saves 1 (integer division) while still scheduling 90.
            showPickSecondsDialog(config.snoozeTime * 60,
                true,
                cancelCallback = ::dialogCancelled,
                callback = {
                    config.snoozeTime = (it/60)
                    this.setupAlarmClock(alarm, it)
                    finishActivity()
                }
            )
        } else {
            finishActivity()
        }
    }

    private fun dialogCancelled() {
        finishActivity()
    }

    private fun finishActivity() {
        finish()
        // Zero for both animation resources suppresses the exit transition.
        overridePendingTransition(0, 0)
    }
}
