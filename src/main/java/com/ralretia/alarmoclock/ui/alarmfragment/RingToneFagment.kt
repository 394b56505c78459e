/*
 * Shows a ringtone picker with two tabs, a sound list and the user's own music, and swaps the
 * matching list fragment into the container. It runs in one of two modes chosen by whether
 * arguments were passed. Without arguments it writes the choice to the activity-wide
 * SharedViewModel; with arguments it writes it to the timer sound in config. The list fragments
 * and this screen share the temporary choice through urlRingTamThoi and nameRingTamThoi, and talk
 * over the event bus. This screen posts "stopmusic", "on" and "ok" there, and handles "ok2" in
 * onEvent.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.google.firebase.analytics.FirebaseAnalytics
import com.simplemobiletools.clock.extensions.config
import com.simplemobiletools.clock.extensions.haveInternet
import com.squareup.otto.Subscribe
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.ui.alarmfragment.viewmodel.SharedViewModel
import me.grantland.widget.AutofitHelper
import androidx.navigation.NavController

class RingToneFagment : Fragment() {
    var idCheck = -1
    lateinit var viewModel: SharedViewModel
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Wires the back and apply buttons for the mode with arguments. Back posts "on" before popping
     * and "stopmusic" after, so the screen underneath gets both signals.
     */
    private fun saveDataCountDown() {
        requireView().findViewById<TextView>(R.id.back_ringtone).setOnClickListener {

            EventBus.bus?.post(MessageEvent("on",1))

            mFirebaseAnalytics!!.logEvent("Ringtone_Back_Clicked", Bundle())

            naviController.popBackStack()
            EventBus.bus?.post(MessageEvent("stopmusic",1))

        }
        requireView().findViewById<TextView>(R.id.tv_apply_ring_tone).setOnClickListener {
            EventBus.bus?.post(MessageEvent("on",1))
            mFirebaseAnalytics!!.logEvent("Ringtone_Apply_Clicked", Bundle())

            EventBus.bus?.post(MessageEvent("stopmusic",1))

            // Sound tab: the tapped tone is fetched on "ok" and stored by onEvent("ok2").
            if (viewModel.nhacOnline.value == true) {
                EventBus.bus?.post(MessageEvent("ok",1))
                return@setOnClickListener
            }
            // On the storage tab the temporary choice goes straight into the timer settings.
            // Because of toString(), a null value is stored as the text "null", and an empty value
            // is stored as an empty string.
            requireContext().config.timerSoundUri = viewModel.urlRingTamThoi.value.toString()
            requireContext().config.timerSoundTitle = viewModel.nameRingTamThoi.value.toString()

            naviController.popBackStack()

            Log.i("hihihihih", "${viewModel.ringTitles.value}")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ring_tone_fagment, container, false)
    }

    lateinit var naviController: NavController
    /**
     * Both branches select the sound tab and load SoundFragment first. They differ in the back
     * behaviour, in which apply handler is attached, and in where the chosen tone is saved.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        mFirebaseAnalytics!!.logEvent("Ringtone2_show", Bundle())

        EventBus.bus?.register(this)

        if (arguments == null) {
            // The callback is bound to this fragment's lifecycle, so it stops handling the system
            // back press once this screen is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                EventBus.bus?.post(MessageEvent("stopmusic",1))
                naviController.popBackStack()
            }
            // The view model is scoped to the activity, so values written here stay visible to the
            // screen that opened this picker.
            viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
            viewModel.nhacOnline.value = true
            requireView().findViewById<RadioButton>(R.id.rdb_sound).isChecked = true
            addFragmentDefault()
            addFragment()
            saveData()
            AutofitHelper.create(requireView().findViewById(R.id.back_ringtone))
            AutofitHelper.create(requireView().findViewById(R.id.tv_apply_ring_tone))
        } else {
            viewModel = ViewModelProviders.of(requireActivity()).get(SharedViewModel::class.java)
            // In this mode system back also posts "on" after popping, matching the on-screen back
            // button in saveDataCountDown.
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                EventBus.bus?.post(MessageEvent("stopmusic",1))
                naviController.popBackStack()
                EventBus.bus?.post(MessageEvent("on",1))
            }
            requireView().findViewById<RadioButton>(R.id.rdb_sound).isChecked = true
            addFragmentDefault()
            addFragment()
            saveDataCountDown()
            viewModel.nhacOnline.value = true
            AutofitHelper.create(requireView().findViewById(R.id.back_ringtone))
            AutofitHelper.create(requireView().findViewById(R.id.tv_apply_ring_tone))

        }
    }

    /**
     * Wires the back and apply buttons for the mode without arguments, where the result goes into
     * ringTitles and ringTonesUris.
     */
    private fun saveData() {
        requireView().findViewById<TextView>(R.id.back_ringtone).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Ringtone2_Backbtn_clicked", Bundle())
            naviController.popBackStack()
            EventBus.bus?.post(MessageEvent("stopmusic",1))
        }
        requireView().findViewById<TextView>(R.id.tv_apply_ring_tone).setOnClickListener {
            mFirebaseAnalytics!!.logEvent("Ringtone2_Applybtn_clicked", Bundle())

            EventBus.bus?.post(MessageEvent("stopmusic",1))

            // Storage tab: an empty URL means nothing was picked, so only a toast appears and the
            // screen stays open. A null URL is not equal to "", so it takes the else branch and
            // copies null across.
            if(viewModel.nhacOnline.value==false){
                if(viewModel.urlRingTamThoi.value==""){
                    Toast.makeText(context,"Please choose tone",Toast.LENGTH_SHORT).show()
                }else {
                    val bundle = Bundle()
                    bundle.putString("tenbaihat","${viewModel.nameRingTamThoi.value}")
                    mFirebaseAnalytics!!.logEvent("Musiconline2_Apply", bundle)

                    viewModel.ringTitles.value = viewModel.nameRingTamThoi.value
                    viewModel.ringTonesUris.value=viewModel.urlRingTamThoi.value

                    naviController.popBackStack()
                }
            }else{
                // Sound tab: "ok" is posted whether or not a URL is set. Without internet a toast
                // is shown first, but "ok" is still posted.
                if(viewModel.urlRingTamThoi.value==""){
                    if(!requireContext().haveInternet(requireContext())){
                        Toast.makeText(context,"Cannot apply, please check internet",Toast.LENGTH_SHORT).show()
                    }
                    EventBus.bus?.post(MessageEvent("ok",1))
                }else{
                    EventBus.bus?.post(MessageEvent("ok",1))

                }
            }

        }
    }

    /**
     * Attaches the tab listeners. Each tap bolds the active tab, sets nhacOnline for the apply
     * handlers, stops any preview and puts a fresh list fragment in the container.
     */
    private fun addFragment() {
        requireView().findViewById<RadioButton>(R.id.rdb_sound).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdb_sound).setTypeface(null, Typeface.BOLD);
            requireView().findViewById<RadioButton>(R.id.rdb_mymusic).setTypeface(null, Typeface.NORMAL);
            viewModel.nhacOnline.value = true
            mFirebaseAnalytics!!.logEvent("Ringtone2_Musiconline_clicked", Bundle())
            EventBus.bus?.post(MessageEvent("stopmusic",1))
            addFragmentDefault()

        }

        requireView().findViewById<RadioButton>(R.id.rdb_mymusic).setOnClickListener {
            requireView().findViewById<RadioButton>(R.id.rdb_sound).setTypeface(null, Typeface.NORMAL);
            requireView().findViewById<RadioButton>(R.id.rdb_mymusic).setTypeface(null, Typeface.BOLD);
            viewModel.nhacOnline.value = false
            mFirebaseAnalytics!!.logEvent("Ringtone2_Storage_clicked", Bundle())
            EventBus.bus?.post(MessageEvent("stopmusic",1))
            // A new MyMusicFragment is made on every tap. Replacing the old one drops the state of
            // the previous list.
            val musicFragment = MyMusicFragment()
            insertFragment(musicFragment)
        }
    }

    private fun addFragmentDefault() {
        val soundFragment = SoundFragment()
        insertFragment(soundFragment)
    }

    private fun insertFragment(fragment: Fragment) {
        // If this fragment is not attached, there is no manager and the swap is silently skipped.
        // The lists live in this fragment's own manager, so they go when this screen goes.
        val fm = if (isAdded) this.childFragmentManager else null
        if (fm == null) {
            return
        }
        // commit() schedules the transaction rather than running it at once. The fragment's simple
        // class name is used as its tag.
        val transaction = fm.beginTransaction()
        transaction?.replace(R.id.container_ringtone, fragment, fragment::class.java.simpleName)
            ?.commit()
    }

    /**
     * Otto calls this for every MessageEvent posted while this screen is registered. Only "ok2" is
     * acted on, and the arguments check picks the same target as the apply buttons. For example,
     * with arguments present the temporary URL and title go to config; otherwise they go to
     * ringTitles and ringTonesUris and "Musiconline2_Apply" is logged.
     */
    @Subscribe
    fun onEvent(message: MessageEvent) {

        if (message.message.equals("ok2") && arguments != null) {
            requireContext().config.timerSoundUri = viewModel.urlRingTamThoi.value.toString()
            requireContext().config.timerSoundTitle = viewModel.nameRingTamThoi.value.toString()
            naviController.popBackStack()
        } else if (message.message.equals("ok2")) {
            Log.i("vcvcvcvhuhuhuhu", "${viewModel.urlRingTamThoi.value}")
            viewModel.ringTitles.value = viewModel.nameRingTamThoi.value
            viewModel.ringTonesUris.value = viewModel.urlRingTamThoi.value
            val bundle = Bundle()
            bundle.putString("tenbaihat","${viewModel.nameRingTamThoi.value}")
            mFirebaseAnalytics!!.logEvent("Musiconline2_Apply", bundle)

            naviController.popBackStack()
        }

    }

    /**
     * Unregistering here pairs with the register call in onViewCreated, so no "ok2" reaches a
     * destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.bus?.unregister(this)
    }
}
