// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), written from its callers in
// com.dorlator.facebook.ads. No ad network is reachable: every request answers "no fill".
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Reports NO_FILL for ad to listener on the main thread, as the SDK answers asynchronously. */
    static void postNoFill(final Ad ad, final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, NO_FILL);
            }
        });
    }
}
