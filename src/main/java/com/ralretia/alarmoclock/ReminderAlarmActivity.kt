/*
 * Runs the full-screen alarm screen. onCreate loads the alarm named by the alarm_id extra, then
 * reschedules it or cancels it. It then starts the auto-off timer, vibration, sound, button wiring
 * and torch flashing. The activity holds the state that SlideCompleteListener and the keypad,
 * submit and change-question listeners read and write, such as countQuestion, questionIndex, the
 * two question lists and mediaPlayer. Several Handlers re-post themselves to drive vibration,
 * volume fade-in, torch flashing and the math countdown, and onDestroy clears them all. The alarm
 * ends through stopAlarm after a slide, three photos or a solved math round, or through
 * snoozeAlarm or finishActivity.
 */
package com.ralretia.alarmoclock

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.text.format.Time
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.dorlator.AdHolderOnline
import com.dorlator.server.AdsChild
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.ncorti.slidetoact.SlideToActView
import com.simplemobiletools.clock.extensions.cancelAlarmClock
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.dbHelper
import com.simplemobiletools.clock.extensions.haveInternet
import com.simplemobiletools.clock.extensions.scheduleNextAlarm
import com.simplemobiletools.clock.extensions.scheduleNextAlarm15
import com.simplemobiletools.clock.extensions.setupAlarmClock
import com.simplemobiletools.clock.extensions.showOverLockscreen
import com.simplemobiletools.commons.extensions.showPickSecondsDialog
import com.simplemobiletools.commons.helpers.isOreoPlus
import com.ralretia.alarmoclock.data.MusicUtils
import com.ralretia.alarmoclock.extensions.hide
import com.ralretia.alarmoclock.model.Alarm
import com.ralretia.alarmoclock.model.Math1
import com.ralretia.alarmoclock.model.Math2
import com.ralretia.alarmoclock.services.MusicService

import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

class ReminderAlarmActivity : AppCompatActivity() {

    /**
     * Maps a placement name to a stack of ad entries. onCreate fills the "SETTING" key with one
     * native entry before loadBanner asks for that key.
     */
    private val adsHashMap = HashMap<String, Stack<AdsChild>>()
    var vibrator: Vibrator? = null
    /**
     * Re-posts its own vibration runnable every 1000 ms. It stays null when the alarm does not
     * vibrate, hence the safe call in onDestroy.
     */
    var vibrateHandler: android.os.Handler? = null
    var alarm: Alarm? = null
    private var mHandler: Handler? = null
    /**
     * True only when an alarm_id other than -1 was passed. setupAudio uses it to decide whether
     * fade-in applies.
     */
    private var isAlarmReminder = false
    var mediaPlayer: MediaPlayer? = null
    /**
     * Math stage: 0 and 1 mean the first and second questions come from listQuest, and 2 or more
     * means the third comes from listQuest2. Only updateProgress sets it back to 0, when the
     * countdown runs out.
     */
    var countQuestion = 0
    /**
     * Indexes listQuest while countQuestion is below 2 and listQuest2 otherwise. Every writer
     * re-picks it within the size of the list that stage uses.
     */
    var questionIndex = 0
    var check = 0
    /**
     * Counts photos returned with RESULT_OK; the third one stops the alarm.
     */
    var count = 0

    val PERMISSION = arrayOf(Manifest.permission.CAMERA)
    val REQUEST_CODE_PERMISSION = 101
    val TAKE_PHOTO_CODE = 100

    /**
     * Fade-in raises the volume by 0.1 at each step of this 2000 ms delay.
     */
    private val INCREASE_VOLUME_DELAY: Long = 2 * 1000
    private val increaseVolumeHandler = Handler()

    private val FLASH_DELAY: Long = 200
    private val flashHandler = Handler()
    private val emergencyHandler = Handler()
    /**
     * Starts at 0.1 for fade-in, and setupAudio raises it to 1.0 when fade-in does not apply. From
     * 0.1, reaching the cap of 1 takes 9 or 10 steps of 2 s, depending on float rounding.
     */
    private var lastVolumeValue = 0.1f
    var id = -1

