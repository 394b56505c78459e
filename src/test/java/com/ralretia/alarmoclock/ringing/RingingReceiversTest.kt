/*
 * Holds package-level helpers shared by the ringing tests, along with tests of what AlarmReceivers
 * and AlarmReceivers2 do when fired. saveAlarm stores an alarm and arms it. armedFor and armedIn
 * find the newest AlarmManager entry aimed at a receiver, and fire delivers it and idles the main
 * looper. The tests then press notification actions or run the services the app asked for, and
 * check notifications, started and stopped services, stored alarm fields, config.powerAlarm and
 * how far ahead the next trigger sits. Because real time runs on while a test works, delays are
 * checked against windows instead of exact values.
 */
package com.ralretia.alarmoclock.ringing

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import com.ralretia.alarmoclock.ReminderAlarmActivity
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.receiver.AlarmReceivers
import com.ralretia.alarmoclock.receiver.AlarmReceivers2
import com.ralretia.alarmoclock.services.MusicService
import com.ralretia.alarmoclock.services.ServiceSnooze
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.setupAlarmClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

/**
 * These getters read again on every access instead of caching, so each use sees the application
 * and system services of the running test.
 */
internal val app: Application get() = RuntimeEnvironment.getApplication()
/**
 * idle runs only the main-looper work already due; it does not move the clock forward.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()
internal val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))
internal val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
/**
 * One day in seconds, 86400; armed delays are compared in seconds.
 */
internal const val DAY = 24 * 60 * 60L

/** Stores an alarm set for the current minute (every day) and arms it one minute ahead. */
internal fun saveAlarm(
    repeatOne: Boolean = true, modeLock: Int = 0, powerAlarm: String = "", quick: Boolean = false,
    mathCount: Int = 3, vibrate: Boolean = false, fadeIn: Boolean = false
): Alarm {
    // Registers a 3_600_000 ms duration with no preparation delay for the raw URI, so
    // ShadowMediaPlayer can prepare and start the alarm sound.
    val uri = "android.resource://${app.packageName}/raw/samsung"
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(uri)), ShadowMediaPlayer.MediaInfo(3_600_000, 0))
    val cal = Calendar.getInstance()
    // The time is minutes since midnight; for example, 7:05 gives 7 * 60 + 5 = 425.
    val alarm = Alarm(
        0, cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE), 127, true, vibrate, "Samsung", uri,
        "", 5, "Wake up now", repeatOne, false, 1, modeLock, powerAlarm, "", mathCount, quick, fadeIn
    )
    // insertAlarm returns the new row id. The returned copy carries it, so later lookups,
    // notifications and armedFor filters by alarm.id match the stored row.
    return alarm.copy(id = app.dbHelper.insertAlarm(alarm)).also { app.setupAlarmClock(it, 60) }
}

/**
 * lastOrNull picks the newest matching entry, so after a re-arm the latest trigger wins; with id
 * null, any alarm for the receiver matches.
 */
private fun armedFor(receiver: Class<*>, id: Int? = null) = alarmManager.scheduledAlarms.lastOrNull {
    val armed = shadowOf(it.operation).savedIntent
    // An intent without alarm_id reads as -1, so it never matches a given id.
    armed.component?.className == receiver.name && (id == null || armed.getIntExtra("alarm_id", -1) == id)
}

/** Seconds from now until the armed trigger that goes to [receiver]. */
internal fun armedIn(receiver: Class<*>, id: Int? = null): Long? = armedFor(receiver, id)?.let { Math.round((it.triggerAtTime - System.currentTimeMillis()) / 1000.0) }

/** Fires the armed trigger going to [receiver], as AlarmManager would; returns how far ahead it was armed. */
internal fun fire(receiver: Class<*>, id: Int? = null): Long {
    // Both lookups use !!, so firing when nothing is armed for the receiver fails the test at
    // once.
    val armed = armedFor(receiver, id)!!
    // The delay is read before firing, because the receiver may arm a newer entry that armedIn
    // would otherwise find.
    val inSeconds = armedIn(receiver, id)!!
    alarmManager.fireAlarm(armed)
    // fireAlarm only delivers the pending intent; idle lets the work it queues on the main looper
    // finish before the caller checks results.
    idle()
    return inSeconds
}

