package com.ralretia.alarmoclock.ads

import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.dorlator.AdHolderOnline
import com.dorlator.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.ralretia.alarmoclock.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

internal val app get() = RuntimeEnvironment.getApplication()

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

internal fun noNetwork() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).apply {
    clearAllNetworks()
    setActiveNetworkInfo(null)
}

/** Robolectric's networks carry no type name, which the app's haveInternet reads: give them theirs. */
internal fun online() = app.getSystemService(ConnectivityManager::class.java).allNetworkInfo.forEach {
    ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
}

internal fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

internal fun MainActivity.at() =
    (supportFragmentManager.findFragmentById(com.ralretia.alarmoclock.R.id.nav_host_fragment) as NavHostFragment)
        .navController.currentDestination!!.id

/** The loading dialog last opened, with its text. */
internal fun loading(): Dialog? = ShadowDialog.getLatestDialog()

internal fun Dialog.text() = findViewById<TextView>(R.id.ads_loading_text).text.toString()

/**
 * Holds an AdMob interstitial request unanswered (the stand-in would answer "no fill" at once), so
 * a test can answer it through [listener]; a shown ad reports that it opened.
 */
@Implements(InterstitialAd::class)
class HeldInterstitial {
    @Implementation
    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    @Implementation
    fun loadAd(adRequest: AdRequest) {
    }

    @Implementation
    fun show() {
        listener!!.onAdOpened()
    }

    companion object {
        var listener: AdListener? = null
    }
}

/** An ad holder's caller that writes down what it hears: "show NETWORK", "fail MESSAGE", "close NETWORK". */
internal class HeardCallback : AdHolderOnline.AdHolderCallback {
    val heard = mutableListOf<String>()
    override fun onAdShow(network: String, slot: String) { heard += "show $network" }
    override fun onAdFailToLoad(message: String) { heard += "fail $message" }
    override fun onAdClose(network: String) { heard += "close $network" }
    override fun onAdOff() {}
}
