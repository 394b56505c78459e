// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

public interface Ad {
}
