// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.ExoPlaybackException, written from its callers.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
