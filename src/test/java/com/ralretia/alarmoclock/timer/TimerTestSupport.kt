package com.ralretia.alarmoclock.timer

import android.os.Looper
import android.view.View
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.shell.ShellHost
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Launches the app, then lets frames come only at their own times. Unpaused, Robolectric moves the
 * clock on by a frame whenever one is asked for, so a view that keeps animating (or work an
 * earlier test left behind that lands now) makes the clock run ahead while the looper idles.
 */
fun launchWithFramesOnTime(): MainActivity = ShellHost.launch().also { ShadowChoreographer.setPaused(true) }

/** Moves the main looper's clock on in frame-sized steps, so each frame runs at its time. */
fun advance(ms: Long) {
    var left = ms
    while (left > 0) {
        val step = minOf(16L, left)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        left -= step
    }
}

fun MainActivity.tap(id: Int) {
    findViewById<View>(id).performClick()
    advance(2000)
}
