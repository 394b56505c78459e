// Stand-in for the MoPub SDK (com.mopub), written from its callers in com.dorlator.mopub.ads.
// No ad network is reachable: every request answers "no fill".
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        INFO
    }
}
