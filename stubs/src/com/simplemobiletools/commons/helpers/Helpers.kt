// Stand-in for the parts of com.simplemobiletools.commons.helpers (Simple Mobile Tools commons,
// not served by the registry) that this app calls, written from its callers.
package com.simplemobiletools.commons.helpers

import android.content.Context
import android.os.Build

fun isOreoPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

class BaseConfig(context: Context) {
    private val prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE)

    companion object {
        fun newInstance(context: Context) = BaseConfig(context)
    }

    // The app's week_days_short starts on Monday; nothing in the app turns this on.
    val isSundayFirst: Boolean
        get() = prefs.getBoolean("sunday_first", false)
}
