/*
 * Flashes a status message when the quick-alarm sound toggle is tapped. It reads the ToggleButton
 * state after the tap has already changed it: an unchecked button gives the sound_off text and a
 * checked one gives sound_on. Both branches log their own analytics event and write into the
 * shared tv_status view. The label is shown when a 1200 ms fade starts and hidden when it ends, so
 * it appears only briefly.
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

class SoundToggleClickListener(private val owner: AlarmFragment) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(owner) {
        val t = requireView().findViewById<ToggleButton>(R.id.check_sound)
        if (!t.isChecked) {
            mFirebaseAnalytics!!.logEvent("Quickalarm2_Sound_off_Clicked", Bundle())
            val txt = requireContext().getString(R.string.sound_off)
            requireView().findViewById<TextView>(R.id.tv_status).text = txt
            YoYo.with(Techniques.FadeOut)
                .duration(1200)
                .onStart {
                    requireView().findViewById<TextView>(R.id.tv_status).show()
                }
                .onEnd {
                    // onEnd goes through the nullable view, so a fade that ends after the
                    // fragment's view is destroyed skips the hide rather than throwing. onStart
                    // uses requireView because it runs right after the tap, while the view is
                    // still present.
                    view?.findViewById<TextView>(R.id.tv_status)?.hide()
                }
                .playOn(requireView().findViewById<TextView>(R.id.tv_status))

        } else {
            mFirebaseAnalytics!!.logEvent("Quickalarm2_Sound_On_Clicked", Bundle())
            val txt = requireContext().getString(R.string.sound_on)
            requireView().findViewById<TextView>(R.id.tv_status).text = txt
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
