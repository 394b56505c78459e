/*
 * Drives ReminderAlarmActivity and SnoozeActivity with the helpers from RingingReceiversTest. With
 * overlays allowed, firing AlarmReceivers records a start of the alarm screen, and open builds
 * that activity from the recorded intent. slide, type and answer press its views, and advance
 * moves the looper clock so posted delays such as fade-in, challenge timeouts and auto-off run.
 * Results are read from view texts, the shadow player and vibrator, public fields of the activity,
 * config and the armed AlarmManager entry.
 */
package com.ralretia.alarmoclock.ringing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.provider.MediaStore
import android.text.format.Time
import android.view.View
import android.widget.TextView
import com.ncorti.slidetoact.SlideToActView
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ReminderAlarmActivity
import com.ralretia.alarmoclock.SnoozeActivity
import com.ralretia.alarmoclock.receiver.AlarmReceivers
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RingingScreenTest {

    /**
     * Allowing overlays makes the receiver start the alarm screen directly instead of only
     * notifying.
     */
    @Before
    fun overlayAllowed() = ShadowSettings.setCanDrawOverlays(true)

    /** Fires the armed alarm and opens the screen the receiver starts. */
    private fun open(): ActivityController<ReminderAlarmActivity> {
        fire(AlarmReceivers::class.java)
        // nextStartedActivity removes the intent from Robolectric's queue; setup() takes the
        // activity through create, start and resume.
        return Robolectric.buildActivity(ReminderAlarmActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * Moves the main-looper clock ahead by ms and runs every task due in that span.
     */
    private fun advance(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun ReminderAlarmActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ReminderAlarmActivity.slide() {
        // The 2000 ms advance lets work that the slide posts with a delay run before the caller
        // checks.
        findViewById<SlideToActView>(R.id.stop_alarm).completeSlider()
        advance(2000)
    }

    private fun ReminderAlarmActivity.type(digits: String) = digits.forEach {
        // Each digit is looked up as a view named btn_<digit>; a digit with no such view makes the
        // click fail.
        findViewById<View>(resources.getIdentifier("btn_$it", "id", packageName)).performClick()
    }

    private fun ReminderAlarmActivity.answer(value: Int) {
        type(value.toString())
        findViewById<View>(R.id.btn_ok).performClick()
    }

    /**
     * Adds signed integers only. For example, "12+7-3" matches 12, +7 and -3, giving 16; any other
     * operator is not evaluated.
     */
    private fun sum(expression: String) =
        Regex("([+-]?)(\\d+)").findAll(expression).sumOf { (if (it.groupValues[1] == "-") -1 else 1) * it.groupValues[2].toInt() }

    @Test
    fun opensWithLabelAndTimePlaysWithFadeInAndVibrates() {
        saveAlarm(vibrate = true, fadeIn = true)
        val screen = open().get()
        assertEquals("Wake up now", screen.text(R.id.label_reminder))
        // "%k" pads the hour with a space, so 7:05 shows as " 7:05".
        assertEquals(Time(Time.getCurrentTimezone()).apply { setToNow() }.format("%k:%M"), screen.text(R.id.tv_time_reminder))
        assertEquals("Snooze after 5 mins", screen.text(R.id.tv_timesnooze_reminder))

        val player = shadowOf(screen.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertTrue(screen.mediaPlayer!!.isLooping)
        // With fadeIn, the volume starts below 0.5 and is exactly 0.1 higher after 2 s, within
        // 0.001.
        val start = player.leftVolume
        assertTrue("starts at $start", start < 0.5f)
        advance(2000)
        assertEquals(start + 0.1f, player.leftVolume, 0.001f)
        // The last vibration the shadow vibrator recorded lasted 400 ms.
        assertEquals(400L, shadowOf(screen.getSystemService(Vibrator::class.java)).milliseconds)
    }

    @Test
    fun slideStopsAtOnceWithModeLock0AndArmsThePowerFollowUp() {
        saveAlarm(repeatOne = false, powerAlarm = "1")
        val controller = open()
        val screen = controller.get()
        // With modeLock 0, the slide stops playback and finishes the screen. Running pause, stop
        // and destroy before the checks lets those callbacks set powerAlarm to "2" and arm the
        // 5-minute follow-up.
        screen.slide()

        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(screen.mediaPlayer).state)
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy()
        assertEquals("2", app.config.powerAlarm)
        assertArmedIn(5 * 60L, AlarmReceivers::class.java)
    }

    @Test
    fun mathChallengeTypesClearsRefusesWrongSwapsAndStopsOnRightAnswers() {
        saveAlarm(modeLock = 2, mathCount = 2)
        val screen = open().get()
        screen.slide()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_parent).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.do_math).visibility)
        // mathCount 2 shows two questions. The next statement recomputes every question in both
        // lists with sum, after removing "=?", and compares it with the stored result.
        assertEquals("Question 1/2", screen.text(R.id.tv_result_quesition))
        (screen.listQuest.map { it.question to it.result } + screen.listQuest2.map { it.question to it.result })
            .forEach { (question, result) -> assertEquals(question, sum(question.removeSuffix("=?")), result) }

        // Typing "12" then clear leaves "1", so clear removes one digit; the second clear empties
        // the field.
        screen.type("12")
        screen.findViewById<View>(R.id.btn_clear).performClick()
        assertEquals("1", screen.text(R.id.edit_result))
        screen.findViewById<View>(R.id.btn_clear).performClick()

        // A wrong answer (result + 1) keeps countQuestion at 0, clears the field after 1 s and
        // leaves the screen open.
        screen.answer(screen.listQuest[screen.questionIndex].result + 1)
        advance(1000)
        assertEquals(0, screen.countQuestion)
        assertEquals("", screen.text(R.id.edit_result))
        assertFalse(screen.isFinishing)

        val before = screen.text(R.id.tv_question)
        // A new question can repeat the old text, so change_ques is pressed until the text
        // differs, at most 100 times.
        repeat(100) {
            if (screen.text(R.id.tv_question) == before) screen.findViewById<View>(R.id.change_ques).performClick()
        }
        assertNotEquals(before, screen.text(R.id.tv_question))
        assertEquals(screen.listQuest[screen.questionIndex].question, screen.text(R.id.tv_question))

        // A right answer moves to 2/2. Waiting 30 s with no answer drops back to 1/2 and resets
        // countQuestion to 0.
        screen.answer(screen.listQuest[screen.questionIndex].result)
        assertEquals("Question 2/2", screen.text(R.id.tv_result_quesition))
        advance(30_000)
        assertEquals("Question 1/2", screen.text(R.id.tv_result_quesition))
        assertEquals(0, screen.countQuestion)

        // Two right answers in a row finish the screen after 1 s.
        screen.answer(screen.listQuest[screen.questionIndex].result)
        screen.answer(screen.listQuest[screen.questionIndex].result)
        advance(1000)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun photoChallengeStopsAfterThreeTakenPhotos() {
        saveAlarm(modeLock = 1)
        val screen = open().get()
        screen.slide()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ramdom_photo).visibility)
        // Granting CAMERA lets choose_pic start an ACTION_IMAGE_CAPTURE request, which the helper
        // answers with the given result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        fun takePhoto(result: Int) {
            screen.findViewById<View>(R.id.choose_pic).performClick()
            val request = shadowOf(screen).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            shadowOf(screen).receiveResult(request.intent, result, Intent())
        }
        // A canceled capture does not count: cancel, OK, OK shows "2/3", and a third OK finishes
        // the screen.
        takePhoto(Activity.RESULT_CANCELED)
        takePhoto(Activity.RESULT_OK)
        takePhoto(Activity.RESULT_OK)
        assertEquals("2/3", screen.text(R.id.tv_result))
        assertFalse(screen.isFinishing)
        takePhoto(Activity.RESULT_OK)
        advance(1000)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun snoozeFromTheScreenRearmsAfterSnoozeMinutesOrThePickedLength() {
        val alarm = saveAlarm(repeatOne = false)
        var controller = open()
        // With the default same-snooze setting, the button snoozes without asking and arms about 5
        // minutes ahead.
        controller.get().findViewById<View>(R.id.btn_snooze_reminder).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertArmedIn(5 * 60L, AlarmReceivers::class.java)

        // Turning useSameSnooze off makes the button show a list; item 2 arms 10 minutes ahead and
        // stores 10 as snoozeTime.
        app.config.useSameSnooze = false
        controller = open()
        controller.get().findViewById<View>(R.id.btn_snooze_reminder).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertArmedIn(10 * 60L, AlarmReceivers::class.java)
        assertEquals(10, app.config.snoozeTime)

        val intent = Intent(app, SnoozeActivity::class.java).putExtra("alarm_id", alarm.id)
        // SnoozeActivity shows the same list as soon as it opens; item 0 arms 60 s ahead and
        // stores 1.
        val snooze = Robolectric.buildActivity(SnoozeActivity::class.java, intent).setup().get()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(snooze.isFinishing)
        assertArmedIn(60L, AlarmReceivers::class.java)
        assertEquals(1, app.config.snoozeTime)
    }

    @Test
    fun autoOffSnoozesAndClosesTheScreenAfterFiveMinutes() {
        saveAlarm(repeatOne = false)
        // With setAutoOff, the screen is still open 10 s before five minutes pass. At five minutes
        // it finishes and snoozes for 5 minutes.
        app.config.setAutoOff = true
        val screen = open().get()
        advance(5 * 60 * 1000L - 10_000)
        assertFalse(screen.isFinishing)
        advance(10_000)
        assertTrue(screen.isFinishing)
        assertArmedIn(5 * 60L, AlarmReceivers::class.java)
    }

    @Test
    fun autoOffWithoutSameSnoozeSnoozesForTheSetLengthUnasked() {
        saveAlarm(repeatOne = false)
        app.config.setAutoOff = true
        // Without same snooze, auto-off uses the stored snoozeTime of 7 minutes and shows no list.
        app.config.useSameSnooze = false
        app.config.snoozeTime = 7
        val screen = open().get()
        advance(5 * 60 * 1000L)
        assertTrue(screen.isFinishing)
        assertArmedIn(7 * 60L, AlarmReceivers::class.java)
    }

    @Test
    fun withoutAnAlarmTheScreenPlaysTheTimerSoundAndSlidesOff() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(app.config.timerSoundUri)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        // The intent has no alarm_id, so the screen plays config.timerSoundUri, registered above
        // with a 60 s duration, and the slide still finishes it.
        val screen = Robolectric.buildActivity(ReminderAlarmActivity::class.java, Intent(app, ReminderAlarmActivity::class.java)).setup().get()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).state)
        screen.slide()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun quickAlarmSlidOffIsRemovedFromTheStore() {
        val alarm = saveAlarm(quick = true)
        val screen = open().get()
        // With quick set, the snooze button is not visible, and sliding off deletes the stored
        // alarm.
        assertNotEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_snooze_reminder).visibility)
        screen.slide()
        assertTrue(screen.isFinishing)
        assertNull(app.dbHelper.getAlarmWithId(alarm.id))
    }
}
