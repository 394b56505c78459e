/*
 * Shows the privacy policy layout and returns to the previous screen when its back icon or the
 * system back is used. Either way it posts an on message on the EventBus, pairing with the off
 * message SettingFragment posts before navigating here.
 */
package com.ralretia.alarmoclock.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent

class PrivacyPolicy : Fragment() {
    lateinit var naviController: NavController


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        naviController = Navigation.findNavController(view)
        val back_privacy : ImageView = requireView().findViewById(R.id.back_privacy)

        back_privacy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                EventBus.bus?.post(MessageEvent("on", 1))
                naviController.popBackStack()
            }
        })


        // Registered against the fragment's own lifecycle rather than the view's. It pops before
        // posting, the reverse of the icon's order.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            naviController.popBackStack()
            EventBus.bus?.post(MessageEvent("on", 1))
        }

    }


}
