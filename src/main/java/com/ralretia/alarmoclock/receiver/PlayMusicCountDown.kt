/*
 * Starts MusicService when the "playmusic" extra is 10. Any other value, including the -1 default,
 * posts a cancel event, stops the service and hides the timer notification.
 */
package com.ralretia.alarmoclock.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.util.Log
import com.simplemobiletools.clock.extensions.hideTimerNotification
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.services.MusicService

class PlayMusicCountDown : BroadcastReceiver() {
    var mediaPlayer: MediaPlayer? = null
    var count = 0
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("hghjhfhr", "vao")
        val id = intent!!.getIntExtra("playmusic", -1)
        Log.i("hghjhfhr", id.toString() + " id")
        val intentService = Intent(context!!, MusicService::class.java)
        if (id == 10) {
            // The service intent carries no idAlarm extra, so MusicService plays the timer sound.
            context.startService(intentService);

        } else {
            // EventBus.bus must already be set, or the !! throws here.
            EventBus.bus!!.post(MessageEvent("cancle", 1))
            context.stopService(intentService);
            context.hideTimerNotification()
        }
    }
}
