// Stand-in for the Context extensions of com.simplemobiletools.commons.extensions (Simple Mobile
// Tools commons, not served by the registry), written from the app's callers.
package com.simplemobiletools.commons.extensions

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast
import com.simplemobiletools.commons.helpers.BaseConfig
import com.simplemobiletools.commons.models.AlarmSound

val Context.baseConfig: BaseConfig get() = BaseConfig.newInstance(this)

/** The theme's primary colour (used as notification light colour). */
fun Context.getAdjustedPrimaryColor(): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(android.R.attr.colorPrimary, value, true)) value.data else 0xFF2196F3.toInt()
}

/** The device's current default sound of the given RingtoneManager type, with its title. */
fun Context.getDefaultAlarmSound(type: Int): AlarmSound {
    val uri = RingtoneManager.getActualDefaultRingtoneUri(this, type) ?: RingtoneManager.getDefaultUri(type)
    val title = try {
        RingtoneManager.getRingtone(this, uri)?.getTitle(this)
    } catch (e: Exception) {
        null
    }
    return AlarmSound(title ?: "Default", uri.toString())
}

fun Context.getLaunchIntent(): Intent? = packageManager.getLaunchIntentForPackage(packageName)

/** Lets the system UI read the sound uri that a notification channel plays. */
fun Context.grantReadUriPermission(uriString: String) {
    try {
        grantUriPermission("com.android.systemui", Uri.parse(uriString), Intent.FLAG_GRANT_READ_URI_PERMISSION)
    } catch (ignored: Exception) {
    }
}

/** E.g. 2 days, 3 hours, 5 minutes; 0 gives "0 minutes". */
fun Context.formatMinutesToTimeString(totalMinutes: Int): String {
    val days = totalMinutes / 1440
    val hours = totalMinutes % 1440 / 60
    val minutes = totalMinutes % 60
    val parts = ArrayList<String>()
    if (days > 0) parts.add(quantity(days, "day"))
    if (hours > 0) parts.add(quantity(hours, "hour"))
    if (minutes > 0 || parts.isEmpty()) parts.add(quantity(minutes, "minute"))
    return parts.joinToString(", ")
}

internal fun quantity(n: Int, unit: String) = if (n == 1) "1 $unit" else "$n ${unit}s"

fun Context.toast(msg: String, length: Int) {
    Toast.makeText(applicationContext, msg, length).show()
}
