// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.ExoPlayerFactory, written from its callers (AudioOnlineAdapter).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory.context);
    }
}
