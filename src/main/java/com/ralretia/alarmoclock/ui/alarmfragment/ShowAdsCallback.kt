/*
 * Saves the quick alarm once an ad is shown or fails to load. Closing the ad or turning ads off
 * does nothing here.
 */
package com.ralretia.alarmoclock.ui.alarmfragment

import android.os.Handler
import android.widget.Toast
import com.dorlator.AdHolderOnline
import com.dorlator.admob.ads.AdmobInterstitialTest

class ShowAdsCallback(private val owner: AlarmFragment) : AdHolderOnline.AdHolderCallback,
    AdmobInterstitialTest.AdHolderCallback {
    override fun onAdShow(network: String, adtype: String): Unit = with(owner) {
        // The save waits 200 ms after the ad appears, and any error shows a retry toast instead of
        // propagating.
        Handler().postDelayed({
            try {
                saveQuickAlarm()
            } catch (e: Exception) {
                Toast.makeText(context, "Error,try agian", Toast.LENGTH_SHORT).show()
            }
        }, 200)
    }

    override fun onAdClose(adType: String) {
    }

    override fun onAdFailToLoad(messageError: String): Unit = with(owner) {
        saveQuickAlarm()
    }

    override fun onAdOff() {
    }
}
