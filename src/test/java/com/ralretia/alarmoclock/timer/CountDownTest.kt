package com.ralretia.alarmoclock.timer

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ringtones.FakeMediaStore
import com.ralretia.alarmoclock.ringtones.Players
import com.ralretia.alarmoclock.ringtones.URL_PROPERTY
import com.ralretia.alarmoclock.ringtones.destination
import com.ralretia.alarmoclock.ringtones.grantStorage
import com.ralretia.alarmoclock.ringtones.musicDir
import com.ralretia.alarmoclock.ringtones.noServerUrl
import com.ralretia.alarmoclock.ringtones.rows
import com.ralretia.alarmoclock.ringtones.toneRows
import com.ralretia.alarmoclock.ringtones.viewModel
import com.ralretia.alarmoclock.ringtones.wifi
import com.ralretia.alarmoclock.model.AudioItem
import com.ralretia.alarmoclock.services.MusicService
import com.ralretia.alarmoclock.shell.ShellHost
import com.ralretia.alarmoclock.shell.ShellHost.context
import com.ralretia.alarmoclock.shell.ShellHost.store
import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The countdown tab: pick a time and the timer sound, start, watch it fall, pause, ring, dismiss. */
@RunWith(RobolectricTestRunner::class)
class CountDownTest {
    private lateinit var players: Players

    @Before
    fun setUp() {
        ShellHost.prepare()
        grantStorage()
        players = Players()
        System.setProperty(URL_PROPERTY, noServerUrl())
    }

    @After
    fun tearDown() {
        System.clearProperty(URL_PROPERTY)
    }

    private val notifications get() = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun tick(ms: Long) = advance(ms)

    private fun MainActivity.shown() = findViewById<TextView>(R.id.tv_time_countdown_play).text.toString()

    /** Picks the seconds and taps start; the checks then fall a little after each whole second. */
    private fun MainActivity.start(seconds: Int) {
        findViewById<NumberPicker>(R.id.np_second_countdown).value = seconds
        findViewById<TextView>(R.id.btn_start_countdown).performClick()
        tick(50)
        assertEquals(R.id.countDownPlayFragment, destination(this))
    }

    private fun openCountdownAndStart(seconds: Int): MainActivity {
        val a = launchWithFramesOnTime()
        a.tap(R.id.navigation_countdown)
        assertEquals(R.id.navigation_countdown, destination(a))
        a.start(seconds)
        return a
    }

    /** Runs the service the way the system would for the intent PlayMusicCountDown started it with. */
    private fun startedMusicService(): MusicService {
        val started = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(MusicService::class.java.name, started.component!!.className)
        return Robolectric.buildService(MusicService::class.java, started).create().startCommand(0, 1).get()
    }

