/*
 * Flashes a status message when the quick-alarm vibrate toggle is tapped, using the checked state
 * the tap has just produced. Unchecked gives the vibrate_off text and checked gives vibrate_on;
 * each branch logs its own analytics event. The text goes into tv_status, the same label the sound
 * toggle uses, so a tap on either toggle overwrites the other's message. The label becomes visible
 * when a 1200 ms fade begins and is hidden when it finishes.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.extensions.hide
import com.ralretia.alarmoclock.extensions.show

class VibrateToggleClickListener(private val owner: AlarmFragment) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(owner) {
        val t = requireView().findViewById<ToggleButton>(R.id.check_vibarate)
        if (!t.isChecked) {
            val txt = requireContext().getString(R.string.vibrate_off)
            mFirebaseAnalytics!!.logEvent("Quickalarm2_Vibrate_off_Clicked", Bundle())
            requireView().findViewById<TextView>(R.id.tv_status).text = txt
            YoYo.with(Techniques.FadeOut)
                .duration(1200)
                .onStart {
                    requireView().findViewById<TextView>(R.id.tv_status).show()
                }
                .onEnd {
                    // The nullable view lets this end callback skip the hide if the fade outlives
                    // the fragment's view. requireView would throw in that case.
                    view?.findViewById<TextView>(R.id.tv_status)?.hide()
                }
                .playOn(requireView().findViewById<TextView>(R.id.tv_status))

        } else {
            val txt = requireContext().getString(R.string.vibrate_on)
            requireView().findViewById<TextView>(R.id.tv_status).text = txt
            mFirebaseAnalytics!!.logEvent("Quickalarm2_Vibrate_On_Clicked", Bundle())
            YoYo.with(Techniques.FadeOut)
                .duration(1200)
                .onStart {
                    requireView().findViewById<TextView>(R.id.tv_status).show()
                }
                .onEnd {
                    view?.findViewById<TextView>(R.id.tv_status)?.hide()
                }
                .playOn(requireView().findViewById<TextView>(R.id.tv_status))
        }
    }
}