    /**
     * Ticks left on the math countdown, one tick per 950 ms. It is 30 for the first round and 180
     * for each round after a timeout.
     */
    private var progressInt = 30.0f
    val progressHandler = Handler()
    /**
     * Holds the 5-minute auto-off callback posted by stopAlarmAfter5minutes.
     */
    val hdCancelAlarm = Handler()
    /**
     * Mirrors the last state set by torchToggle, which lets falashLight alternate between on and
     * off.
     */
    var isTorchOn = false

    /**
     * Filled by SlideCompleteListener when the math lock opens; it stays empty before that.
     */
    var listQuest = ArrayList<Math1>()
    var listQuest2 = ArrayList<Math2>()
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        Glide.with(this)
            .load(R.drawable.overlay)
            .into(findViewById<ImageView>(R.id.bg_2))
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        showOverLockscreen()
        // -1 means no alarm was passed, and the same sentinel sets isAlarmReminder below.
        id = intent.getIntExtra("alarm_id", -1)
        Log.i("hihihihihahhaha", id.toString())
        // Stops MusicService before setupAudio starts this screen's own player.
        this@ReminderAlarmActivity.stopService(Intent(this, MusicService::class.java))
        val adsRequire = intent.getBooleanExtra("show_ad", false)
        // Ads appear only when the show_ad extra is true and the device has internet. Both other
        // paths hide the ad area and pin label_reminder to the parent top with a 400 px margin.
        if (adsRequire){
            if (haveInternet(this)) {
                AdHolderOnline(this).setDebugMode(false)
                val stack: Stack<AdsChild> = Stack()
                stack.push(
                    AdsChild(
                        "ca-app-pub-0000000000000000/0000000000",
                        "GOOGLE",
                        "NATIVE",
                        "NATIVE_LARGE",
                        "Admob_Native_Alarm_Countdown"
                    )
                )
                stack.peek().setBackgroundColor("00000000")
                stack.peek().setBorderColor("00000000")

                // The key must match the "SETTING" name that loadBanner passes to
                // showAdsTotalOffline.
                adsHashMap["SETTING"] = stack
                AdHolderOnline(this).setListAd(adsHashMap)
                loadBanner()
            } else {
                val cl = findViewById<ConstraintLayout>(R.id.rl_parent)
                val constraintSet = ConstraintSet()
                constraintSet.clone(cl)
                constraintSet.clear(com.time.alarm.clock.alarmclock.R.id.label_reminder, ConstraintSet.TOP)
                constraintSet.connect(
                    com.time.alarm.clock.alarmclock.R.id.label_reminder,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    400
                )
                constraintSet.applyTo(cl)
                findViewById<RelativeLayout>(R.id.ll_ads_alarm)?.hide()
            }
        }
        else{
            val cl = findViewById<ConstraintLayout>(R.id.rl_parent)
            val constraintSet = ConstraintSet()
            constraintSet.clone(cl)
            constraintSet.clear(com.time.alarm.clock.alarmclock.R.id.label_reminder, ConstraintSet.TOP)
            constraintSet.connect(
                com.time.alarm.clock.alarmclock.R.id.label_reminder,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                400
            )
            constraintSet.applyTo(cl)
            findViewById<RelativeLayout>(R.id.ll_ads_alarm)?.hide()
        }
        isAlarmReminder = id != -1
        if (id != -1) {
            Log.i("hihihihihahhaha", "vaoauto")
            alarm = dbHelper.getAlarmWithId(id)
            // An id with no stored row opens MainActivity and finishes. The elvis return below
            // then leaves onCreate, so no sound, vibration or timers start for it.
            if (alarm == null) {
                Log.i("hihihihihahhaha", "vaoauto1")
                val intent = Intent(this@ReminderAlarmActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
            (dbHelper.getAlarmWithId(id) ?: return).apply {
                Log.i("hihihihi", this.toString())
                alarm = this
                val label: TextView = findViewById(R.id.label_reminder)
                label.text = alarm!!.label
                val position = alarm!!.checkAfter
                // For quick alarms, both snooze controls in the main panel are hidden.
                if (alarm!!.quickAlarm) {
                    findViewById<Button>(R.id.btn_snooze_reminder).hide()
                    findViewById<TextView>(R.id.tv_timesnooze_reminder).hide()
                }
                val now = Time(Time.getCurrentTimezone())
                now.setToNow()
                // %k is the hour from 0 to 23, padded with a space, and %M is the minutes, so 7:05
                // shows as " 7:05".
                findViewById<TextView>(R.id.tv_time_reminder).setText(now.format("%k:%M"))
                // For example, with timeSnooze 10 the text is the snooze_after string, then "10",
                // then the mins2 string, joined by spaces.
                findViewById<TextView>(R.id.tv_timesnooze_reminder).text =
                    this@ReminderAlarmActivity.getString(R.string.snooze_after) + " " + alarm!!.timeSnooze + " " + this@ReminderAlarmActivity.getString(
                        R.string.mins2
                    )
                // A one-time alarm is saved again with the fourth constructor argument set to
                // false, and its pending schedule is cancelled. Any other alarm is scheduled for
                // its next time, and scheduleNextAlarm15 is also called with 15.
                if (alarm!!.repeatOne) {
                    val newAlarm: Alarm =
                        Alarm(
                            this@ReminderAlarmActivity.id,
                            alarm!!.timeInMinutes,
                            alarm!!.days,
                            false,
                            alarm!!.vibrate,
                            alarm!!.soundTitle,
                            alarm!!.soundUri,
                            alarm!!.checkAfter,
                            alarm!!.timeSnooze,
                            alarm!!.label,
                            alarm!!.repeatOne,
                            alarm!!.checkRamdom,
                            alarm!!.timeRamdom,
                            alarm!!.modeLock,
                            alarm!!.powerAlarm,
                            alarm!!.powerSound,
                            alarm!!.mathCount,
                            alarm!!.quickAlarm,
                            alarm!!.fadeIn

                        )
                    dbHelper.updateAlarm(newAlarm)
                    this@ReminderAlarmActivity.cancelAlarmClock(newAlarm)
                } else {
                    this@ReminderAlarmActivity.scheduleNextAlarm(alarm!!, false)
                    this@ReminderAlarmActivity.scheduleNextAlarm15(alarm!!, 15)
                }
                if (findViewById<TextView>(R.id.label_reminder)?.text == "AlarmClockx") {
                }
            }


        }
        // Reached only when the alarm was found or no id was passed. With no alarm, vibration and
        // flashing stay off and setupAudio plays config.timerSoundUri instead.
        stopAlarmAfter5minutes()
        viBarate()
        setupAudio()
        onCLick()
        falashLight()
        hideSnooze()
    }

    /**
     * powerAlarm holds digit flags: "1" makes stopAlarm set a follow-up alarm, "2" flashes the
     * torch, "3" removes snooze, "4" switches to the emergency sound after 30 s. Without an alarm
     * there is nothing to snooze, so snooze is removed as well.
     */
    private fun hideSnooze() {
        if (alarm?.powerAlarm?.indexOf("3") != -1) {
            findViewById<Button>(R.id.btn_snooze_reminder)?.hide()
            findViewById<TextView>(R.id.tv_timesnooze_reminder)?.hide()
        }
    }

    /**
     * Shows the ad registered under "SETTING" in ll_ads. The llads2_alarm shimmer placeholder is
     * hidden both when an ad shows and when loading fails.
     */
    private fun loadBanner() {
        AdHolderOnline(this).showAdsTotalOffline(
            "SETTING",
            findViewById<LinearLayout>(R.id.ll_ads),
            "",
            object : AdHolderOnline.AdHolderCallback {
                override fun onAdShow(network: String, adtype: String) {
                    findViewById<ShimmerFrameLayout>(R.id.llads2_alarm)?.stopShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.llads2_alarm)?.hide()


                }

                override fun onAdFailToLoad(messageError: String) {
                    if (findViewById<ShimmerFrameLayout>(R.id.llads2_alarm) != null) {
                        findViewById<ShimmerFrameLayout>(R.id.llads2_alarm)?.hide()

                    }
                }

                override fun onAdOff() {
                }

                override fun onAdClose(adType: String) {
                }
            })
    }

