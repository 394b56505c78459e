/*
 * Reads and writes minsSnoozes on a SharedViewModel scoped to the activity, so whichever screen
 * gets the same ViewModel from that activity sees an applied value after this screen is popped.
 * Both buttons are wired through PhotorTool.clickScaleView, and their clicks reach OnCustomClick,
 * which chooses by view id.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.shawnlin.numberpicker.NumberPicker
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import me.grantland.widget.AutofitHelper

/**
 * Picks the snooze length in minutes. The picker starts at the shared minsSnoozes; only Apply
 * writes it back, Back leaves it as it was.
 */
class SnoozeAlarmFragment : Fragment(), OnCustomClickListener {
    lateinit var viewModel: SharedViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_snooze_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to requireActivity() rather than to this fragment, so the value outlives this
        // screen.
        viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
        // The !! throws if minsSnoozes has no value, so it must be set before this screen opens.
        requireView().findViewById<NumberPicker>(R.id.nbp_snooze).value = viewModel.minsSnoozes.value!!

        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.tv_back_snooze), this)
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.apply_snooze), this)
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.tv_back_snooze))
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.apply_snooze))
    }

    /**
     * The touch event is not used; ids other than the two buttons do nothing.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            R.id.tv_back_snooze -> {
                findNavController().popBackStack()
            }
            R.id.apply_snooze -> {
                // The picker is read only at the moment of Apply, so scrolling and then pressing
                // Back changes nothing.
                viewModel.minsSnoozes.value =
                    requireView().findViewById<NumberPicker>(R.id.nbp_snooze).value
                findNavController().popBackStack()
            }
        }
    }
}
