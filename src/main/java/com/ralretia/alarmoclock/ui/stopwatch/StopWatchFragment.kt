package com.ralretia.alarmoclock.ui.stopwatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.adapters.LapAdapter
import com.ralretia.alarmoclock.model.Lap
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class StopWatchFragment : Fragment() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var naviController: NavController

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_stop_watch, container, false)

    }

    private var viewModel: SharedViewModel? = null
    var adapter: LapAdapter? = null
    private var secStr = ""
    private var minStr = ""
    private var miliSecStr = ""
    /**
     * The numeric counters start at zero, and the matching string fields start empty.
     */
    private var ctr = 0
    private var miliSec = 0
    private var min = 0
    private var sec = 0
    /**
     * Holds the recorded laps for this fragment instance.
     */
    var laps = ArrayList<Lap>()

}
