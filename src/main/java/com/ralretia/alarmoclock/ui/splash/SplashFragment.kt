/*
 * Shows a splash screen with a spinning image while a full-screen ad is requested, and then
 * navigates to the alarm screen. When the view is created, it logs an analytics event and
 * registers a map of ad placements with the ad library. It then starts the interstitial request
 * with a callback and the fragment's lifecycle. A failed load navigates at once, and a shown ad
 * navigates 100 ms later. All routes to the alarm screen go through startMainFragment, which
 * navigates only while the splash is still the current destination.
 */
package com.ralretia.alarmoclock.ui.splash

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest
import com.dorlator.server.AdsChild
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralretia.alarmoclock.R
import java.util.HashMap
import java.util.Stack

class SplashFragment : Fragment() {
    /**
     * When true, the next onResume clears it and navigates on. onAdShow sets it back to false
     * before scheduling its own navigation.
     */
    var isloaded = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered with enabled set to false, so it does not consume back
        // presses while it stays disabled.
        requireActivity().onBackPressedDispatcher.addCallback(this, false) {}
    }

    /**
     * Spins the image one full turn per 1000 ms about its own centre, at constant speed and
     * without end. fillAfter keeps the last frame if the animation is stopped.
     */
    private fun animRotation() {
        val rotateAnimation = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1000L
        rotateAnimation.isFillEnabled = true
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.fillAfter = true
        // Uses view!!, so this must only run after onCreateView has returned a view; it is called
        // from onViewCreated.
        view!!.findViewById<ImageView>(R.id.lav_walking).startAnimation(rotateAnimation)
    }

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val bundle = Bundle()
        // Logs the event with an empty bundle each time the view is created, so returning to the
        // splash logs it again.
        mFirebaseAnalytics!!.logEvent("Splash2_show", bundle)

        val adHolderOnline = AdHolderOnline(activity as Activity)
        // Debug mode is turned off on a fresh holder before any placements are registered or an ad
        // is requested.
        adHolderOnline.setDebugMode(false)
        // Placements are registered before the interstitial request below starts.
        getListAD()
        animRotation()
        // The object implements both callback interfaces, so one instance serves either library
        // type. The lifecycle lets the request be tied to this fragment.
        AdmobInterstitialTest().showAdsTimeOut(
            activity as Activity,
            "ca-app-pub-0000000000000000/0000000001", "",
            object : AdHolderOnline.AdHolderCallback, AdmobInterstitialTest.AdHolderCallback {
                override fun onAdFailToLoad(messageError: String) {
                    startMainFragment()
                }

                override fun onAdShow(network: String, adtype: String) {
                    isloaded = false
                    // The 100 ms delay moves navigation off the callback, so the ad is already on
                    // screen when the splash is replaced. Handler() binds to the looper of the
                    // calling thread.
                    Handler().postDelayed({ startMainFragment() }, 100)
                }

                override fun onAdClose(adType: String) {
                }

                override fun onAdOff() {

                }
            },
            lifecycle,
            15000
        )

    }

    /**
     * Only navigates if isloaded was set; the flag is cleared first, so a later resume does not
     * navigate twice.
     */
    override fun onResume() {
        super.onResume()
        if (isloaded) {
            isloaded = false
            startMainFragment()
        }
    }

    /**
     * Maps a placement key to a stack of ad entries. Each call to getListAD overwrites the same
     * keys, so repeated calls never add duplicates.
     */
    private val adsHashMap = HashMap<String, Stack<AdsChild>>()


    /**
     * Builds one single-entry stack per placement. Interstitials use "DEFAULT" for both trailing
     * fields, while native and reward entries name a size and a layout and set both colours.
     */
    private fun getListAD() {
        val SPLASH = Stack<AdsChild>()
        SPLASH.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000001",
                "GOOGLE",
                "INTERSTITIAL",
                "DEFAULT",
                "DEFAULT",
            )
        )
        adsHashMap["SPLASH"] = SPLASH

        val COUNTDOWN = Stack<AdsChild>()
        COUNTDOWN.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000002",
                "GOOGLE",
                "INTERSTITIAL",
                "DEFAULT",
                "DEFAULT",
            )
        )
        adsHashMap["COUNTDOWN"] = COUNTDOWN

        val ALARM_HOME = Stack<AdsChild>()
        ALARM_HOME.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000003",
                "GOOGLE",
                "NATIVE",
                "NATIVE_LARGE",
                "Admob_Native_Alarm_Line"
            ).apply {
                setBackgroundColor("00000000")
                setBorderColor("00000000")
            }
        )
        // Keys are stored exactly as written, so "ALARM HOME" and "SAVE ALARM" contain a space
        // while the others use underscores; lookups must match them character for character.
        adsHashMap["ALARM HOME"] = ALARM_HOME

        val COUNTDOWN_NATIVE = Stack<AdsChild>()
        COUNTDOWN_NATIVE.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000004",
                "GOOGLE",
                "NATIVE",
                "NATIVE_LARGE",
                "Admob_Native_Alarm_Countdown"
            ).apply {
                setBackgroundColor("00000000")
                setBorderColor("00000000")
            }
        )
        adsHashMap["COUNTDOWN_NATIVE"] = COUNTDOWN_NATIVE

        val STOP_WATCH = Stack<AdsChild>()
        STOP_WATCH.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000005",
                "GOOGLE",
                "REWARD_VIDEO",
                "NATIVE_LARGE",
                "Admob_Native_Alarm_Countdown"
            ).apply {
                setBackgroundColor("00000000")
                setBorderColor("00000000")
            }
        )
        adsHashMap["STOP_WATCH"] = STOP_WATCH

        val SAVE_ALARM = Stack<AdsChild>()
        SAVE_ALARM.push(
            AdsChild(
                "ca-app-pub-0000000000000000/0000000006",
                "GOOGLE",
                "INTERSTITIAL",
                "DEFAULT",
                "DEFAULT",
            )
        )
        adsHashMap["SAVE ALARM"] = SAVE_ALARM

        val adHolderOnline = AdHolderOnline(activity as Activity)
        // The whole map is handed over through a new AdHolderOnline built on the same activity.
        adHolderOnline.setListAd(adsHashMap)

    }

    fun startMainFragment() {
        // The destination check makes duplicate calls harmless. If a failed load and a resume both
        // fire, the second call finds the alarm screen current and skips the action, which is only
        // defined from the splash.
        if (findNavController().currentDestination != null && findNavController().currentDestination!!.id == R.id.splashFragment) {
            findNavController().navigate(R.id.action_splashFragment_to_navigation_alarm)
        }
    }
}