    /**
     * With auto-off enabled, the alarm is snoozed and the screen closed after 5 minutes (300000
     * ms). No one is there to pick a length, so without the same snooze it takes the snooze time
     * the picker would open at. Without an alarm the screen just closes.
     */
    private fun stopAlarmAfter5minutes() {
        if (config.setAutoOff) {
            hdCancelAlarm.postDelayed(
                {
                    alarm?.let { if (config.useSameSnooze) snoozeAlarm() else setupAlarmClock(it, config.snoozeTime * 60) }
                    finishActivity()
                },
                5 * 60 * 1000L
            )
        }
    }

    /**
     * Called by ProgressRunnable once per tick; each tick takes one off progressInt and shows the
     * new value. At 0 the round restarts: 180 ticks, countQuestion back to 0, a fresh listQuest
     * question, the label reset to question 1 of mathCount and the answer cleared. For example,
     * from 30 the 30th tick reaches 0 and the next tick shows 179.
     */
    fun updateProgress() {
        progressInt = progressInt - 1.0f
        findViewById<TextView>(R.id.tv_cowndown).text = progressInt.toInt().toString()
        // Subtracting 1 from a whole-number float stays exact, so this equality is reached.
        if (progressInt == 0.0f) {
            progressInt = 180.0f
            findViewById<RoundCornerProgressBar>(R.id.animation_view).setProgress(progressInt)
            countQuestion = 0
            questionIndex = (
                    0..listQuest.size - 1
                    ).random()
            findViewById<TextView>(R.id.tv_question).text = listQuest.get(questionIndex).question
            // alarm!! needs an alarm; the ticks are started only on the modeLock 2 path, which
            // reads alarm.mathCount.
            findViewById<TextView>(R.id.tv_result_quesition).text =
                this@ReminderAlarmActivity.getString(R.string.question) + " 1/" + alarm!!.mathCount
            findViewById<EditText>(R.id.edit_result).setText("")
        } else {
            findViewById<RoundCornerProgressBar>(R.id.animation_view).setProgress(progressInt)
        }
    }

