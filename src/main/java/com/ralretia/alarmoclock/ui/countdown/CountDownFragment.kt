/*
 * Collects hours, minutes and seconds from three pickers and hands them to the countdown play
 * screen through the activity-scoped SharedViewModel, as a zero-padded HH:MM:SS string with a
 * status of start. A second row opens the ringtone screen to choose the timer sound, and this
 * screen shows that sound's title from config. Both navigations first post an off message on the
 * EventBus, and the play screen posts the matching on message when it closes.
 */
package com.ralretia.alarmoclock.ui.countdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.shawnlin.numberpicker.NumberPicker
import com.simplemobiletools.clock.extensions.config
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class CountDownFragment : Fragment() {
    lateinit var naviController: NavController
    lateinit var viewGroup: ViewGroup
    var check : Boolean = true

    private var viewModel : SharedViewModel ?= null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_countdown, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)
        // Scoped to the activity, so CountDownPlayFragment reads the same texttimeCountdown and
        // countDownStatus instances.
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // Refreshed each time the view is created, so a sound picked on the ringtone screen shows
        // on return.
        view.findViewById<TextView>(R.id.tv_sound_countdown).text = requireContext().config.timerSoundTitle

        // Any arguments bundle opens RingToneFagment in countdown mode, where Apply writes the
        // timer sound into config.
        view.findViewById<RelativeLayout>(R.id.rl_sound_countdown).setOnClickListener {
            EventBus.bus?.post(MessageEvent("off", 1))
            val bundle = Bundle()
            bundle.putBoolean("countdown", true)
            naviController.navigate(R.id.action_navigation_countdown_to_ringToneFagment, bundle)
        }

        view.findViewById<TextView>(R.id.btn_start_countdown).setOnClickListener {
            val hour = view.findViewById<NumberPicker>(R.id.np_hour_countdown).value
            val minute = view.findViewById<NumberPicker>(R.id.np_minute_countdown).value
            val second = view.findViewById<NumberPicker>(R.id.np_second_countdown).value
            // With all pickers at zero the button does nothing. For example, 1, 5 and 0 become
            // "01:05:00", the form CountDownPlayFragment splits on colons.
            if (hour + minute + second > 0) {
                // The play screen counts down from this text.
                viewModel!!.texttimeCountdown.value = String.format("%02d:%02d:%02d", hour, minute, second)
                viewModel!!.countDownStatus.value = "start"
                EventBus.bus?.post(MessageEvent("off", 1))
                naviController.navigate(R.id.action_navigation_countdown_to_countDownPlayFragment)
            }
        }
    }
}
