// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    /** Nothing to set up: there is no network to reach. */
    public static void initialize(Context context) {
    }
}