    /**
     * Vibrates for 400 ms at the start of every 1000 ms cycle until onDestroy clears vibrateHandler.
     */
    private fun viBarate() {
        if (alarm?.vibrate == true) {
            // An exception while getting the service or posting the first run is swallowed,
            // leaving vibration off.
            try {
                vibrator = this@ReminderAlarmActivity
                    .getSystemService(VIBRATOR_SERVICE)
                    as Vibrator
                vibrateHandler = android.os.Handler()
                vibrateHandler!!.post(object : Runnable {
                    override fun run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator!!.vibrate(
                                VibrationEffect.createOneShot(
                                    400,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                        } else {
                            if (vibrator != null) vibrator!!.vibrate(400)
                        }
                        vibrateHandler!!.postDelayed(this, 1000)
                    }
                })
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The player is released, and the pending emergency sound dropped, before snoozing.
     * setupAlarmClock takes seconds, so snooze minutes are multiplied by 60.
     */
    private fun snoozeAlarm() {
        destroyPlayer()
        emergencyHandler.removeCallbacksAndMessages(null)
        if (config.useSameSnooze) {
            setupAlarmClock(alarm!!, alarm!!.timeSnooze * 60)
            finishActivity()
        } else {
            // The picker opens at the last chosen length in seconds, and the result is stored back
            // in whole minutes. Picking 90 s snoozes for 90 s but saves snoozeTime 1. Cancelling
            // closes the screen without snoozing.
            showPickSecondsDialog(
                config.snoozeTime * 60,
                true,
                cancelCallback = { finishActivity() }) {
                config.snoozeTime = it / 60
                setupAlarmClock(alarm!!, it)
                finishActivity()
            }
        }
    }

    /**
     * Stops every repeating callback, releases the player and switches the torch off. An exception
     * in any step skips the steps after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            vibrateHandler?.removeCallbacksAndMessages(null)
            emergencyHandler.removeCallbacksAndMessages(null)
            flashHandler.removeCallbacksAndMessages(null)
            increaseVolumeHandler.removeCallbacksAndMessages(null)
            progressHandler?.removeCallbacksAndMessages(null)
            hdCancelAlarm?.removeCallbacksAndMessages(null)
            destroyPlayer()
            // An empty flag makes torchToggle switch the torch off.
            torchToggle("")
        } catch (e: Exception) {
        }
    }

    /**
     * Releases the player before finishing, and the (0, 0) transition disables the exit animation.
     */
    private fun finishActivity() {
        destroyPlayer()
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Setting the field to null makes later calls no-ops. This matters because snoozeAlarm,
     * finishActivity and onDestroy can each run it in turn.
     */
    private fun destroyPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Only successful captures count; cancelled ones leave count unchanged. The label reads 1/3,
     * 2/3, 3/3, and stopAlarm runs once, on the third.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            count++
            findViewById<TextView>(R.id.tv_result).text = "$count/3"
            if (count == 3) {
                stopAlarm()
            }
        }
    }

    /**
     * A non-null array from MusicUtils.checkPermission is requested, and the camera then opens
     * from onRequestPermissionsResult. A null result, or a version below M, opens the camera
     * straight away.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val array = MusicUtils.checkPermission(
                this@ReminderAlarmActivity,
                PERMISSION
            )
            if (array != null) {
                requestPermissions(array, REQUEST_CODE_PERMISSION)
            } else {
                choosePhoto()
            }
        } else {
            choosePhoto()
        }
    }

    /**
     * On a grant the camera launches directly, so choosePhoto's analytics event is not logged on
     * this path. A denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(intent, TAKE_PHOTO_CODE)
            }
        }
    }

    /**
     * The photo comes back in onActivityResult under TAKE_PHOTO_CODE.
     */
    fun choosePhoto() {
        mFirebaseAnalytics.logEvent("Unlockalarmpic_Camera_Clicked", Bundle())
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, TAKE_PHOTO_CODE)
    }

    /**
     * Wires the photo button, the slide-to-stop control and both snooze buttons. Both snooze paths
     * cancel all notifications on Oreo and later before snoozing, and tv_snooze_2 also logs an
     * event.
     */
    private fun onCLick() {
        findViewById<LinearLayout>(R.id.choose_pic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPermission()
            }
        })
        findViewById<SlideToActView>(R.id.stop_alarm).onSlideCompleteListener =
            SlideCompleteListener(this)
        findViewById<Button>(R.id.btn_snooze_reminder).setOnClickListener {
            if (isOreoPlus()) {
                val manager = getSystemService(NotificationManager::class.java)
                manager.cancelAll()
            }
            snoozeAlarm()
        }
        findViewById<TextView>(R.id.tv_snooze_2).setOnClickListener {
            mFirebaseAnalytics.logEvent("Unlockalarmpic_Snooze_Clicked", Bundle())
            if (isOreoPlus()) {
                val manager = getSystemService(NotificationManager::class.java)
                manager.cancelAll()
            }
            snoozeAlarm()
        }
    }

    /**
     * Stops the player but does not release it; release happens in onDestroy after the delayed
     * finish of 500 ms. The powerAlarm "1" flag drives config.powerAlarm: "1" sets an alarm 5
     * minutes (300 s) out and moves to "2", "3" moves back to "1", and "2" is left as it is.
     */
    fun stopAlarm() {
        if (isOreoPlus()) {
            val manager = getSystemService(NotificationManager::class.java)
            manager.cancelAll()
        }
        try {
            // mediaPlayer is null when no sound could start, and the resulting exception is
            // swallowed.
            mediaPlayer!!.stop()
        } catch (_: Exception) {
        }
        Log.i("unhuememe", config.powerAlarm.toString())
        Log.i("unhuememe", alarm?.powerAlarm?.indexOf("1").toString())
        if (alarm != null && (alarm as Alarm).powerAlarm.indexOf("1") != -1) {
            if (config.powerAlarm == "1") {
                Log.i("unhuememe", "vao")
                setupAlarmClock(alarm!!, 5 * 60)
                config.powerAlarm = "2"
            }
            if (config.powerAlarm == "3") {
                config.powerAlarm = "1"
            }
        }
        Handler().postDelayed({
            finish()
        }, 500)

    }

    /**
     * Fade-in starts at 0.1 only for a found alarm with fadeIn set; every other case plays at full
     * volume from the start.
     */
    private fun setupAudio() {
        if (isAlarmReminder) {
            if (!alarm!!.fadeIn) {
                lastVolumeValue = 1.0f
            }
        } else {
            lastVolumeValue = 1.0f
        }

        // Without an alarm, the timer sound from config is played.
        val alarmSound = if (alarm != null) alarm!!.soundUri else config.timerSoundUri
        val soundUri = Uri.parse(alarmSound)

        try {
            // mediaPlayer is assigned only after start returns, so a failure here leaves it null
            // for the fallback below.
            mediaPlayer = MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_ALARM)
                setDataSource(this@ReminderAlarmActivity, soundUri)
                setVolume(lastVolumeValue, lastVolumeValue)
                isLooping = true
                prepare()
                start()

            }

        } catch (e: Exception) {
            try {

                // The bundled raw sound is tried unless the alarm's soundUri is "no". With no
                // alarm, the comparison is null against "no", so the fallback is tried.
                if (alarm?.soundUri != "no") {
                    mediaPlayer = MediaPlayer().apply {
                        setAudioStreamType(AudioManager.STREAM_ALARM)
                        val uri =
                            Uri.parse("android.resource://" + packageName + "/raw/samsung")
                        setDataSource(this@ReminderAlarmActivity, uri)
                        setVolume(lastVolumeValue, lastVolumeValue)
                        isLooping = true
                        prepare()
                        start()

                    }
                }

            } catch (e: Exception) {
            }
        }

        if (alarm != null && (alarm as Alarm).fadeIn) {
            // raise the volume step by step
            scheduleVolumeIncrease()
        }
        if (alarm != null && (alarm as Alarm).powerAlarm.indexOf("4") != -1) {
            // switch to the emergency sound after 30 seconds
            emergencyHandler.postDelayed(
                {
                    val uri = Uri.parse("android.resource://" + packageName + "/raw/capcuu")
                    // The current player is stopped and released first, and the new one starts at
                    // lastVolumeValue. A running fade-in therefore carries over and keeps raising
                    // the new player through the mediaPlayer field.
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer().apply {
                        setAudioStreamType(AudioManager.STREAM_ALARM)
                        setDataSource(this@ReminderAlarmActivity, uri)
                        setVolume(lastVolumeValue, lastVolumeValue)
                        isLooping = true
                        prepare()
                        start()
                    }
                }, 30000
            )
        }
    }


    /**
     * Re-posts itself every 2 s, so the volume goes 0.1, 0.2, 0.3 and on; once it reaches 1,
     * Math.min holds it there. Only onDestroy removes the callback.
     */
    private fun scheduleVolumeIncrease() {
        increaseVolumeHandler.postDelayed({
            lastVolumeValue = Math.min(lastVolumeValue + 0.1f, 1f)
            mediaPlayer?.setVolume(lastVolumeValue, lastVolumeValue)
            scheduleVolumeIncrease()
        }, INCREASE_VOLUME_DELAY)
    }

    /**
     * Toggles the torch every 200 ms while the powerAlarm "2" flag is set, so the torch is on for
     * 200 ms and off for 200 ms. The loop ends when onDestroy clears flashHandler.
     */
    private fun falashLight() {
        if (alarm != null && (alarm as Alarm).powerAlarm.indexOf("2") != -1) {
            flashHandler.postDelayed({
                if (!isTorchOn) {
                    torchToggle("on")
                } else {
                    torchToggle("")
                }
                falashLight()
            }, FLASH_DELAY)
        }
    }

    /**
     * Uses the first id in cameraIdList; "on" switches the torch on and any other flag switches it
     * off. Below API 23 it does nothing, and isTorchOn stays false. A CameraAccessException is
     * swallowed.
     */
    private fun torchToggle(flagX: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mCameraManager =
                this@ReminderAlarmActivity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            var mCameraId: String? = null
            try {
                if (mCameraManager != null) {
                    mCameraId = mCameraManager.cameraIdList[0]
                }
                if (mCameraManager != null) {
                    if (flagX == "on") {
                        mCameraManager.setTorchMode(mCameraId!!, true)
                        isTorchOn = true
                    } else {
                        mCameraManager.setTorchMode(mCameraId!!, false)
                        isTorchOn = false
                    }
                }
            } catch (e: CameraAccessException) {
                e.message
            }
        }
    }

    override fun onBackPressed() {
        // back is disabled while the alarm screen is shown
    }
}
