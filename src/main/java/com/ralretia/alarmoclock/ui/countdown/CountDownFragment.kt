package com.ralretia.alarmoclock.ui.countdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

class CountDownFragment : Fragment() {
    lateinit var naviController: NavController
    lateinit var viewGroup: ViewGroup
    var check : Boolean = true

    private var viewModel : SharedViewModel ?= null
    /**
     * The view is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_countdown, container, false)
    }
}
