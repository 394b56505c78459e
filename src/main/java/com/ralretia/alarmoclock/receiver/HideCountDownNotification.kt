/*
 * On any broadcast it hides the timer notification and logs; the intent is not read.
 */
package com.ralretia.alarmoclock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.simplemobiletools.clock.extensions.hideTimerNotification

class HideCountDownNotification : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Throws if the context passed in is null.
        context!!.hideTimerNotification()
        Log.i("hahahahahhahaah","vao")

    }
}