    @Test
    fun threeSecondCountdownFallsEachSecondThenNotifiesAndPlaysTheChosenSound_DismissStopsIt() {
        val bell = File(musicDir.apply { mkdirs() }, "Bell.mp3").apply { writeBytes(ByteArray(256)) }
        FakeMediaStore.install().rows["external"] = listOf(mapOf(
            "_id" to 1, "title" to "Bell", "_display_name" to bell.name, "artist" to "Band",
            "_data" to bell.path, "duration" to 5_000, "is_music" to 1
        ))
        val a = launchWithFramesOnTime()
        a.tap(R.id.navigation_countdown)
        a.tap(R.id.rl_sound_countdown)
        assertEquals(R.id.ringToneFagment, destination(a))
        a.tap(R.id.rdb_mymusic)
        rows(a, R.id.rv_my_music) { it.findViewById<TextView>(R.id.tv_title_song_local).text }.getValue(bell.name).performClick()
        a.tap(R.id.tv_apply_ring_tone)
        assertEquals(R.id.navigation_countdown, destination(a))
        assertEquals(bell.path, a.config.timerSoundUri)
        assertEquals(bell.name, a.findViewById<TextView>(R.id.tv_sound_countdown).text.toString())

        a.start(3)
        assertEquals("00:00:03", a.shown())
        tick(1000)
        assertEquals("00:00:02", a.shown())
        tick(1000)
        assertEquals("00:00:01", a.shown())
        assertNull(notifications.getNotification(9999))
        shadowOf(context as android.app.Application).clearStartedServices()

        tick(1000)
        assertEquals("00:00:00", a.shown())
        assertNotNull(notifications.getNotification(9999))
        val service = startedMusicService()
        val player = shadowOf(service.mediaPlayer)
        assertEquals(DataSource.toDataSource(bell.path), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

        a.tap(R.id.btn_cancel_countdown)
        assertEquals(MusicService::class.java.name, shadowOf(context as android.app.Application).nextStoppedService.component!!.className)
        assertNull(notifications.getNotification(9999))
        assertEquals(R.id.navigation_countdown, destination(a))
        service.onDestroy()
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }

    /**
     * The ringtone screen opens on its Sound tab, which lists the online tones once the alarm
     * editor's tone screen has loaded them: a tone from there becomes the timer sound too.
     */
    @Test
    fun aToneFromTheSoundTabBecomesTheTimerSound() {
        val kept = File(musicDir, "Alarmclock/Kept.wav").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(256)) }
        wifi(connected = true)
        val a = launchWithFramesOnTime()
        viewModel(a).listToneOnline.value = arrayListOf(AudioItem("Kept.wav", "http://127.0.0.1:9/Kept.wav", "0"))
        a.tap(R.id.navigation_countdown)
        a.tap(R.id.rl_sound_countdown)
        toneRows(a).getValue("Kept.wav").performClick()
        a.tap(R.id.tv_apply_ring_tone)
        assertEquals(R.id.navigation_countdown, destination(a))
        assertEquals(kept.path, a.config.timerSoundUri)
        assertEquals("Kept.wav", a.findViewById<TextView>(R.id.tv_sound_countdown).text.toString())
    }

    @Test
    fun pauseHoldsTheTimeAndResumeGoesOnFromIt() {
        val a = openCountdownAndStart(5)
        tick(1000)
        assertEquals("00:00:04", a.shown())
        a.findViewById<TextView>(R.id.btn_pause_countdown).performClick()
        tick(3000)
        assertEquals("00:00:04", a.shown())
        a.findViewById<TextView>(R.id.btn_pause_countdown).performClick()
        assertEquals("00:00:04", a.shown())
        tick(1000)
        assertEquals("00:00:03", a.shown())
        tick(3000)
        assertEquals("00:00:00", a.shown())
        assertNotNull(notifications.getNotification(9999))
    }

    @Test
    fun cancelBeforeTheEndGoesBackWithoutNotificationOrSound() {
        val a = openCountdownAndStart(3)
        tick(1000)
        a.tap(R.id.btn_cancel_countdown)
        assertEquals(R.id.navigation_countdown, destination(a))
        shadowOf(context as android.app.Application).clearStartedServices()
        tick(5000)
        assertNull(notifications.getNotification(9999))
        assertNull(shadowOf(context as android.app.Application).nextStartedService)
    }

    /** MusicService still plays an alarm's own sound when an alarm starts it. */
    @Test
    fun musicServiceStartedForAnAlarmPlaysTheAlarmsSound() {
        context.config.timerSoundUri = "file:///timer.mp3"
        val alarm = store(420, enabled = false).copy(soundUri = "file:///alarm.mp3")
        context.dbHelper.updateAlarm(alarm)
        val intent = Intent(context, MusicService::class.java).putExtra("idAlarm", alarm.id)
        val service = Robolectric.buildService(MusicService::class.java, intent).create().startCommand(0, 1).get()
        assertEquals(DataSource.toDataSource("file:///alarm.mp3"), shadowOf(service.mediaPlayer).dataSource)
    }
}
