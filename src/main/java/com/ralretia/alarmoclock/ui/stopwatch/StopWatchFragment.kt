/*
 * Runs a stopwatch on the main thread. A runnable reposts itself every 10 ms and turns the uptime
 * elapsed since startTime into minutes, seconds and hundredths. The status string "start", "pause"
 * or "new" in the shared view model decides what the two buttons show and do. onDestroyView copies
 * the time, lap count, laps and start time into the activity-scoped view model, and onViewCreated
 * reads them back. The stopwatch therefore survives leaving the tab and keeps running if it was
 * running.
 */
package com.ralretia.alarmoclock.ui.stopwatch

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.LapAdapter
import com.ralretia.alarmoclock.model.Lap
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class StopWatchFragment : Fragment() {

    lateinit var naviController: NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_stop_watch, container, false)

    }

    /**
     * Scoped to the activity and set in onViewCreated. showButtons and onDestroyView use it with
     * !!, so they require onViewCreated to have run.
     */
    private var viewModel: SharedViewModel? = null
    var adapter: LapAdapter? = null
    /**
     * Hold the last formatted parts written by showTime; the lap label is built from them.
     */
    private var secStr = ""
    private var minStr = ""
    private var miliSecStr = ""
    /**
     * Numbers laps from 1 and resets to 0 with the stopwatch.
     */
    private var lapCount = 0
    private var miliSec = 0
    private var min = 0
    private var sec = 0
    /**
     * The same list object is shared with the adapter, so it is changed in place and followed by a
     * notify call.
     */
    var laps = ArrayList<Lap>()

    /**
     * The uptime at which the running stopwatch read zero; every tick (about every 10 ms) reads the
     * time passed since then into min, sec and miliSec (hundredths of a second).
     */
    private var startTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only one copy may be posted at a time. start() is reached only when the status is not
     * "start", and every stop path removes the callback.
     */
    private val tick = object : Runnable {
        override fun run() {
            readTime()
            handler.postDelayed(this, 10)
        }
    }

    private fun readTime() {
        // An example: 75,230 ms elapsed gives 7523 hundredths, so miliSec is 23, sec is 75 % 60 =
        // 15 and min is 1, shown as 01:15.23. Minutes have no upper bound.
        val passed = (SystemClock.uptimeMillis() - startTime) / 10
        miliSec = (passed % 100).toInt()
        sec = (passed / 100 % 60).toInt()
        min = (passed / 6000).toInt()
        showTime()
    }

    private fun start() {
        // Moves the start back by the time already shown, so counting resumes from it. At 01:15.23
        // this is (60 + 15) * 100 + 23 = 7523 hundredths, or 75,230 ms before now; anything under
        // 10 ms is dropped.
        startTime = SystemClock.uptimeMillis() - ((min * 60L + sec) * 100 + miliSec) * 10
        handler.postDelayed(tick, 10)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // The state lives in the activity's view model, so it is back when the tab is reopened.
        min = viewModel!!.min.value ?: 0
        sec = viewModel!!.sec.value ?: 0
        miliSec = viewModel!!.miliSec.value ?: 0
        lapCount = viewModel!!.lapStatus.value ?: 0
        // When the view model already has a list, this is that very instance, so later adds and
        // clears are seen there too.
        laps = viewModel!!.listLap.value ?: ArrayList()
        adapter = LapAdapter(requireContext(), laps)
        val rcvLap = view.findViewById<RecyclerView>(R.id.rcv_lap)
        rcvLap.layoutManager = LinearLayoutManager(requireContext())
        rcvLap.adapter = adapter
        showTime()
        showButtons()
        if (viewModel!!.statusStopWatch.value == "start") {
            // Still running: it keeps its start, so the time spent on other tabs counts.
            startTime = viewModel!!.startTime.value!!
            readTime()
            handler.postDelayed(tick, 10)
        }

        view.findViewById<TextView>(R.id.btn_start_stopwatch).setOnClickListener {
            if (viewModel!!.statusStopWatch.value == "start") {
                // The loop is removed first, then one last reading fixes the paused value that
                // start() will rebase from.
                handler.removeCallbacks(tick)
                readTime()
                viewModel!!.statusStopWatch.value = "pause"
            } else {
                start()
                viewModel!!.statusStopWatch.value = "start"
            }
            showButtons()
        }

        // While running this button takes a lap; otherwise it resets the stopwatch.
        view.findViewById<TextView>(R.id.btn_lap_stopwatch).setOnClickListener {
            if (viewModel!!.statusStopWatch.value == "start") {
                // Reads first so the lap label uses the current time, since readTime calls
                // showTime, which refreshes minStr, secStr and miliSecStr.
                readTime()
                lapCount++
                laps.add(Lap(lapCount, "$minStr:$secStr.$miliSecStr"))
                adapter!!.notifyItemInserted(laps.size - 1)
            } else {
                // The status becomes "new", so the start button shows its start label again rather
                // than resume.
                min = 0
                sec = 0
                miliSec = 0
                lapCount = 0
                laps.clear()
                adapter!!.notifyDataSetChanged()
                viewModel!!.statusStopWatch.value = "new"
                showTime()
                showButtons()
            }
        }
    }

    private fun showTime() {
        // %02d pads to two digits but does not cut, so 100 minutes or more is shown with three
        // digits.
        minStr = String.format("%02d", min)
        secStr = String.format("%02d", sec)
        miliSecStr = String.format("%02d", miliSec)
        view?.findViewById<TextView>(R.id.tv_time_stopwatch)?.text = "$minStr:$secStr.$miliSecStr"
    }

    private fun showButtons() {
        // "start" maps to pause and lap, "pause" maps to resume and reset, and any other status,
        // including "new" or none, maps to start and reset.
        val running = viewModel!!.statusStopWatch.value == "start"
        requireView().findViewById<TextView>(R.id.btn_start_stopwatch).setText(
            if (running) R.string.timer_pause else if (viewModel!!.statusStopWatch.value == "pause") R.string.timer_resume else R.string.timer_start
        )
        requireView().findViewById<TextView>(R.id.btn_lap_stopwatch)
            .setText(if (running) R.string.timer_lap else R.string.timer_reset)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loop is stopped before the final reading, so no tick runs after the view is gone.
        handler.removeCallbacks(tick)
        if (viewModel!!.statusStopWatch.value == "start") readTime()
        viewModel!!.min.value = min
        viewModel!!.sec.value = sec
        viewModel!!.miliSec.value = miliSec
        viewModel!!.lapStatus.value = lapCount
        // The start time is saved along with the counters, so a stopwatch that is still running
        // includes the time the tab was closed.
        viewModel!!.startTime.value = startTime
        viewModel!!.listLap.value = laps
    }
}
