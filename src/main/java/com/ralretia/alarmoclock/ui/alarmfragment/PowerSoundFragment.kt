/*
 * Shows the power-sound screen, reached from the power alarm screen's sound row, and offers a back
 * action that pops the navigation stack. It fetches the same activity-scoped SharedViewModel as
 * the other alarm fragments, so it sees the same shared state.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class PowerSoundFragment : Fragment() {
    /**
     * Set in onViewCreated from the activity's ViewModel store, giving the same instance the power
     * alarm screen uses.
     */
    lateinit var viewModel: SharedViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_power_sound, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        backFragment()
    }

    /**
     * Popping returns to the previous screen, which rebuilds its view and restores its switches
     * from the state it kept.
     */
    private fun backFragment() {
        requireView().findViewById<TextView>(R.id.tv_back_pw_sound).setOnClickListener {
            findNavController().popBackStack()
        }
    }
}
