/*
 * Edits the power-alarm options as four switches, stored as a string of digit codes "1" to "4" in
 * the activity-shared view model's powerAlarm value. Observing that value sets each switch
 * according to whether its digit appears. Saving reads the switches back into modePower, writes it
 * to the view model and pops the screen 200 ms later. Tapping the power-sound row stores the
 * current switch state in modePower and navigates away; keepSwitches then makes the next
 * observation restore that state instead of the stored value. A play/pause button previews a
 * bundled raw sound on the alarm stream.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.suke.widget.SwitchButton
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class PowerAlarmFragment : Fragment(), OnCustomClickListener {

    /**
     * Assigned in onViewCreated; getData and the save action dereference it with !!.
     */
    private var viewModel: SharedViewModel? = null
    /**
     * Holds the codes in the order they were switched on, such as "31". Only the presence of each
     * digit is ever checked, so that order has no effect.
     */
    var modePower: String = ""
    /**
     * Each code is one distinct digit, so indexOf, appending and replace on modePower act as
     * membership tests, adds and removes on a set.
     */
    val modeWakeup = "1"
    val modeFlash = "2"
    val modeHideSnooze = "3"
    val modePowerSound = "4"
    /**
     * Set just before navigating to the power-sound screen and cleared by the first observation
     * after the view is rebuilt.
     */
    private var keepSwitches = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_power_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // Listeners are set before getData, and getData's observer then fills the switches from
        // the current powerAlarm value.
        nextFagment()
        // Both back and save pass this fragment as the OnCustomClickListener, and OnCustomClick
        // tells them apart by view id.
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.back_power), this)
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.tv_save_power), this)
        getData()
        // The player lives only in this click listener's closure and is released with the view.
        // Each play calls prepare() again, because a stopped MediaPlayer must be prepared before
        // start(); a sound that ran to its end is stopped for that.
        var mediaPlayer = MediaPlayer()
        // Ties the player's release to the view lifecycle, so returning from the power-sound
        // screen creates a fresh player.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) mediaPlayer.release()
        })
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM)
        // Points at the raw resource capcuu inside this app's own package.
        var uri = Uri.parse(
            "android.resource://" + requireContext().packageName + "/raw/capcuu"
        )
        mediaPlayer.setDataSource(requireContext(), uri)
        // Runs when playback reaches its end, resetting the button icon to play.
        mediaPlayer.setOnCompletionListener {
            it.stop()
            requireView().findViewById<ImageView>(R.id.play_pause)
                .setImageResource(R.drawable.img_play_powersound)
        }
        // Tapping while the sound plays stops it and shows the play icon; otherwise the pause icon
        // is shown, then the player is prepared and started.
        requireView().findViewById<ImageView>(R.id.play_pause).setOnClickListener {
            if (!mediaPlayer.isPlaying) {
                try {
                    requireView().findViewById<ImageView>(R.id.play_pause)
                        .setImageResource(R.drawable.img_pause_powersound)
                    mediaPlayer.prepare()
                    mediaPlayer.start()
                } catch (e: Exception) {
                }
            } else {
                requireView().findViewById<ImageView>(R.id.play_pause)
                    .setImageResource(R.drawable.img_play_powersound)
                mediaPlayer.stop()
            }
        }
    }

    private fun nextFagment() {
        requireView().findViewById<View>(R.id.rl_power_sound).setOnClickListener {
            // The switches as set are kept for the return, not applied: the view is rebuilt then.
            readSwitches()
            keepSwitches = true
            findNavController().navigate(R.id.action_powerAlarmFragment_to_powerSoundFragment)
        }
    }

    /**
     * For each switch, appends its code if the switch is on and the code is absent, and removes
     * the code if the switch is off. For example, "13" with wakeup off and flash on becomes "3"
     * and then "32".
     */
    private fun readSwitches() {
        if (requireView().findViewById<SwitchButton>(R.id.switch_wakeup_check).isChecked) {
            if (modePower.indexOf("1") == -1) {
                modePower += modeWakeup
            }
        } else {
            modePower = modePower.replace("1", "")
        }
        if (requireView().findViewById<SwitchButton>(R.id.switch_flash).isChecked) {
            if (modePower.indexOf("2") == -1) {
                modePower += modeFlash
            }
        } else {
            modePower = modePower.replace("2", "")
        }
        if (requireView().findViewById<SwitchButton>(R.id.switch_hide_snooze).isChecked) {
            if (modePower.indexOf("3") == -1) {
                modePower += modeHideSnooze
            }
        } else {
            modePower = modePower.replace("3", "")
        }
        if (requireView().findViewById<SwitchButton>(R.id.switch_onoff_powersound).isChecked) {
            if (modePower.indexOf("4") == -1) {
                modePower += modePowerSound
            }
        } else {
            modePower = modePower.replace("4", "")
        }
    }

    /**
     * Each switch is on exactly when its digit appears in modePower; a value of "24" turns on
     * flash and power sound and turns off the other two.
     */
    private fun getData() {
        viewModel!!.powerAlarm.observe(viewLifecycleOwner, Observer {
            // Back from the power-sound screen, the switches show what was set before leaving.
            if (!keepSwitches) modePower = it!!
            keepSwitches = false

            if (modePower.indexOf("1") != -1) {
                requireView().findViewById<SwitchButton>(R.id.switch_wakeup_check).isChecked = true
            } else {
                requireView().findViewById<SwitchButton>(R.id.switch_wakeup_check).isChecked = false
            }
            if (modePower.indexOf("2") != -1) {
                requireView().findViewById<SwitchButton>(R.id.switch_flash).isChecked = true
            } else {
                requireView().findViewById<SwitchButton>(R.id.switch_flash).isChecked = false
            }
            if (modePower.indexOf("3") != -1) {
                requireView().findViewById<SwitchButton>(R.id.switch_hide_snooze).isChecked = true
            } else {
                requireView().findViewById<SwitchButton>(R.id.switch_hide_snooze).isChecked = false
            }
            if (modePower.indexOf("4") != -1) {
                requireView().findViewById<SwitchButton>(R.id.switch_onoff_powersound).isChecked =
                    true
            } else {
                requireView().findViewById<SwitchButton>(R.id.switch_onoff_powersound).isChecked =
                    false
            }
        })
    }

    /**
     * Back pops without writing to the view model, so switch changes since the last save are
     * dropped.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            com.time.alarm.clock.alarmclock.R.id.back_power -> {
                findNavController().popBackStack()

            }

            com.time.alarm.clock.alarmclock.R.id.tv_save_power -> {

                // The switches are read again here, so the value written reflects the screen as it
                // is at the moment of saving.
                readSwitches()
                viewModel!!.powerAlarm.value = modePower
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        // Back may have closed this screen meanwhile.
                        if (isAdded) findNavController().popBackStack()
                    }
                }, 200)


            }
        }
    }
}
