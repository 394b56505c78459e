package com.ralretia.alarmoclock

/**
 * Ticks every 950 ms, so 30 counts take 28.5 s. It re-posts until onDestroy clears ha.
 */
class ProgressRunnable(private val listener: SlideCompleteListener) : Runnable {
    override fun run() {
        listener.activity.updateProgress()
        listener.activity.ha.postDelayed(this, 950)
    }
}
