/*
 * Lets the user pick how an alarm is unlocked, either plainly, with the photo panel or with the
 * math panel and one of three difficulty radio buttons, and stores the choice in a SharedViewModel
 * shared across the activity. onViewCreated wires everything: loadData mirrors the saved modeLock
 * into the three switches and panels, and getMathCount restores the radio button from mathCount.
 * The switch listeners keep at most one mode switch on, falling back to the normal switch when
 * photo or math is turned off. Nothing is written back to the view model until the save button is
 * tapped; then the values are stored 300 ms later and the fragment pops itself off the back stack.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.google.firebase.analytics.FirebaseAnalytics
import com.suke.widget.SwitchButton
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.extensions.gone
import com.ralretia.alarmoclock.extensions.show
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel

import me.grantland.widget.AutofitHelper

class LockFragment : Fragment(), OnCustomClickListener {
    /**
     * Scoped to the activity, so modeLock and mathCount outlive this fragment and are shared with
     * other fragments of the same activity; null until onViewCreated, and every use dereferences
     * it with !!.
     */
    private var viewModel: SharedViewModel? = null
    /**
     * Assigned in onViewCreated, though OnCustomClick navigates through findNavController()
     * instead of this field.
     */
    lateinit var naviController: NavController
    /**
     * Set in onViewCreated; the listeners use !! on it, so they rely on that having happened
     * first.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lock, container, false)
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)
        // Using requireActivity() as the owner is what makes the save in OnCustomClick visible
        // after this fragment is popped.
        viewModel = ViewModelProviders.of(requireActivity()).get(
            SharedViewModel::class.java
        )
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Show", Bundle())

        // Must run after viewModel is assigned. The observer first receives a value only once the
        // view lifecycle is started, which is after the listeners below are attached.
        loadData()
        // Also depends on viewModel, because it reads mathCount to choose the preselected radio
        // button.
        getMathCount()
        // Both buttons go to PhotorTool.clickScaleView with this fragment as the
        // OnCustomClickListener, and OnCustomClick tells them apart by view id.
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.back_lock), this)
        PhotorTool.clickScaleView(requireView().findViewById<TextView>(R.id.tv_save_lock), this)
        // Autofit shrinks the label text so it fits the button width.
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.back_lock));
        AutofitHelper.create(requireView().findViewById<TextView>(R.id.tv_save_lock));
        // Photo switch: turning it on shows only the photo panel and clears the math and normal
        // switches. Turning it off falls back to normal unless math is on.
        requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                    if (isChecked) {
                        requireView().findViewById<LinearLayout>(R.id.ll_take_photo).show()
                        requireView().findViewById<LinearLayout>(R.id.ll_math).gone()
                        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Takephoto_On", Bundle())
                        requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked =
                            false
                        requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked =
                            false

                    } else {
                        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Takephoto_Off", Bundle())
                        // This check matters when the math switch is being turned on. Its listener
                        // clears this switch after math is already checked, so math stays the only
                        // mode and normal is not turned back on.
                        if (requireView().findViewById<SwitchButton>(R.id.switch_math)!=null && !requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked) {
                            requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked =
                                true
                        }

                    }
                }
            })
        // Math switch, the mirror of the photo switch: turning it on shows only the math panel and
        // clears the other two switches. Turning it off falls back to normal unless photo is on.
        requireView().findViewById<SwitchButton>(R.id.switch_math)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                    if (isChecked) {
                        requireView().findViewById<LinearLayout>(R.id.ll_take_photo).gone()
                        requireView().findViewById<LinearLayout>(R.id.ll_math).show()
                        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Domath_On", Bundle())
                        requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked =
                            false

                        requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked =
                            false

                    } else {
                        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Domath_Off", Bundle())
                        // Skips the fallback when the photo switch is the one taking over, since
                        // photo is already checked when its listener clears this switch.
                        if (requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo)!=null && !requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked) {
                            requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked =
                                true

                        }
                    }
                }
            })
        // Normal switch: turning it on hides both panels and clears math and photo. Turning it off
        // only logs an event and changes no other switch.
        requireView().findViewById<SwitchButton>(R.id.switch_normal)
            .setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                    if (isChecked) {
                        requireView().findViewById<LinearLayout>(R.id.ll_take_photo).gone()
                        requireView().findViewById<LinearLayout>(R.id.ll_math).gone()
                        mFirebaseAnalytics!!.logEvent("Unlockalarm_Normal_On", Bundle())
                        if(requireView().findViewById<SwitchButton>(R.id.switch_math)!=null){
                            requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked =
                                false
                        }
                        if(requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo)!=null){
                            requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked =
                                false
                        }

                    } else {
                        mFirebaseAnalytics!!.logEvent("Unlockalarm_Normal_Off", Bundle())

                    }
                }
            })
    }

    /**
     * Attaches click listeners that update the sample question under the radio buttons, then
     * preselects a button from mathCount. The value 1 picks math_one, 2 picks math_two, and
     * anything else, including null, picks math_three with "32+43+43=?".
     */
    private fun getMathCount() {
        // The prefix is read once and captured by all three listeners, so every sample line starts
        // with the same text.
        val mathText = requireContext().getString(R.string.mat_diff)
        requireView().findViewById<RadioButton>(R.id.math_one)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 10+12=?"
                }
            })
        requireView().findViewById<RadioButton>(R.id.math_two)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 33+64=?"
                }
            })
        requireView().findViewById<RadioButton>(R.id.math_three)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 32+43+43=?"
                }
            })
        // mathCount is only read here; it changes only when the save button is tapped.
        when (viewModel!!.mathCount.value) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.math_one).isChecked = true
                requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 10+12=?"
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 33+64=?"
                requireView().findViewById<RadioButton>(R.id.math_two).isChecked = true

            }
            else -> {
                requireView().findViewById<TextView>(R.id.math_ex).text = mathText +" : 32+43+43=?"
                requireView().findViewById<RadioButton>(R.id.math_three).isChecked = true
            }
        }
    }

    /**
     * Public helper that selects normal mode directly. It clears math and photo before checking
     * normal, and it needs the view to exist because it goes through requireView().
     */
    fun tunrOnNormalLock() {
        requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked = false
        requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked = false
        requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked = true
    }

    /**
     * Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and added
     * again with the next view. The codes are 0 for normal, 1 for photo and 2 for math. Any other
     * value, or null, leaves the switches and panels as they are.
     */
    private fun loadData() {
        viewModel!!.modeLock.observe(
            viewLifecycleOwner
        ) { modelLock ->
            if (modelLock != null && modelLock == 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_take_photo).gone()
                requireView().findViewById<LinearLayout>(R.id.ll_math).visibility = View.GONE
                requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked = false
                requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked = false
                requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked = true
            }
            if (modelLock != null && modelLock == 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_take_photo).show()
                requireView().findViewById<LinearLayout>(R.id.ll_math).visibility = View.GONE
                requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked = false
                requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked = true
                requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked = false
            }
            if (modelLock != null && modelLock == 2) {
                requireView().findViewById<LinearLayout>(R.id.ll_take_photo).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_math).visibility = View.VISIBLE
                requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked = true
                requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked = false
                requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked = false
            }
        }
    }

    /**
     * Views are matched by id. Back logs an event and pops without writing anything to the view
     * model.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            com.time.alarm.clock.alarmclock.R.id.back_lock -> {
                mFirebaseAnalytics!!.logEvent("Unlockalarm2_Back_Clicked",Bundle())
                findNavController().popBackStack()
            }
            com.time.alarm.clock.alarmclock.R.id.tv_save_lock -> {
                // The save runs 300 ms after the tap. Any exception inside, such as requireView()
                // failing once the view is gone, is caught and ignored, and in that case the save
                // and the pop are skipped.
                Handler().postDelayed({
                    try {
                        mFirebaseAnalytics!!.logEvent("Unlockalarm2_Apply_Clicked", Bundle())
                        if (requireView().findViewById<SwitchButton>(R.id.switch_normal)!= null &&
                            requireView().findViewById<SwitchButton>(R.id.switch_normal).isChecked) {
                            // The checks run in the order normal, photo, then math, and each match
                            // overwrites modeLock. If several switches were checked, the last
                            // match wins, so math beats photo and photo beats normal.
                            viewModel!!.modeLock.value = 0
                        }
                        if ( requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo)!= null
                            && requireView().findViewById<SwitchButton>(R.id.switch_ramdom_photo).isChecked) {
                            viewModel!!.modeLock.value = 1
                        }
                        if (requireView().findViewById<RadioButton>(R.id.math_one)!= null
                            && requireView().findViewById<RadioButton>(R.id.math_one).isChecked) {
                            // mathCount is saved from the checked radio button whatever mode is
                            // selected. If none is checked, the earlier value stays.
                            viewModel!!.mathCount.value = 1
                        }
                        if (requireView().findViewById<RadioButton>(R.id.math_two)!= null
                            && requireView().findViewById<RadioButton>(R.id.math_two).isChecked) {
                            viewModel!!.mathCount.value = 2
                        }

                        if (requireView().findViewById<RadioButton>(R.id.math_three)!= null
                            && requireView().findViewById<RadioButton>(R.id.math_three).isChecked
                        ) {
                            viewModel!!.mathCount.value = 3
                        }
                        if (requireView().findViewById<SwitchButton>(R.id.switch_math)!= null
                            && requireView().findViewById<SwitchButton>(R.id.switch_math).isChecked
                        ) {
                            viewModel!!.modeLock.value = 2
                            val bundle = Bundle()
                            // The just-saved difficulty is logged as text. For example, with
                            // math_two checked the bundle gets "2".
                            bundle.putString("so_cau_hoi", viewModel!!.mathCount.value.toString())
                            mFirebaseAnalytics!!.logEvent("Domath_Clicked", bundle)
                        }
                        // Popping after the writes lets a screen that reads the same
                        // activity-scoped view model pick up the new values.
                        findNavController().popBackStack()
                    }catch (_:Exception){

                    }
                }, 300)
            }
        }
    }
}
