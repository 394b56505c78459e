/*
 * Builds the settings screen once the activity is created: it seeds each switch from config and
 * writes changes back, and it wires the rows for rating, privacy policy, a hidden tap counter and
 * the store page. Rate and update taps are logged to Firebase Analytics. The nav controller comes
 * from onViewCreated and the analytics instance from onActivityCreated, and the click handlers
 * rely on both being set by then. Back navigation is split: the system back goes to the alarm
 * destination, while the back label pops the stack through OnCustomClick.
 */
package com.ralretia.alarmoclock.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.google.firebase.analytics.FirebaseAnalytics
import com.simplemobiletools.clock.extensions.developer
import com.simplemobiletools.clock.extensions.config
import com.suke.widget.SwitchButton
import com.uannia.dialoglib.MyDialog
import com.uannia.dialoglib.RateInterface
import com.ralretia.alarmoclock.PhotorTool
import com.ralretia.alarmoclock.R
import com.ralretia.alarmoclock.eventbus.EventBus
import com.ralretia.alarmoclock.eventbus.MessageEvent
import com.ralretia.alarmoclock.interfaces.OnCustomClickListener

/**
 * This is the settings screen. The 24h and auto-off switches are stored through config, and
 * the rows open the rate, privacy and store pages.
 */
class SettingFragment : Fragment(), OnCustomClickListener {
    lateinit var naviController: NavController
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigates to the alarm destination instead of popping, and reads naviController only
        // when invoked, not at registration.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            naviController.navigate(R.id.action_navigation_setting_to_navigation_alarm2)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        naviController = Navigation.findNavController(view)

        val backSetting: TextView = requireView().findViewById<TextView>(R.id.back_setting)
        // This fragment is passed as the OnCustomClickListener, whose OnCustomClick pops the back
        // stack for this id.
        PhotorTool.clickScaleView(backSetting, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before the rate and update rows are tapped, since their handlers dereference
        // it with !!.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context!!)
        val tvVersion: TextView = requireView().findViewById<TextView>(R.id.tv_version_name)
        tvVersion.setText("Version 1.1.3")
        nextFragment()
        rateApp()
        // The checked state is set before the listener is attached, so seeding the switch from
        // config does not write back into config.
        if (this.context!!.config.set24h) {
            requireView().findViewById<SwitchButton>(R.id.switch_onoff_24h).setChecked(true)
        } else {
            requireView().findViewById<SwitchButton>(R.id.switch_onoff_24h).setChecked(false)
        }
        // Each toggle writes config.set24h straight away; there is no separate save step.
        requireView().findViewById<SwitchButton>(R.id.switch_onoff_24h).setOnCheckedChangeListener(
            object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                    if (isChecked) {
                        this@SettingFragment.context!!.config.set24h = true
                    } else {
                        this@SettingFragment.context!!.config.set24h = false
                    }

                }
            }
        )

        // Same order as the 24h switch, seed first and then listen, here for config.setAutoOff.
        if (this.context!!.config.setAutoOff) {
            requireView().findViewById<SwitchButton>(R.id.switch_onoff_auto).setChecked(true)
        } else {
            requireView().findViewById<SwitchButton>(R.id.switch_onoff_auto).setChecked(false)
        }
        requireView().findViewById<SwitchButton>(R.id.switch_onoff_auto).setOnCheckedChangeListener(
            object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                    if (isChecked) {
                        this@SettingFragment.context!!.config.setAutoOff = true
                    } else {
                        this@SettingFragment.context!!.config.setAutoOff = false
                    }

                }
            }
        )
    }

    private fun rateApp() {
        // Only attaches the listener; the dialog appears on tap.
        requireView().findViewById<RelativeLayout>(R.id.rate_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@SettingFragment.mFirebaseAnalytics!!.logEvent(
                        "Settings_Rateus_Clicked",
                        Bundle()
                    )
                    // Only the onRate callback changes state, setting config.rateApp to true.
                    // Dismissing the dialog leaves config untouched.
                    MyDialog.getInstance().showRateDialog(
                        this@SettingFragment.context,
                        R.drawable.ic_star_on,
                        R.drawable.ic_star_off,
                        R.drawable.background_send_blue,
                        -1,
                        this@SettingFragment.context!!.packageName,
                        getString(R.string.app_name),
                        false,
                        object : RateInterface {
                            override fun onRate() {
                                this@SettingFragment.context!!.config.rateApp = true
                            }

                            override fun onDismiss() {}
                        })
                }
            })
    }

    private fun nextFragment() {
        requireView().findViewById<RelativeLayout>(R.id.rl_private_policy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // This off message pairs with the on message PrivacyPolicy posts when it
                    // closes.
                    EventBus.bus?.post(MessageEvent("off", 1))
                    naviController
                        .navigate(R.id.action_navigation_setting_to_privacyPolicy)
                }
            })
        requireView().findViewById<RelativeLayout>(R.id.rl_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // count lives on the fragment instance and is never reset, so the check fires
                    // once, on exactly the tenth tap. Later taps pass 10 and do nothing.
                    count++
                    // Ten taps on this row open the developer settings
                    if (count == 10) {
                        context?.let { main ->
                            main.developer()
                        }

                    }
                }
            })

        requireView().findViewById<RelativeLayout>(R.id.rl_update)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    this@SettingFragment.mFirebaseAnalytics!!.logEvent(
                        "Settings_Checkforupdate_Clicked",
                        Bundle()
                    )
                    // Tries the market scheme first. If no activity handles it, startActivity
                    // throws ActivityNotFoundException and the catch opens the same package id on
                    // the web store page.
                    val intent = Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=" + this@SettingFragment.context!!.packageName)
                    )
                    // Opens the store as a separate document task that is not kept in history once
                    // left. The web fallback below sets none of these flags.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        this@SettingFragment.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/apps/details?id=" + this@SettingFragment.context!!.packageName)
                            )
                        )
                    }
                }
            })
    }

    /**
     * Tap counter for the rl_setting row, declared after its use but initialised with the
     * fragment.
     */
    var count: Int = 0
    override fun OnCustomClick(view: View?, event: MotionEvent?) {
        // Ids other than back_setting are ignored.
        when (view?.id) {
            R.id.back_setting -> findNavController().popBackStack()

        }
    }


}
