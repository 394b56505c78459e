/*
 * Drives the alarm editor end to end through MainActivity's views, tapping as a user does. It
 * checks what reaches the SharedViewModel, the database and AlarmManager. setUp shifts the default
 * zone, installs a fake media store with one phone ringtone and sets the ringtone URL property;
 * tearDown restores the zone and the property. Helpers open a new or stored alarm, move pickers,
 * tap views and flip switches. save() returns the single stored alarm. Later tests watch the
 * MediaPlayers and stream volumes used by the tone and power screens.
 */
package com.ralretia.alarmoclock.editor

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.MainActivity
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.ringtones.FakeMediaStore
import com.ralretia.alarmoclock.ringtones.Players
import com.ralretia.alarmoclock.ringtones.URL_PROPERTY
import com.ralretia.alarmoclock.ringtones.grantStorage
import com.ralretia.alarmoclock.ringtones.musicDir
import com.ralretia.alarmoclock.ringtones.noServerUrl
import com.ralretia.alarmoclock.ringtones.viewModel
import com.ralretia.alarmoclock.shell.ShellHost
import com.ralretia.alarmoclock.shell.ShellHost.armed
import com.ralretia.alarmoclock.shell.ShellHost.click
import com.ralretia.alarmoclock.shell.ShellHost.context
import com.ralretia.alarmoclock.shell.ShellHost.idle
import com.ralretia.alarmoclock.shell.ShellHost.launch
import com.ralretia.alarmoclock.shell.ShellHost.nav
import com.ralretia.alarmoclock.shell.ShellHost.row
import com.ralretia.alarmoclock.shell.ShellHost.rows
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel
import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.scheduleNextAlarm
import com.suke.widget.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE
import org.robolectric.shadows.ShadowMediaPlayer.State.END
import org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
import java.io.File
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/**
 * The alarm editor and its sub-screens, driven as a user does from the alarm list's add button
 * (or an alarm's Edit). The wall clock reads Thursday 00:00 when a test starts; no ad can load, so
 * Save stores the alarm after the interstitial fails.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmEditorTest {
    /**
     * Content URI of the fake store's internal ringtone row (_id 1, "Argon"), used by the alarms
     * opened for editing.
     */
    private val tone = "content://media/internal/audio/media/1"
    private lateinit var media: FakeMediaStore
    private val zone = TimeZone.getDefault()
    /**
     * Real epoch milliseconds at setUp, which the shifted zone shows as Thursday 00:00; armedAt
     * counts minutes from here.
     */
    private var midnight = 0L

    @Before
    fun setUp() {
        ShellHost.prepare()
        // The app reads the real clock through Calendar: a zone offset makes it Thursday 00:00:00.
        midnight = System.currentTimeMillis()
        val thursday = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = midnight
            listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).forEach { set(it, 0) }
            // Nearest Thursday within three days either way. THURSDAY is 5, so on a Monday (2) the
            // shift is (5 - 2 + 10) % 7 - 3 = 3.
            add(Calendar.DAY_OF_MONTH, (Calendar.THURSDAY - get(Calendar.DAY_OF_WEEK) + 10) % 7 - 3)
        }
        // Local time is UTC plus this offset, so the real instant reads as Thursday 00:00:00. The
        // offset lies between about -4 and +3 days, well inside Int.
        TimeZone.setDefault(SimpleTimeZone((thursday.timeInMillis - midnight).toInt(), "ThursdayMidnight"))
        grantStorage()
        System.setProperty(URL_PROPERTY, noServerUrl())
        Players()
        // The phone's ringtones: the save path reads the first one.
        media = FakeMediaStore.install()
        media.rows["internal"] =
            listOf(mapOf("_id" to 1, "title" to "Argon", "title_key" to "argon", "is_ringtone" to 1))
    }

    /**
     * Puts back the URL property and the real zone so later tests see neither.
     */
    @After
    fun tearDown() {
        System.clearProperty(URL_PROPERTY)
        TimeZone.setDefault(zone)
    }

    /**
     * Opens the editor for a new alarm from the list's add button and its menu, then checks that
     * the editor screen is showing.
     */
    private fun openNew(): MainActivity = launch().apply {
        click(R.id.fab)
        click(R.id.new_alarm)
        assertEquals(R.id.settingAlarmFragment, nav().currentDestination!!.id)
    }

    private fun openEdit(alarm: Alarm): MainActivity {
        // The stored copy carries the database id. Arming it here lets the edit test check that
        // saving leaves only the new id's trigger.
        val stored = alarm.copy(id = context.dbHelper.insertAlarm(alarm))
        context.scheduleNextAlarm(stored, false)
        return launch().apply {
            // Taps the only list row, then its Edit entry.
            row(0).performClick()
            idle()
            click(R.id.edit_dialog)
        }
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.picker(id: Int) = findViewById<NumberPicker>(id)
    private fun MainActivity.switch(id: Int) = findViewById<SwitchButton>(id)
    /**
     * Cast to Checkable so one helper reads both check boxes and switches.
     */
    private fun MainActivity.checked(id: Int) = (findViewById<View>(id) as android.widget.Checkable).isChecked
    private fun MainActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.at() = nav().currentDestination!!.id

    /** Drags the wheel a little at a time, as a finger does, until it shows [target]. */
    private fun MainActivity.scroll(id: Int, target: Int) {
        val p = picker(id)
        // Up to 1000 steps of 8 px. A negative scroll raises the value and a positive one lowers
        // it, so the wheel moves toward the target from either side; the loop returns through
        // idle() once the target shows.
        repeat(1000) {
            if (p.value == target) return idle()
            p.scrollBy(0, if (p.value < target) -8 else 8)
        }
        // Reached only if 1000 steps never showed the target.
        throw AssertionError("picker stuck at ${p.value}")
    }

    /** A finger's tap: down and up in the middle of the view. */
    private fun MainActivity.touch(id: Int) {
        val v = findViewById<View>(id)
        // Down and up share one timestamp and the view's centre, so the view sees a tap through
        // its own touch handling instead of a performClick call.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { v.dispatchTouchEvent(MotionEvent.obtain(t, t, it, v.width / 2f, v.height / 2f, 0)) }
        idle()
    }

    /** A tap on a switch; it settles at the end of its animation. */
    private fun MainActivity.flip(id: Int) {
        switch(id).toggle()
        idle(1)
    }

    /**
     * Opens the repeat screen, taps the given rows in order, then applies with apply_repaet.
     */
    private fun MainActivity.repeat(vararg taps: Int) {
        click(R.id.rl_repeat)
        taps.forEach { click(it) }
        click(R.id.apply_repaet)
    }

    /** The alarm's AlarmManager entries: its id → trigger, in minutes after this Thursday 00:00. */
    private fun armedAt() = armed().mapValues { (it.value - midnight + 30_000) / 60_000 }

    /**
     * idle(10) lets the ad outcome arrive so the save completes; single() also checks that exactly
     * one alarm is stored.
     */
    private fun MainActivity.save(): Alarm {
        click(R.id.tv_save_alarm)
        idle(10)
        assertEquals(R.id.navigation_alarm, at())
        return context.dbHelper.getAlarms().single()
    }

    @Test
    fun newAlarmWithEveryRowSetIsStoredWithExactlyThoseValuesArmedAndListed() {
        // A 256-byte file in the music folder. It is listed in the fake external store, so the My
        // music tab shows it.
        val morning = File(musicDir.apply { mkdirs() }, "Morning.mp3").apply { writeBytes(ByteArray(256)) }
        media.rows["external"] = listOf(
            mapOf("_id" to 7, "title" to "Morning", "_display_name" to morning.name, "artist" to "Band",
                "_data" to morning.path, "duration" to 60_000, "is_music" to 1)
        )
        val a = openNew()
        a.scroll(R.id.npk_hours, 7)
        a.scroll(R.id.npk_minutes, 30)
        a.findViewById<EditText>(R.id.edt_label).setText("Gym")

        a.repeat(R.id.ctl_mon_tofri)
        assertEquals("Monday to Friday", a.text(R.id.tv_mode_repeat))

        a.click(R.id.rl_tone)
        a.click(R.id.ctl_ringtone)
        a.click(R.id.rdb_mymusic)
        a.findViewById<RecyclerView>(R.id.rv_my_music).getChildAt(0).performClick()
        a.click(R.id.tv_apply_ring_tone)
        assertEquals(R.id.toneAlarmFragment, a.at())
        // Vibrate and fade-in start on, so these flips turn both off.
        a.flip(R.id.switch_vibrate)
        a.flip(R.id.switch_fade_in)
        a.click(R.id.apply_ring_tone)
        assertEquals("Morning.mp3", a.text(R.id.tv_song_name))

        a.click(R.id.rl_snooze)
        a.scroll(R.id.nbp_snooze, 10)
        a.click(R.id.apply_snooze)
        assertEquals("10 min", a.text(R.id.tv_time_snooze))

        a.click(R.id.lock_mode)
        a.flip(R.id.switch_math)
        a.click(R.id.math_two)
        a.click(R.id.tv_save_lock)
        assertEquals("Do math", a.text(R.id.tv_mode))

        a.click(R.id.rl_power_alarm)
        a.flip(R.id.switch_flash)
        a.flip(R.id.switch_hide_snooze)
        a.click(R.id.tv_save_power)
        // Saving the power screen returns to the editor, whose pickers still show 07:30.
        assertEquals(R.id.settingAlarmFragment, a.at())
        assertEquals("07:30", "%02d:%02d".format(a.picker(R.id.npk_hours).value, a.picker(R.id.npk_minutes).value))

        val alarm = a.save()
        // 450 is 07:30 in minutes and 31 is the Monday-to-Friday mask.
        assertEquals(
            Alarm(alarm.id, 450, 31, true, false, "Morning.mp3", morning.path, "", 10, "Gym",
                false, false, 1, 2, "23", "", 2, false, false),
            alarm
        )
        // Thursday 07:30 is still ahead today.
        assertEquals(mapOf(alarm.id to 450L), armedAt())
        assertEquals(1, a.rows().adapter!!.itemCount)
        assertEquals("07:30", a.row(0).findViewById<TextView>(R.id.tv_time_alarm).text.toString())
    }

    @Test
    fun subScreensShowTheCurrentValueWhenReopenedAndBackLeavesWithoutApplying() {
        val a = openNew()
        val model = viewModel(a)

        a.repeat(R.id.ctl_sar_sun)
        a.click(R.id.rl_repeat)
        // Reopened, the screen shows the custom-days view with only Saturday and Sunday ticked.
        assertTrue(a.shown(R.id.check_dayoff))
        assertEquals(listOf(false, false, false, false, false, true, true),
            listOf(R.id.check_mon, R.id.check_tue, R.id.check_wed, R.id.check_thu, R.id.check_fri,
                R.id.check_sar, R.id.check_sun).map { a.checked(it) })
        a.click(R.id.ctl_full_week)
        // Tapping Every day and then leaving by back keeps the applied 96 (Saturday 32 plus Sunday
        // 64).
        a.click(R.id.tv_back_repeat)
        assertEquals("Sat, Sun", a.text(R.id.tv_mode_repeat))
        assertEquals(96, model.days.value)

        a.click(R.id.rl_tone)
        a.flip(R.id.switch_vibrate)
        a.click(R.id.apply_ring_tone)
        a.click(R.id.rl_tone)
        // On reopening, the applied vibrate-off shows, while fade-in keeps its default on.
        assertFalse(a.checked(R.id.switch_vibrate))
        assertTrue(a.checked(R.id.switch_fade_in))
        a.flip(R.id.switch_vibrate)
        a.click(R.id.tv_back_repeat_1)
        // Leaving by back drops the switch flipped back on.
        assertEquals(false, model.checkVibrates.value)
        // Reopened and applied as shown, vibrate stays off.
        a.click(R.id.rl_tone)
        a.click(R.id.apply_ring_tone)
        assertEquals(false, model.checkVibrates.value)

        a.click(R.id.rl_snooze)
        a.scroll(R.id.nbp_snooze, 10)
        a.click(R.id.apply_snooze)
        a.click(R.id.rl_snooze)
        assertEquals(10, a.picker(R.id.nbp_snooze).value)
        a.scroll(R.id.nbp_snooze, 20)
        a.click(R.id.tv_back_snooze)
        // The 20 scrolled to before back is not applied.
        assertEquals("10 min", a.text(R.id.tv_time_snooze))

        a.click(R.id.lock_mode)
        a.flip(R.id.switch_math)
        a.click(R.id.math_two)
        a.click(R.id.tv_save_lock)
        a.click(R.id.lock_mode)
        assertTrue(a.checked(R.id.switch_math) && a.checked(R.id.math_two) && a.shown(R.id.ll_math))
        assertFalse(a.checked(R.id.switch_normal))
        a.flip(R.id.switch_normal)
        // Normal flipped on and then left by back leaves math in place as lock mode 2.
        a.click(R.id.back_lock)
        assertEquals("Do math", a.text(R.id.tv_mode))
        assertEquals(2, model.modeLock.value)

        a.click(R.id.rl_power_alarm)
        a.flip(R.id.switch_flash)
        a.click(R.id.tv_save_power)
        a.click(R.id.rl_power_alarm)
        assertTrue(a.checked(R.id.switch_flash))
        a.click(R.id.rl_power_sound)
        assertEquals(R.id.powerSoundFragment, a.at())
        a.click(R.id.tv_back_pw_sound)
        assertEquals(R.id.powerAlarmFragment, a.at())
        a.flip(R.id.switch_hide_snooze)
        a.click(R.id.back_power)
        assertEquals(R.id.settingAlarmFragment, a.at())
        // Hide-snooze flipped before back is dropped; only the saved flash remains, as "2".
        assertEquals("2", model.powerAlarm.value)
    }

    @Test
    fun theBackArrowTappedWithAFingerDropsWhatWasSetSoTheNextNewAlarmStartsFromDefaults() {
        val a = openNew()
        a.findViewById<EditText>(R.id.edt_label).setText("Discard me")
        a.click(R.id.rl_snooze)
        a.scroll(R.id.nbp_snooze, 30)
        a.click(R.id.apply_snooze)
        // A real touch on the back arrow leaves the editor.
        a.touch(R.id.back)
        assertEquals(R.id.navigation_alarm, a.at())

        a.click(R.id.fab)
        a.click(R.id.new_alarm)
        // The next new alarm starts with an empty label and a 5-minute snooze, not the discarded
        // values.
        assertEquals("", a.text(R.id.edt_label))
        assertEquals("5 min", a.text(R.id.tv_time_snooze))
    }

    @Test
    fun powerSwitchesSetBeforeVisitingThePowerSoundScreenAreKeptAndSaved() {
        val a = openNew()
        a.click(R.id.rl_power_alarm)
        a.flip(R.id.switch_wakeup_check)
        a.flip(R.id.switch_flash)
        a.click(R.id.rl_power_sound)
        a.click(R.id.tv_back_pw_sound)
        // Both switches are still on after a round trip to the power-sound screen.
        assertTrue(a.checked(R.id.switch_wakeup_check) && a.checked(R.id.switch_flash))
        a.click(R.id.tv_save_power)

        // Wake-up check plus flash is saved as "12", where flash alone gives "2".
        assertEquals("12", a.save().powerAlarm)
    }

    @Test
    fun repeatPresetsSetTheDayMaskAndTheRowText() {
        val a = openNew()
        val model = viewModel(a)
        // Checks the model's day mask and one-time flag together with the row's text.
        fun shows(days: Int, once: Boolean, text: String) {
            assertEquals(days to once, model.days.value to model.repeatOnes.value)
            assertEquals(text, a.text(R.id.tv_mode_repeat))
        }

        a.repeat(R.id.ctl_full_week)
        shows(127, false, "Every day")
        a.repeat(R.id.ctl_mon_tofri)
        shows(31, false, "Monday to Friday")
        a.repeat(R.id.ctl_sar_sun)
        shows(96, false, "Sat, Sun")
        a.repeat(R.id.ctl_one, R.id.check_mon, R.id.check_wed, R.id.check_fri)
        // Monday 1 + Wednesday 4 + Friday 16 = 21. Choosing days clears the one-time flag.
        shows(21, false, "Mon, Wed, Fri")
        // One time at 00:00 has passed today (Thursday): tomorrow, Friday; at 07:00 it is today.
        a.repeat(R.id.ctl_one)
        // Friday's bit is 16; after the hour moves to 7, the one-time choice gives Thursday's bit
        // 8.
        shows(16, true, "No repeat")
        a.scroll(R.id.npk_hours, 7)
        a.repeat(R.id.ctl_one)
        shows(8, true, "No repeat")
    }

    @Test
    fun reopenedRepeatScreenAppliesWhatItShows() {
        val a = openNew()
        val model = viewModel(a)
        a.repeat(R.id.ctl_one)
        a.click(R.id.rl_repeat)
        assertTrue(a.shown(R.id.check_one))
        a.click(R.id.apply_repaet)
        // Applying the reopened screen unchanged keeps the one-time Friday setting.
        assertEquals(16 to true, model.days.value to model.repeatOnes.value)

        a.click(R.id.rl_repeat)
        a.flip(R.id.switch_radom)
        assertTrue(a.shown(R.id.ll_ramdom))
        // The random-repeat wheel is set to 3; on reopening, its row reads "3 hours".
        a.scroll(R.id.nbp_time_radom, 3)
        a.click(R.id.apply_repaet)
        a.click(R.id.rl_repeat)
        assertEquals("3 hours", a.text(R.id.tv_time_repeat))
        a.click(R.id.apply_repaet)
        assertEquals(true to 3, model.ramdomCheck.value to model.ramdomtime.value)
    }

    @Test
    fun editFillsEveryRowFromTheStoreAndSaveReplacesItAndReArmsIt() {
        val old = Alarm(0, 375, 31, true, false, "Argon", tone, "", 15, "Work",
            false, false, 1, 2, "2", "", 2, false, false)
        val a = openEdit(old)
        // The id the database gave the stored alarm, kept to check that saving replaces it.
        val oldId = context.dbHelper.getAlarms().single().id

        // 375 minutes shows as 6 and 15 on the pickers.
        assertEquals(listOf(6, 15), listOf(a.picker(R.id.npk_hours).value, a.picker(R.id.npk_minutes).value))
        assertEquals("Work", a.text(R.id.edt_label))
        assertEquals("Monday to Friday", a.text(R.id.tv_mode_repeat))
        assertEquals("Argon", a.text(R.id.tv_song_name))
        assertEquals("15 min", a.text(R.id.tv_time_snooze))
        assertEquals("Do math", a.text(R.id.tv_mode))

        a.scroll(R.id.npk_minutes, 45)
        val alarm = a.save()
        // Saving an edit stores the alarm under a new id; single() in save() shows the old row is
        // gone.
        assertNotEquals(oldId, alarm.id)
        // Only the time changed: 6:45 is 405 minutes.
        assertEquals(old.copy(id = alarm.id, timeInMinutes = 405), alarm)
        // The old trigger is gone, and only the new id is armed, at Thursday 06:45.
        assertEquals(mapOf(alarm.id to 405L), armedAt())
    }

    @Test
    fun anEmptyLabelIsSavedAsTheDefaultAlarmName() {
        val a = openNew()
        a.findViewById<EditText>(R.id.edt_label).setText("")

        val alarm = a.save()
        assertEquals("Alarm", alarm.label)
        // Nothing else chosen: one time, tomorrow (00:00 has passed), the bundled tone.
        assertEquals(listOf(16, true), listOf(alarm.days, alarm.repeatOne))
        // The bundled samsung resource becomes the sound, not the phone ringtone in the fake
        // store.
        assertEquals("android.resource://${context.packageName}/raw/samsung", alarm.soundUri)
    }

    @Test
    fun twelveHourPickersWithSet24hOffSaveTheChosenHalfOfTheDay() {
        context.config.set24h = false
        val a = openNew()
        assertTrue(a.shown(R.id.npk_am_pm))
        // In 12-hour mode the hour wheel runs from 1 to 12.
        assertEquals(1 to 12, a.picker(R.id.npk_hours).minValue to a.picker(R.id.npk_hours).maxValue)
        a.scroll(R.id.npk_hours, 7)
        a.scroll(R.id.npk_minutes, 30)
        // Value 2 on the AM/PM wheel means PM, so 7:30 PM saves as 19 × 60 + 30 = 1170.
        a.scroll(R.id.npk_am_pm, 2)

        assertEquals(19 * 60 + 30, a.save().timeInMinutes)
    }

    @Test
    fun twelveHourPickersShowTwelveOClockAsTwelveAndSaveItUnchanged() {
        context.config.set24h = false
        val a = openEdit(Alarm(0, 735, 127, true, true, "Argon", tone, "", 5, "Noon",
            false, false, 1, 0, "", "", 3, false, true))
        // 735 minutes is 12:15 PM: hour 12, minute 15, AM/PM wheel at 2.
        assertEquals(listOf(12, 15, 2), listOf(R.id.npk_hours, R.id.npk_minutes, R.id.npk_am_pm).map { a.picker(it).value })

        // 12 PM stays hour 12; it is not shifted by another 12.
        assertEquals(735, a.save().timeInMinutes)
    }

    @Test
    fun aValueSetAsSoonAsTheSharedModelIsMadeIsKept() {
        // The model is made outside any activity, and the label set right after construction is
        // still there once the looper has run.
        val model = SharedViewModel()
        model.setLabel("Gym")
        idle()
        assertEquals("Gym", model.labels.value)
    }

    @Test
    fun systemBackOnTheEditAndNewScreensDropsWhatWasSetSoTheNextNewAlarmStartsFromDefaults() {
        val a = openEdit(Alarm(0, 375, 31, true, false, "Argon", tone, "", 15, "Work",
            false, false, 1, 2, "2", "", 2, false, false))
        fun backThenNew() {
            // Goes through the activity's back dispatcher, the same path as system back.
            a.onBackPressedDispatcher.onBackPressed()
            idle()
            assertEquals(R.id.navigation_alarm, a.at())
            a.click(R.id.fab)
            a.click(R.id.new_alarm)
            // The defaults are an empty label, a 5-minute snooze and Normal lock mode.
            assertEquals(listOf("", "5 min", "Normal"), listOf(R.id.edt_label, R.id.tv_time_snooze, R.id.tv_mode).map { a.text(it) })
        }
        // First back is from the edit screen; the second is from a new alarm with changed values.
        backThenNew()
        a.findViewById<EditText>(R.id.edt_label).setText("Discard me")
        a.click(R.id.rl_snooze)
        a.scroll(R.id.nbp_snooze, 30)
        a.click(R.id.apply_snooze)
        backThenNew()
    }

    @Test
    fun leavingTheListWhileTheVibrateLabelFadesOutDoesNotCrash() {
        val a = launch()
        a.click(R.id.fab)
        a.click(R.id.quick_alarm_choose)
        // Ticking vibrate on the quick-alarm screen starts its label's fade, and the switch to
        // settings happens before the fade ends.
        a.findViewById<View>(R.id.check_vibarate).performClick()
        a.click(R.id.navigation_setting)
        assertEquals(R.id.navigation_setting, a.at())
    }

    /** The MediaPlayers made from now on, as strict about their states as a phone's. */
    private fun players() = mutableListOf<ShadowMediaPlayer>().also { l ->
        ShadowMediaPlayer.setCreateListener { _, s -> s.invalidStateBehavior = EMULATE; l += s }
    }

    private val audio get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The music stream's volume, read afresh on each access.
     */
    private val music get() = audio.getStreamVolume(AudioManager.STREAM_MUSIC)

    @Test
    fun eachDragOfTheVolumeBarReleasesItsPreviewPlayer() {
        val a = openNew()
        // Players are recorded only from here on, so players the editor made earlier are not
        // counted.
        val made = players()
        a.click(R.id.rl_tone)
        // Each tap on the bar makes one preview player, and both must end released.
        repeat(2) { a.touch(R.id.volumeSeekbar) }
        assertEquals(listOf(END, END), made.map { it.state })
    }

    /** Music at 3, alarm at 6; then the editor for a new alarm. */
    private fun openNewWithVolumes(): MainActivity {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0)
        return openNew()
    }

    @Test
    fun theToneScreenLeftByBackGivesTheMusicVolumeBack() {
        val a = openNewWithVolumes()
        a.click(R.id.rl_tone)
        // While the tone screen is open, the music stream is raised to the alarm stream's 6.
        assertEquals(6, music)
        a.click(R.id.tv_back_repeat_1)
        // Back restores the music volume of 3.
        assertEquals(3, music)
    }

    @Test
    fun theToneScreenAppliedAfterAVisitToTheRingtonesGivesTheMusicVolumeBack() {
        val a = openNewWithVolumes()
        a.click(R.id.rl_tone)
        a.click(R.id.ctl_ringtone)
        a.click(R.id.back_ringtone)
        a.click(R.id.apply_ring_tone)
        // Applying after a trip to the ringtone list also restores 3.
        assertEquals(3, music)
    }

    @Test
    fun thePowerSoundPlaysAgainAfterItRanToItsEnd() {
        val a = openNew()
        val made = players()
        a.click(R.id.rl_power_alarm)
        a.click(R.id.play_pause)
        idle(61)
        // Read at once: Robolectric's player resumes a stopped one at its old position, so it ends again.
        a.findViewById<View>(R.id.play_pause).performClick()
        // The same single player starts again; no new player is made.
        assertEquals(STARTED, made.single().state)
    }

    @Test
    fun leavingThePowerScreenStopsAndReleasesItsSound() {
        val a = openNew()
        val made = players()
        a.click(R.id.rl_power_alarm)
        a.click(R.id.play_pause)
        a.click(R.id.back_power)
        // The single player is stopped and released on leaving the screen.
        assertEquals(END, made.single().state)
    }
}
