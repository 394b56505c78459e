// Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver (its class lives in
// play-services-analytics-impl, which the registry does not serve), written from its caller
// (UTM.kt trackInstallReferrer). An analytics service is not rebuilt: the referrer is not sent.
package com.google.android.gms.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class CampaignTrackingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
