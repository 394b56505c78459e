// Stand-in for the MoPub SDK (com.mopub), written from its callers in com.dorlator.mopub.ads.
// No ad network is reachable: every request answers "no fill".
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
