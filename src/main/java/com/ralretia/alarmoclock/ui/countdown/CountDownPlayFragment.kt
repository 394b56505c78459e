package com.ralretia.alarmoclock.ui.countdown

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class CountDownPlayFragment : Fragment() {

    lateinit var naviController: NavController
    private var uptimeAtStart: Long = 0
    private var viewModel : SharedViewModel?= null

    /**
     * This is the delay between updates in milliseconds, so 1000 gives one tick per second.
     */
    private val UPDATE_INTERVAL: Long = 1000
    /**
     * Handler() binds to the looper of the thread that constructs this fragment, and it throws if
     * that thread has none.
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
}
