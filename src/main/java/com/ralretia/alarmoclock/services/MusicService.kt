package com.ralretia.alarmoclock.services

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.ralretia.alarmoclock.data.DBHelper
import com.ralretia.alarmoclock.model.Alarm

class MusicService : Service() {

    var mediaPlayer: MediaPlayer? = null
    var handler = Handler()
    override fun onBind(intent: Intent): IBinder? {
        TODO("Return the communication channel to the service.")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        var alarmDao: DBHelper? = null
        var alarm: Alarm? = null
        // idAlarm is null only when intent is null, and then the !! below throws; a missing extra
        // reads alarm 2.
        val idAlarm = intent?.getIntExtra("idAlarm",2)
        alarmDao = dbHelper
        alarm= alarmDao.getAlarmWithId(idAlarm!!)
        Log.i("vcvcvcvcbbbbb",alarm.toString())
        // A second start replaces the player, so the first one is released and falls silent, and
        // its pending stops are dropped.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer();
        // Started without an alarm id (PlayMusicCountDown), it plays the timer sound.
        val uri = Uri.parse(if (intent?.hasExtra("idAlarm") == true) alarm?.soundUri else config.timerSoundUri)

        try {
            mediaPlayer!!.setDataSource(applicationContext, uri)
            // The stream type only takes effect when set before prepare().
            mediaPlayer!!.setAudioStreamType(
                AudioManager.STREAM_ALARM
            )
            mediaPlayer!!.isLooping = true


            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            // Playback loops, so this 60000 ms timer is what ends it: stopSelf leads to onDestroy,
            // which stops and releases the player.
            handler.postDelayed({
                stopSelf()
        }, 60000L)
            // Mode "3" stops playback after five seconds
            if(config.powerAlarm =="3"){
                handler.postDelayed(Runnable {

                    mediaPlayer!!.stop()

                }, 5000L)
            }

        } catch (e: Exception) {

        }
        // If the process is killed, the system does not recreate the service, so playback does not
        // resume.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // mediaPlayer is still null if onStartCommand never ran or threw before creating it. The
        // pending stops are dropped, as the player is released here.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer?.stop()
        mediaPlayer?.release()
    }
}
