// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_90 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
