/*
 * Makes an activity's window show above the lock screen, dismiss the keyguard, turn the display on
 * and keep it on.
 */
package com.simplemobiletools.clock.extensions

import android.app.Activity
import android.view.WindowManager

fun Activity.showOverLockscreen() {
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
}
