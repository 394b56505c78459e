// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.PlaybackParameters (a parameter type of
// ExoPlayer.EventListener).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
