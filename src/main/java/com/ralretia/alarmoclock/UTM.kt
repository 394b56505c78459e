/*
 * Reads the Play install referrer once and hands it to the Google Analytics campaign receiver.
 * initCampaign checks a saved flag in the activity's private preferences, then connects the
 * referrer client from the activity's background executor. On a successful read, the referrer URL
 * is replayed on the main thread as an INSTALL_REFERRER intent. The flag is written only after a
 * successful read, so refused connections or remote errors are tried again on a later call.
 */
package com.ralretia.alarmoclock

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.android.gms.analytics.CampaignTrackingReceiver

/**
 * Preference key whose value becomes true after a referrer has been read and forwarded.
 */
const val prefKey = "checkedInstallReferrer"

fun MainActivity.initCampaign() {
    checkInstallReferrer(this)
}

private fun checkInstallReferrer(activity: MainActivity) {
    val prefs = activity.getPreferences(Context.MODE_PRIVATE)
    val checkedInstallReferrer = prefs.getBoolean(prefKey, false)

    // Kiểm tra xem ứng dụng đã kiểm tra Install Referrer trước đó chưa
    if (checkedInstallReferrer) {
        return
    }

    // Tạo đối tượng InstallReferrerClient để kiểm tra Install Referrer
    val referrerClient = InstallReferrerClient.newBuilder(activity).build()

    // Kích hoạt InstallReferrerClient trong luồng nền
    activity.backgroundExecutor.execute(Runnable {
        getInstallReferrerFromClient(activity, referrerClient)
    })
}

private fun getInstallReferrerFromClient(activity: MainActivity, referrerClient: InstallReferrerClient) {
    // Setup reports through this listener asynchronously, and each response path ends the
    // connection.
    referrerClient.startConnection(object: InstallReferrerStateListener {
        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    // Thành công, xử lý nội dung Install Referrer ở đây.
                    val response: ReferrerDetails = try {
                        referrerClient.installReferrer
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                        referrerClient.endConnection()
                        // Leaves the listener without setting the flag, so a later call tries
                        // again.
                        return
                    }

                    val referrerUrl = response.installReferrer
                    Log.d("AppDebug"," Url "+referrerUrl)
                    trackInstallReferrer(activity, referrerUrl)


                    // Đặt cờ để ghi nhớ rằng ứng dụng đã kiểm tra Install Referrer
                    val prefs = activity.getPreferences(Context.MODE_PRIVATE)
                    prefs.edit().putBoolean(prefKey, true).apply()

                    // Đóng kết nối
                    referrerClient.endConnection()
                }
                else -> referrerClient.endConnection()
            }
        }

        // Empty, so a dropped connection is neither retried nor closed here.
        override fun onInstallReferrerServiceDisconnected() {
        }
    })
}

private fun trackInstallReferrer(activity: MainActivity, referrerUrl: String) {
    val mainHandler = Handler(activity.mainLooper)
    var intent: Intent?

    mainHandler.post {
        // The receiver is created and invoked directly on the main thread, with an intent built to
        // look like the Play Store referrer broadcast.
        val receiver = CampaignTrackingReceiver()
        intent = Intent("com.android.vending.INSTALL_REFERRER")
        intent?.putExtra("referrer", referrerUrl)
        receiver.onReceive(activity.applicationContext, intent)
    }
}
