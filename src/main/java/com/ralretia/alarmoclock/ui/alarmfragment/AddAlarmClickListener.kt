/*
 * Toggles the add-alarm menu open or closed when the floating button is tapped, working on the
 * owning AlarmFragment's views and fields through with(owner). isShow records which state the menu
 * is in and is flipped in both branches, with showDialog following it. The running counter lives
 * on the fragment and stops repeated taps from overlapping the 400 ms animations.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show

class AddAlarmClickListener(private val owner: AlarmFragment) : View.OnClickListener {
    override fun onClick(v: View?): Unit = with(owner) {

        mFirebaseAnalytics!!.logEvent("Home2_btnadd_clicked", Bundle())

        // Only the first tap is handled until the counter is reset 500 ms later
        running += 1
        if (running == 1) {
            // Opening: the button switches to a cancel icon, the mask and menu appear, and the
            // menu zooms in over 400 ms.
            if (!isShow) {
                showDialog = true
                requireView().findViewById<ImageView>(R.id.fab)
                    .setImageResource(R.drawable.ic_cancel)
                requireView().findViewById<View>(R.id.mask).visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.add_menu).visibility =
                    View.VISIBLE
                YoYo.with(Techniques.ZoomInUp)
                    .duration(400)
                    .playOn(requireView().findViewById<LinearLayout>(R.id.add_menu))
                isShow = !isShow
                // The delay equals the zoom-in duration, so the arrow appears only after the menu
                // has landed.
                Handler().postDelayed({
                    val arrow = requireView().findViewById<ImageView>(R.id.image_arrow)
                    arrow.show()
                }, 400)


            } else {
                isShow = !isShow
                showDialog = false
                requireView().findViewById<ImageView>(R.id.fab)
                    .setImageResource(R.drawable.ic_fab_btn)
                YoYo.with(Techniques.ZoomOutDown)
                    .duration(400)
                    .onStart {
                        requireView().findViewById<LinearLayout>(R.id.add_menu)?.isClickable =
                            false
                        requireView().findViewById<LinearLayout>(R.id.quick_alarm_choose)?.isClickable =
                            false
                        requireView().findViewById<ImageView>(R.id.fab)?.isClickable = false
                    }
                    .onEnd {
                        // onEnd fires 400 ms later, when the fragment's view may be gone.
                        // requireView then throws, and the empty catch drops the exception.
                        try {
                            requireView().findViewById<LinearLayout>(R.id.add_menu)?.isClickable =
                                true
                            requireView().findViewById<LinearLayout>(R.id.quick_alarm_choose)?.isClickable =
                                true
                            requireView().findViewById<ImageView>(R.id.fab)?.isClickable = true
                            requireView().findViewById<LinearLayout>(R.id.add_menu)?.visibility =
                                View.GONE
                        } catch (e: Exception) {

                        }
                    }
                    .playOn(requireView().findViewById<LinearLayout>(R.id.add_menu))


                requireView().findViewById<View>(R.id.mask).visibility = View.GONE

                val arrow = requireView().findViewById<ImageView>(R.id.image_arrow)
                arrow.gone()

            }

            // Clearing the counter after 500 ms, which is past both animations, lets the next tap
            // through. A second tap inside that window raises the counter to 2 and is ignored.
            Handler().postDelayed({

                running = 0

            }, 500)
        }


    }

}