/** Real time runs on while a test works, so an armed delay is checked within half a minute. */
internal fun assertAbout(expected: Long, seconds: Long?) = assertTrue("armed in $seconds s", seconds!! in expected - 30..expected)
/**
 * Ignores alarm ids and checks the newest entry for the receiver. For expected 300, it passes for
 * any delay in 270..300.
 */
internal fun assertArmedIn(expected: Long, receiver: Class<*>) = assertAbout(expected, armedIn(receiver))
/**
 * The window for a next-day trigger is 86310..86400 s.
 */
internal fun assertNextDay(seconds: Long?) = assertTrue("armed in $seconds s", seconds!! in DAY - 90..DAY)

/**
 * Each test starts with the screen on and overlays refused, which leads the receiver to its
 * notification path; one test changes both to reach the alarm screen instead.
 */
@RunWith(RobolectricTestRunner::class)
class RingingReceiversTest {
    private val power get() = shadowOf(app.getSystemService(PowerManager::class.java))

    @Before
    fun screenOnNoOverlay() {
        power.setIsInteractive(true)
        power.setIsScreenOn(true)
        ShadowSettings.setCanDrawOverlays(false)
    }

    // Returns the action titles in order; if no notification has that id, the chained call throws
    // and the test fails.
    private fun actions(id: Int) = notifications.getNotification(id).actions.map { it.title.toString() }

    @Test
    fun screenOnWithoutOverlayNotifiesAndPlaysAndDismissSwitchesOneTimeAlarmOff() {
        val alarm = saveAlarm(repeatOne = true)
        // The notification id equals the alarm id, so tests look it up with alarm.id.
        fire(AlarmReceivers::class.java)

        assertEquals(listOf("Snooze", "Dismiss"), actions(alarm.id))
        // nextStartedService removes the intent from Robolectric's queue. The service is not run
        // by startService here, so the test builds it from that intent.
        val started = shadowOf(app).nextStartedService
        assertEquals(MusicService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(MusicService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.mediaPlayer).state)
        assertTrue(service.mediaPlayer!!.isLooping)

        // Index 1 is Dismiss, by the order asserted above.
        notifications.getNotification(alarm.id).actions[1].actionIntent.send()
        idle()
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertNull(notifications.getNotification(alarm.id))
        // With repeatOne true, Dismiss leaves the stored alarm disabled and nothing armed for
        // AlarmReceivers.
        assertFalse(app.dbHelper.getAlarmWithId(alarm.id)!!.isEnabled)
        assertNull(armedIn(AlarmReceivers::class.java))
    }

