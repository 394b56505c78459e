// Stand-in for showPickSecondsDialog of com.simplemobiletools.commons.extensions (Simple Mobile
// Tools commons, not served by the registry), written from its callers (SnoozeActivity,
// ReminderAlarmActivity).
package com.simplemobiletools.commons.extensions

import android.app.Activity
import android.app.AlertDialog

/**
 * Offers a list of snooze lengths with curSeconds preselected (added to the list if it is not one
 * of them). Picking one calls callback with its length in seconds; backing out calls
 * cancelCallback. The callers only ask for snooze lengths (isSnoozePicker = true).
 */
fun Activity.showPickSecondsDialog(
    curSeconds: Int,
    isSnoozePicker: Boolean,
    cancelCallback: () -> Unit,
    callback: (seconds: Int) -> Unit
) {
    val seconds = arrayListOf(60, 5 * 60, 10 * 60, 15 * 60, 20 * 60, 30 * 60, 60 * 60)
    if (curSeconds > 0 && curSeconds !in seconds) {
        seconds.add(curSeconds)
        seconds.sort()
    }
    val labels = seconds.map {
        if (it % 60 == 0) formatMinutesToTimeString(it / 60) else quantity(it, "second")
    }.toTypedArray()
    AlertDialog.Builder(this)
        .setSingleChoiceItems(labels, seconds.indexOf(curSeconds)) { dialog, which ->
            dialog.dismiss()
            callback(seconds[which])
        }
        .setOnCancelListener { cancelCallback() }
        .show()
}
