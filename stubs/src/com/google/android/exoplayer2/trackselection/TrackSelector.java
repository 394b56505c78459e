// Stand-in for ExoPlayer 2.4-era com.google.android.exoplayer2.trackselection.TrackSelector, written from its
// callers. MediaPlayer picks the track itself.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
