package com.ralretia.alarmoclock

/**
 * Ticks every 950 ms, so 30 counts take 28.5 s. It re-posts until onDestroy clears progressHandler.
 */
class ProgressRunnable(private val listener: SlideCompleteListener) : Runnable {
    override fun run() {
        listener.activity.updateProgress()
        listener.activity.progressHandler.postDelayed(this, 950)
    }
}