    @Test
    fun aSecondStartOfTheMusicServiceSilencesTheFirstPlayer() {
        val alarm = saveAlarm()
        val intent = Intent(app, MusicService::class.java).putExtra("idAlarm", alarm.id)
        val service = Robolectric.buildService(MusicService::class.java, intent).create().startCommand(0, 1)
        val first = service.get().mediaPlayer!!
        // A second startCommand reaches the same service instance with startId 2; the first player
        // only has to leave STARTED, whether by stop or release.
        service.startCommand(0, 2)
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).state)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.get().mediaPlayer).state)
    }

    @Test
    fun dismissingARepeatingAlarmLeavesItArmedForTheNextDay() {
        // With repeatOne false, Dismiss keeps the alarm enabled and re-armed about a day ahead.
        val alarm = saveAlarm(repeatOne = false)
        fire(AlarmReceivers::class.java)
        notifications.getNotification(alarm.id).actions[1].actionIntent.send()
        idle()

        assertNull(notifications.getNotification(alarm.id))
        assertTrue(app.dbHelper.getAlarmWithId(alarm.id)!!.isEnabled)
        assertNextDay(armedIn(AlarmReceivers::class.java))
    }

    @Test
    fun notificationSnoozeStopsTheSoundAndRearmsAfterTheSnoozeMinutes() {
        val alarm = saveAlarm()
        fire(AlarmReceivers::class.java)
        // Drops the MusicService start so that the next started service read below is the snooze
        // service.
        shadowOf(app).nextStartedService
        // Index 0 is Snooze.
        notifications.getNotification(alarm.id).actions[0].actionIntent.send()
        idle()

        val snooze = shadowOf(app).nextStartedService
        assertEquals(ServiceSnooze::class.java.name, snooze.component!!.className)
        Robolectric.buildService(ServiceSnooze::class.java, snooze).create().startCommand(0, 1)
        assertNull(notifications.getNotification(alarm.id))
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // The window is 270..300 s after assertAbout's slack.
        assertArmedIn(5 * 60L, AlarmReceivers::class.java)
    }

    @Test
    fun withOverlayPermissionOrScreenOffTheAlarmScreenIsOpened() {
        // Two routes are checked. With overlays allowed, the screen opens directly and no service
        // starts. With the screen off, notification 9998 carries a full-screen intent to the same
        // screen for this alarm.
        val alarm = saveAlarm()
        ShadowSettings.setCanDrawOverlays(true)
        fire(AlarmReceivers::class.java)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ReminderAlarmActivity::class.java.name, opened.component!!.className)
        assertEquals(alarm.id, opened.getIntExtra("alarm_id", -1))
        assertNull(shadowOf(app).nextStartedService)

        power.setIsInteractive(false)
        power.setIsScreenOn(false)
        // The first fire used up the armed entry, so the alarm is armed again before the second
        // case.
        app.setupAlarmClock(alarm, 60)
        fire(AlarmReceivers::class.java)
        val fullScreen = shadowOf(notifications.getNotification(9998).fullScreenIntent).savedIntent
        assertEquals(ReminderAlarmActivity::class.java.name, fullScreen.component!!.className)
        assertEquals(alarm.id, fullScreen.getIntExtra("alarm_id", -1))
    }

    @Test
    fun preAlarmNoticeComesFifteenMinutesAheadAndItsOffSkipsTheRing() {
        val alarm = saveAlarm(repeatOne = false)
        fire(AlarmReceivers::class.java)
        shadowOf(app).nextStartedService
        // The next-day ring's delay is read while both triggers are armed. fire then returns how
        // far ahead the notice was, and the gap must be 900..960 s; for example, a ring at 86370
        // and a notice at 85440 give 930.
        val ring = armedIn(AlarmReceivers::class.java)!!
        val notice = fire(AlarmReceivers2::class.java)
        assertTrue("$ring / $notice", ring - notice in 15 * 60L..15 * 60L + 60)

        val shown = notifications.getNotification(alarm.id)
        assertTrue(shown.extras.getCharSequence("android.title").toString().startsWith("There will be an alarm at"))
        assertEquals(listOf("OFF"), actions(alarm.id))
        shown.actions[0].actionIntent.send()
        idle()
        // OFF stores "off" in checkAfter. When the ring then fires, it shows nothing, starts no
        // service, resets checkAfter to "" and arms the next day.
        assertEquals("off", app.dbHelper.getAlarmWithId(alarm.id)!!.checkAfter)

        fire(AlarmReceivers::class.java)
        assertNull(notifications.getNotification(alarm.id))
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("", app.dbHelper.getAlarmWithId(alarm.id)!!.checkAfter)
        assertNextDay(armedIn(AlarmReceivers::class.java))
    }

    @Test
    fun powerAlarmRingsAgainFiveMinutesLaterThenClosesItsCycle() {
        val alarm = saveAlarm(repeatOne = false, powerAlarm = "1")
        fire(AlarmReceivers::class.java)
        assertEquals("2", app.config.powerAlarm)

        val players = ArrayList<android.media.MediaPlayer>()
        // The listener records every MediaPlayer created from here on, so single() proves the
        // follow-up created exactly one player and left it playing.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        assertAbout(5 * 60L, fire(AlarmReceivers::class.java))
        assertEquals("3", app.config.powerAlarm)
        assertEquals(listOf("I'm awake"), actions(alarm.id))
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state)

        assertAbout(5 * 60L, fire(AlarmReceivers::class.java))
        assertEquals("1", app.config.powerAlarm)
        assertEquals(listOf("Snooze", "Dismiss"), actions(alarm.id))
        assertNextDay(armedIn(AlarmReceivers::class.java))
    }

    @Test
    fun afterDismissFromTheNotificationTheWakeUpCheckStillComesAndTheNextDayRingsInFull() {
        val alarm = saveAlarm(repeatOne = false, powerAlarm = "1")
        fire(AlarmReceivers::class.java)
        notifications.getNotification(alarm.id).actions[1].actionIntent.send()
        idle()

        assertAbout(5 * 60L, fire(AlarmReceivers::class.java))
        assertEquals(listOf("I'm awake"), actions(alarm.id))
        notifications.getNotification(alarm.id).actions[0].actionIntent.send()
        idle()
        fire(AlarmReceivers::class.java)
        assertNextDay(fire(AlarmReceivers::class.java))
        assertEquals(listOf("Snooze", "Dismiss"), actions(alarm.id))
    }

    @Test
    fun afterSnoozeFromTheNotificationTheSnoozedRingRingsInFull() {
        // After Snooze and running ServiceSnooze, the trigger about 5 minutes ahead is the full
        // ring: it shows the normal actions and starts MusicService, not the check.
        val alarm = saveAlarm(repeatOne = false, powerAlarm = "1")
        fire(AlarmReceivers::class.java)
        shadowOf(app).nextStartedService
        notifications.getNotification(alarm.id).actions[0].actionIntent.send()
        idle()
        Robolectric.buildService(ServiceSnooze::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        assertAbout(5 * 60L, fire(AlarmReceivers::class.java))
        assertEquals(listOf("Snooze", "Dismiss"), actions(alarm.id))
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun snoozingAnAlarmWithoutTheCheckKeepsAnotherAlarmsPendingCheck() {
        val checked = saveAlarm(repeatOne = false, powerAlarm = "1")
        // Passing ids makes each fire pick that alarm's own entry while both alarms have triggers
        // armed.
        fire(AlarmReceivers::class.java, checked.id)
        notifications.getNotification(checked.id).actions[1].actionIntent.send()
        idle()
        val plain = saveAlarm(repeatOne = false)
        fire(AlarmReceivers::class.java, plain.id)
        // Clears queued service starts so the next read is the ServiceSnooze that the plain
        // alarm's Snooze asks for.
        shadowOf(app).clearStartedServices()
        notifications.getNotification(plain.id).actions[0].actionIntent.send()
        idle()
        Robolectric.buildService(ServiceSnooze::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        // The checked alarm's pending entry must still ring as the check after the plain alarm was
        // snoozed.
        fire(AlarmReceivers::class.java, checked.id)
        assertEquals(listOf("I'm awake"), actions(checked.id))
    }

    @Test
    fun eachAlarmsNotificationChannelVibratesAsThatAlarmSays() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Looks up the channel named by each alarm's notification and reports whether it vibrates.
        fun vibrates(id: Int) = manager.getNotificationChannel(notifications.getNotification(id).channelId).shouldVibrate()
        val a = saveAlarm(vibrate = true)
        fire(AlarmReceivers::class.java)
        // The first value is read right after the first ring, before the second alarm posts its
        // notification.
        val first = vibrates(a.id)
        val c = saveAlarm(vibrate = false)
        fire(AlarmReceivers::class.java)

        assertEquals(listOf(true, false), listOf(first, vibrates(c.id)))
    }

    @Test
    fun quickAlarmDismissedFromItsNotificationIsRemoved() {
        // With quick set, only Dismiss is offered, and pressing it deletes the stored alarm.
        val alarm = saveAlarm(quick = true)
        fire(AlarmReceivers::class.java)
        assertEquals(listOf("Dismiss"), actions(alarm.id))
        notifications.getNotification(alarm.id).actions[0].actionIntent.send()
        idle()
        assertNull(app.dbHelper.getAlarmWithId(alarm.id))
    }
}
