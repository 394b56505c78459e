/*
 * Runs the countdown started by CountDownFragment: it reads the HH:MM:SS text from
 * SharedViewModel, redraws the remaining time once a second from a Handler, and reports start,
 * pause, finish or an empty status back through countDownStatus. Pausing writes the shown time
 * back as the new starting text, so resuming simply restarts the count from it. When the time runs
 * out it shows the timer notification and broadcasts to PlayMusicCountDown with the playmusic
 * extra. The screen closes only when a cancle message arrives on the EventBus, which is why it
 * registers in onViewCreated and unregisters in onDestroyView.
 */
package com.ralretia.alarmoclock.ui.countdown

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.squareup.otto.Subscribe
import com.simplemobiletools.clock.extensions.showTimerNotification
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.receiver.PlayMusicCountDown
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class CountDownPlayFragment : Fragment() {

    lateinit var naviController: NavController
    private var uptimeAtStart: Long = 0
    private var viewModel : SharedViewModel?= null

    private val UPDATE_INTERVAL: Long = 1000
    /**
     * Tied to the looper of the thread that builds the fragment. Every pending tick is dropped
     * through removeCallbacksAndMessages(null) on pause, on cancle and when the view is torn down.
     */
    private var updateHandler: Handler = Handler()

    private var isRunning  = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_count_down_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        EventBus.bus?.register(this)

        view.findViewById<TextView>(R.id.btn_pause_countdown).setOnClickListener {
            if (isRunning) {
                // The time left is kept as the text to count down from when resumed.
                isRunning = false
                updateHandler.removeCallbacksAndMessages(null)
                viewModel!!.texttimeCountdown.value =
                    view.findViewById<TextView>(R.id.tv_time_countdown_play).text.toString()
                viewModel!!.countDownStatus.value = "pause"
                view.findViewById<TextView>(R.id.btn_pause_countdown).setText(R.string.timer_resume)
            } else {
                view.findViewById<TextView>(R.id.btn_pause_countdown).setText(R.string.timer_pause)
                start()
            }
        }
        // Cancel and dismiss go through PlayMusicCountDown's cancel path: it stops the sound, hides
        // the timer notification and posts "cancle", which closes this screen.
        view.findViewById<TextView>(R.id.btn_cancel_countdown).setOnClickListener { cancel() }
        // Bound to the view lifecycle, so this callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { cancel() }

        start()
    }

    private fun start() {
        isRunning = true
        viewModel!!.countDownStatus.value = "start"
        // Restarting the clock here is what makes resume work: elapsed time is counted from this
        // instant against the stored text, and any part of a second since the last tick is not
        // carried over.
        uptimeAtStart = SystemClock.uptimeMillis()
        updateTime()
    }

    /**
     * Shows the time left and schedules the next tick one UPDATE_INTERVAL after the last one,
     * counted from uptimeAtStart. At zero the timer notification shows and the timer sound plays.
     */
    private fun updateTime() {
        // This counts whole seconds since start. For example, from "00:01:05" after 2500 ms,
        // passed is 2 and left is 63, shown as 00:01:03, and the next tick is set for
        // uptimeAtStart + 3000.
        val passed = (SystemClock.uptimeMillis() - uptimeAtStart) / UPDATE_INTERVAL
        val (h, m, s) = viewModel!!.texttimeCountdown.value!!.split(":").map { it.toLong() }
        val left = h * 3600 + m * 60 + s - passed
        requireView().findViewById<TextView>(R.id.tv_time_countdown_play).text =
            String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        if (left > 0) {
            // Scheduling against an absolute uptime keeps ticks on whole seconds from the start
            // instead of drifting by each callback's delay.
            updateHandler.postAtTime({ updateTime() }, uptimeAtStart + (passed + 1) * UPDATE_INTERVAL)
        } else {
            isRunning = false
            viewModel!!.countDownStatus.value = "finish"
            requireContext().showTimerNotification(false)
            requireContext().sendBroadcast(
                Intent(requireContext(), PlayMusicCountDown::class.java).putExtra("playmusic", 10)
            )
            requireView().findViewById<TextView>(R.id.btn_pause_countdown).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_cancel_countdown).setText(R.string.dismiss)
        }
    }

    private fun cancel() {
        requireContext().sendBroadcast(Intent(requireContext(), PlayMusicCountDown::class.java))
    }

    @Subscribe
    fun onEvent(message: MessageEvent) {
        if (message.message == "cancle") {
            updateHandler.removeCallbacksAndMessages(null)
            viewModel!!.countDownStatus.value = ""
            EventBus.bus?.post(MessageEvent("on", 1))
            naviController.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        updateHandler.removeCallbacksAndMessages(null)
        EventBus.bus?.unregister(this)
    }
}
